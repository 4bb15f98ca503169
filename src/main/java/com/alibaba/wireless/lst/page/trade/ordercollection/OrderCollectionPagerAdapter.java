/*
 * Supplies one order-list page per OrderStatus to a ViewPager and uses OrderListViewWrapper
 * objects as the page keys. When useSimpleWrapper is false, wrappers come from OrderListCache per
 * activity and status and are only detached when destroyed. When it is true, they are taken from
 * OrderListViewWrapper.obtain and handed back through recycle.
 */
package com.alibaba.wireless.lst.page.trade.ordercollection;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.wireless.lst.page.trade.orderlist.OrderListViewWrapper;

import trade.order.OrderStatus;
import app.util2.CollectionUtils;
import app.util2.ContextUtils;
import orderlist.presenter.OrderListCache;

import java.util.List;

public class OrderCollectionPagerAdapter extends PagerAdapter {
    public final List<OrderStatus> orderStateList;
    public static boolean useSimpleWrapper = false;

    public OrderCollectionPagerAdapter(List<OrderStatus> orderList) {
        this.orderStateList = orderList;
    }

    @Override
    public int getCount() {
        return CollectionUtils.sizeOf(orderStateList);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            OrderListViewWrapper wrapper = (OrderListViewWrapper) object;
            container.removeView(wrapper.getView());
            // Cached wrappers are only detached so the cache can return the same one later.
            // Wrappers from obtain are passed to recycle.
            if (useSimpleWrapper) {
                OrderListViewWrapper.recycle(wrapper);
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        if (object == null) {
            return object == view;
        }
        // A page matches its key when the view is the wrapper's own view, the same view added in
        // instantiateItem.
        return view == ((OrderListViewWrapper) object).getView();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return orderStateList.get(position).label;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        OrderListViewWrapper wrapper = null;

        if (useSimpleWrapper) {
            wrapper = OrderListViewWrapper.obtain(container.getContext());
        } else {
            wrapper = OrderListCache.obtainWrapper(ContextUtils.getActivity(container), orderStateList.get(position));
        }
        // Called on both paths so that a reused wrapper is bound to this page's status before its
        // view is added.
        wrapper.onOrderStateChanged(orderStateList.get(position));
        container.addView(wrapper.getView());
        return wrapper;
    }
}
