/*
 * Binds one menu entry to a bar view that shows an optional icon, a title coloured from the data
 * and a background image. Clicking the bar is handled by MenuClickListener. The view is inflated
 * once, in getView, and reused on every later bind.
 */
package app.profile.home;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.profile.R;
import com.alibaba.wireless.lst.page.profile.data.Menu;

import app.ui.ViewRecycler;
import app.util3.AppContext;

public class MenuBarHolder implements ViewRecycler.RecyclableItem<Menu> {
    /**
     * Set by getView; bind reads it, so getView must run first, which MenuAdapter.obtain does
     * before any bind.
     */
    public View itemView;
    public Menu menu;
    public ViewGroup parent;

    public TextView titleView;
    public LstImageView iconView;
    public LstImageView backgroundView;

    public MenuBarHolder(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public void bind(Menu data, int position) {
        menu = data;
        titleView = itemView.findViewById(R.id.p_profile_bar_menu_title);
        iconView = itemView.findViewById(R.id.p_profile_bar_menu_img);
        if (!TextUtils.isEmpty(menu.icon)) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageUrl(menu.icon);
            iconView.setAutoRelease(false);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned across
            // bars.
            iconView.setVisibility(View.INVISIBLE);
        }
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        titleView.setText(menu.title);

        backgroundView = itemView.findViewById(R.id.p_profile_bar_menu_bg);
        backgroundView.setAutoRelease(false);
        backgroundView.setSkipAutoSize(true);

        // An empty or unparseable titleColor falls back to color_333333.
        titleView.setTextColor(ColorUtils.parseColorOrDefault(menu.titleColor, titleView.getResources().getColor(R.color.color_333333)));
        backgroundView.setImageUrl(data.backgroundImage);

        // A new listener is created on each bind, so clicks always act on the latest bound menu.
        itemView.setOnClickListener(new MenuClickListener(menu));
    }

    @Override
    public View getView() {
        //itemView为空时，再创建。防止被回收的itemView被重复创建
        return itemView != null ? itemView : (itemView = LayoutInflater.from(AppContext.getApplication()).inflate(R.layout.p_profile_bar_menu, parent, false));
    }
}
