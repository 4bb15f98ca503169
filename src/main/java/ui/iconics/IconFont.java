package ui.iconics;

import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

/**
 * An icon font: its typeface, the key prefix its icons are found under, and the icon for a name.
 * The descriptive parts of the registry's font interface default to the prefix or to nothing.
 */
public interface IconFont extends ITypeface {

    @Override
    default HashMap<String, Character> getCharacters() {
        return new HashMap<>();
    }

    @Override
    default String getFontName() {
        return getMappingPrefix();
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
