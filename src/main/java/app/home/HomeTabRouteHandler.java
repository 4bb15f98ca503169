/*
 * Intercepts routing requests whose URI starts with the nativetab index page (http or https) and
 * turns them into an in-app tab switch. It finishes every tracked activity except the main, tcc
 * main, login, start and start-flow guide screens. It then posts a NavigationEvent on the
 * "tcc_main_tab" bus, carrying the "name" query value (defaulting to "home") and the full URL.
 * intercept returns -1 when it handled the URL and 0 otherwise. call turns a handled route into
 * null, so routing stops there, and passes any other model on unchanged.
 */
package app.home;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.lst.startflow.activity.StartFlowItemGuideActivity;
import com.alibaba.wireless.lstretailer.main.MainActivity;
import com.alibaba.wireless.lstretailer.main.tcc.TccMainActivity;
import com.alibaba.wireless.lstretailer.start.start.StartActivity;

import app.event2.EventBus2;
import app.nav.router.Interceptor2;
import app.dynamic.model.NavigationEvent;
import app.util3.ActivityTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 分发 nativetab 请求
 */
public class HomeTabRouteHandler implements Interceptor2 {
    @Override
    public int intercept(RoutingModel model) {
        String url = model.uri;
        int type = 0;
        if (url.startsWith("http://nativetab.m.retail.example/index.html") || url.startsWith("https://nativetab.m.retail.example/index.html")) {
            Uri uri = Uri.parse(url);
            String name = uri.getQueryParameter("name");
            if (TextUtils.isEmpty(name)) {
                name = "home";
            }
            // 结束多余的 activity
            Stack<Activity> stack = ActivityTracker.getInstance().getActivityStack();
            // Activities are gathered first and finished in a second pass, so finish is not called
            // while the tracker's stack is being iterated.
            List<Activity> needFinish = new ArrayList<>();
            if (stack != null && stack.size() > 0) {
                for (Activity w : stack) {
                    if (w != null && !(w instanceof MainActivity) && !(w instanceof TccMainActivity)
                            && !(w instanceof UserLoginActivity) && !(w instanceof StartActivity)
                            && !(w instanceof StartFlowItemGuideActivity)) {
                        needFinish.add(w);
                    }
                }
            }
            for (Activity activity : needFinish) {
                activity.finish();
            }

            EventBus2.getInstance("tcc_main_tab").post2(NavigationEvent.class, new NavigationEvent(name, url));
            // -1 marks the route as consumed, which makes call return null.
            type = -1;
        }
        return type;
    }

    @Override
    public RoutingModel call(RoutingModel model) {
        int state = intercept(model);
        // Both -1 and 1 count as consumed. intercept here only produces -1 or 0.
        if (state == -1 || state == 1) {
            return null;
        }
        return model;
    }


}
