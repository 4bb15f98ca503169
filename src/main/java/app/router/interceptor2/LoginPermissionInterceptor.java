/*
 * Holds navigation to pages that RouteRegistry.pagePermissions marks as needing login. The
 * permission is looked up first by the url without its query, then by the url with spm removed. A
 * logged-out user gets a one-shot login callback that reopens the url afterwards, a tracking hit
 * and a user info refresh, and navigation stops. A logged-in user whose level is not among the
 * page's roles is redirected instead. stripQuery is also used by PayNavInterceptor.
 */
package app.router.interceptor2;

import android.net.Uri;

import com.alibaba.lst.business.buyer.BuyerEnterConfig;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.nav.forward.model.PagePermission;

import app.account.LoginCallback;
import app.account.UserManager;
import app.tracking2.PageTracker;
import app.service3.ServiceManager;
import app.nav.router.Interceptor2;
import app.nav.router.RouteRegistry;
import app.service2.Services;
import app.util3.SpmUrlUtils;

/**
 * 页面权限拦截器，针对：url对应的页面，需要处于登录状态。
 * 如果处于未登录状态，自动引导用户登录。
 *
 * RouteRegistry.pagePermissions 记录了每个页面需要的权限。
 *
 */
public class LoginPermissionInterceptor implements Interceptor2 {

    @Override
    public int intercept(RoutingModel req) {
        String key = stripQuery(req.uri);
        PagePermission permission = RouteRegistry.pagePermissions.get(key);
        if (permission == null) {
            // The fallback key keeps the query but drops spm; a null uri stays null.
            String url = (req.uri != null) ? SpmUrlUtils.removeSpm(req.uri) : req.uri;
            permission = RouteRegistry.pagePermissions.get(url);
        }
        if (permission != null && permission.getIsLogin()) {
            // 需要登录的页面
            UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
            if (userManager != null) {
                if (!userManager.isLogin()) {
                	// 未登录
                    userManager.addLoginCallback(new LoginCallback() {
                        @Override
                        public void success() {
                            super.success();
                            // After login the original url is reopened, unless it starts with the
                            // add-to-cart page or the mini cargo route prefix.
                            boolean isNeedRedirect = req.uri != null && (!req.uri.startsWith("https://lst.m.1688.com/page/addtocart.html") && !req.uri.startsWith("router://lst_page_mini_cargo"));
                            if (isNeedRedirect) {
                                Services.getNavigationService().navigate(req.getContext(), Uri.parse(req.uri));
                            }
                        }

                        @Override
                        public boolean isOneShot() {
                            return true;
                        }
                    });
                    PageTracker.HitBuilder builder = PageTracker.newCustomHit("NoLogin_Nav");
                    builder.setControlName("nav");
                    builder.send2();
                    userManager.refreshUserInfo(req.getContext());
                    // Navigation stops here; the url is only reopened by the callback above once
                    // login succeeds.
                    return -1;
                } else {
                	// 已经登录
                    if (permission.getRoles() != null && !permission.getRoles().isEmpty()) {
                        String level = userManager.getUserInfo().level;
                        if (!permission.getRoles().contains(level)) {
                            // Levels S4 and S9 go to the fixed home url and any other level to the
                            // buyer landing url; e.g. level S2 against roles [S1] goes to the
                            // landing url. Each redirect is skipped when the request already
                            // targets that page, which avoids a loop, and 0 then lets it through.
                            if (!"S4".equals(level) && !"S9".equals(level)) {
                                if (!req.uri.startsWith(BuyerEnterConfig.get().getLandingUrl())) {
                                    Services.getNavigationService().navigate(req.getContext(), Uri.parse(BuyerEnterConfig.get().getLandingUrl()));
                                    return -1;
                                }
                            } else {
                                if (!req.uri.equals("https://home.m.1688.com")) {
                                    Services.getNavigationService().navigate(req.getContext(), Uri.parse("https://home.m.1688.com"));
                                    return -1;
                                }
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    public static String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        // Cuts at the first '?'; e.g. "a/b?x=1" gives "a/b", and a url with no '?' comes back
        // unchanged.
        int i = url.indexOf('?');
        if (i < 0) {
            return url;
        }
        return url.substring(0, i);
    }

    @Override
    public RoutingModel call(RoutingModel req) {
        // Both 1 and -1 yield null; 0 returns the same model.
        int result = intercept(req);
        if (result == 1 || result == -1) {
            return null;
        }
        return req;
    }
}
