package d.m.a.d;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

/**
 * An icon font: its typeface, the key prefix its icons are found under, and the icon for a name.
 * The descriptive parts of the registry's font interface default to the prefix or to nothing.
 */
public interface b_2 extends ITypeface {

    Typeface a(Context context);

    String a();

    a_2 a(String name);

    @Override
    default IIcon getIcon(String key) {
        return a(key);
    }

    @Override
    default Typeface getTypeface(Context context) {
        return a(context);
    }

    @Override
    default String getMappingPrefix() {
        return a();
    }

    @Override
    default HashMap<String, Character> getCharacters() {
        return new HashMap<>();
    }

    @Override
    default String getFontName() {
        return a();
    }

    @Override
    default String getVersion() {
        return "";
    }

    @Override
    default int getIconCount() {
        return getCharacters().size();
    }

    @Override
    default Collection<String> getIcons() {
        return Collections.unmodifiableCollection(getCharacters().keySet());
    }

    @Override
    default String getAuthor() {
        return "";
    }

    @Override
    default String getUrl() {
        return "";
    }

    @Override
    default String getDescription() {
        return "";
    }

    @Override
    default String getLicense() {
        return "";
    }

    @Override
    default String getLicenseUrl() {
        return "";
    }
}
