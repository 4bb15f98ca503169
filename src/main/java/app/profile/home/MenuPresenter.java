/*
 * Receives loaded menu groups for display and releases its resources on destroy.
 */
package app.profile.home;

import com.alibaba.wireless.lst.page.profile.data.MenuGroup;

public interface MenuPresenter {
    void destroy();

    void onMenuGroupLoaded(String event, MenuGroup menuGroup);
}
