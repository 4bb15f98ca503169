package com.taobao.message.uibiz.chat.selfhelpmenu.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.account.IAccount;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenuItem;
import com.taobao.message.uibiz.chat.selfhelpmenu.view.MPInputMenuItemView;

/**
 * The BC chat's handling of a self-help menu click: a clicked item is seen, so its notify dot
 * goes. No line gives any further action of an item (it holds only its title, icon and dot).
 */
public class BcInputMenuHelper {

    public AbsComponentGroup componentGroup;
    public RuntimeContext runtimeContext;
    public View menuView;
    public IAccount account;
    public String identifier;

    public BcInputMenuHelper(AbsComponentGroup componentGroup, RuntimeContext runtimeContext, View menuView, IAccount account, String identifier) {
        this.componentGroup = componentGroup;
        this.runtimeContext = runtimeContext;
        this.menuView = menuView;
        this.account = account;
        this.identifier = identifier;
    }

    public void onMenuClick(MPInputMenuItem item) {
        if (item == null) {
            return;
        }
        item.shouldNotify = false;
        MPInputMenuItemView itemView = findItemView(menuView, item);
        if (itemView != null) {
            itemView.changeNotifyVisibility(View.INVISIBLE);
        }
    }

    private static MPInputMenuItemView findItemView(View view, MPInputMenuItem item) {
        if (view instanceof MPInputMenuItemView) {
            return ((MPInputMenuItemView) view).baseMenuItem == item ? (MPInputMenuItemView) view : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MPInputMenuItemView found = findItemView(group.getChildAt(i), item);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
