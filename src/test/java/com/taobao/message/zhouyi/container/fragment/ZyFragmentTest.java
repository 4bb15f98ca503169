package com.taobao.message.zhouyi.container.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.taobao.message.zhouyi.R;
import com.taobao.message.zhouyi.container.model.ZyDomainModel;
import com.taobao.message.zhouyi.databinding.MVVM;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;
import com.taobao.message.zhouyi.mvvm.support.bind.BindBridge;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A zhouyi page given a weex placeholder loads its local data, shows the placeholder with the weex
 * page's layout bound to its url, and tells its callback how the load went and that the weex page
 * could not render (no weex engine here).
 */
@RunWith(RobolectricTestRunner.class)
public class ZyFragmentTest {

    private final List<Object> told = Collections.synchronizedList(new ArrayList<>());

    @After
    public void tearDown() {
        BindBridge.isInit = false;
        MVVM.setApplication(null);
        MVVM.instance().setImageAdapter(null);
    }

    @Test
    public void weexPlaceholderIsShownAndRendered() throws Exception {
        ZyFragmentContext context = new ZyFragmentContext();
        context.zyType = "weex";
        context.zyData = Collections.<String, Object>singletonMap("weex_bundle_url", "https://example.invalid/page.js");
        context.zyCallBack = new ZyFragmentContext.ZyCallBack() {
            @Override
            public void createCallBack(ZyDomainModel domainModel) {
            }

            @Override
            public void delayedCallBack(ZyDomainModel domainModel, boolean isVisibleToUser) {
            }

            @Override
            public void lifecycleCallBack(LifecycleEvent event, ZyDomainModel domainModel) {
                if (event.getAction() == LifecycleEvent.Action.WEEX_EXCEPTION) {
                    told.add(event.weexErrCode);
                }
            }

            @Override
            public void onLoadEvent(DataLoadEvent event, String id) {
                told.add(event + " " + id);
            }

            @Override
            public void onError(String id, String errorCode, String errorMsg, Object err) {
                told.add(errorCode);
            }
        };
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ZyFragment fragment = new ZyFragment(context);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        View placeholder = fragment.getView().findViewById(R.id.zy_placeholder);
        for (int i = 0; i < 200 && !told.contains(WXSDKInstance.ERR_NO_ENGINE); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(View.VISIBLE, placeholder.getVisibility());
        View weexView = ((ViewGroup) placeholder).getChildAt(0);
        assertEquals(R.id.zy_weex_view, weexView.getId());
        assertTrue(told.toString(), told.contains("SUCCESS " + ZyFragment.ZY_FRAGMENT_LOAD_LOCAL_DATA));
        assertTrue(told.toString(), told.contains(WXSDKInstance.ERR_NO_ENGINE));
    }
}
