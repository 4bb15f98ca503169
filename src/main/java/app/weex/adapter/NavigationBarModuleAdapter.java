/*
 * Connects the Weex navigation-bar module to the hosting activity. Only show, hide, setTitle and
 * setRightItem act, and only when the instance's context implements ActionBarController. With any
 * other context they return the shared invalid-context error. The remaining WXError methods return
 * null and change nothing. A null WXError means success to the caller. onCreateOptionsMenu returns
 * false.
 */
package app.weex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.alibaba.aliweex.WXError;
import com.alibaba.aliweex.adapter.INavigationBarModuleAdapter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import app.navigation.actionbar.ActionBarController;

import java.util.ArrayList;
import java.util.List;

public class NavigationBarModuleAdapter extends INavigationBarModuleAdapter {

    @Override
    public WXError setTransparent(WXSDKInstance instance, JSONObject data) {
        return null;
    }

    @Override
    public WXError getStatusBarHeight(WXSDKInstance instance) {
        return null;
    }

    @Override
    public WXError setBadgeStyle(WXSDKInstance instance, JSONObject data) {
        return null;
    }

    @Override
    public WXError setStyle(WXSDKInstance instance, JSONObject data) {
        return null;
    }

    @Override
    public WXError hasMenu(WXSDKInstance instance, JSONObject data) {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(WXSDKInstance instance, Menu menu) {
        return false;
    }

    @Override
    public WXError setMoreItem(WXSDKInstance instance, JSONObject data, INavigationBarModuleAdapter.OnItemClickListener itemClickListener) {
        return null;
    }

    @Override
    public WXError setLeftItem(WXSDKInstance instance, JSONObject data, INavigationBarModuleAdapter.OnItemClickListener itemClickListener) {
        return null;
    }

    @Override
    public WXError setRightItem(WXSDKInstance instance, JSONObject data, INavigationBarModuleAdapter.OnItemClickListener itemClickListener) {

        // The Weex instance's context is the only route to the screen's action bar, so a
        // non-controller context cannot show menu items.
        Context context = instance.getContext();
        if (context instanceof ActionBarController) {
            JSONArray items = data.getJSONArray("items");
            List<ActionBarController.ActionBarMenuItem> menuItems = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                String iconUrl = item.getString("icon");
                String title = item.getString("title");
                // Copied into a final local so each anonymous listener keeps its own position. For
                // items [{title:"A"},{title:"B"}], tapping B reports index 1.
                final int index = i;
                menuItems.add(new ActionBarController.ActionBarMenuItem(
                        title, iconUrl, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Weex listener may be absent. In that case the menu items still
                        // appear but taps do nothing.
                        if (itemClickListener != null) {
                            itemClickListener.onClick(index);
                        }
                    }
                }));
            }
            ((ActionBarController) context).setActionBarMenus(menuItems, null);
            return null;
        }
        return createInvalidContextError();
    }

    @Override
    public WXError getHeight(WXSDKInstance instance) {
        return null;
    }

    /**
     * Builds a new WXError on each call with only the message set, and is shared by every context
     * check in this class.
     */
    public static WXError createInvalidContextError() {
        WXError error = new WXError();
        error.message = "Context must be activity implements IActionBarController!";
        return error;
    }

    @Override
    public WXError show(WXSDKInstance instance, JSONObject data) {
        Context context = instance.getContext();
        if (context instanceof ActionBarController) {
            ((ActionBarController) context).showActionBar();
        } else {
            return createInvalidContextError();
        }
        return null;
    }

    @Override
    public WXError hide(WXSDKInstance instance, JSONObject data) {
        Context context = instance.getContext();
        if (context instanceof ActionBarController) {
            ((ActionBarController) context).hideActionBar();
        } else {
            return createInvalidContextError();
        }
        return null;
    }

    @Override
    public WXError setTitle(WXSDKInstance instance, JSONObject data) {
        // An empty or absent title returns success before the context is checked, so even a
        // non-controller context gets no error here.
        String tittle = data.getString("title");

        if (!TextUtils.isEmpty(tittle)) {
            Context context = instance.getContext();
            if (context instanceof ActionBarController) {
                ((ActionBarController) context).setActionBarTitle(tittle);
            } else {
                return createInvalidContextError();
            }
        }
        return null;
    }
}
