/*
 * Registers the app's navigation pipeline with two separate routers. RouteRegistry gets sixteen
 * interceptors followed by fourteen nav targets. Router gets one URI interceptor, fifteen model
 * interceptors and a match rule for each of the same fourteen target types. Every registration
 * constructs a new object, so the two routers never share instances, and each call of
 * registerAllModules repeats every add call with fresh objects.
 */
package app.module;

import app.home.HomeSkipRouter;
import app.home.HomeTabRouteHandler;
import app.nav.router.NavTarget;
import app.nav.router.RouteRegistry;
import app.nav.router.intercept.CommonInterceptor;
import d.c.f.j0.c.intercept.DetailPriceInterceptor;
import d.c.f.j0.c.intercept.ImChatInterceptor;
import app.log.Logger2;
import d.c.f.j0.c.intercept.NavUriInterceptor;
import d.c.f.j0.c.intercept.ProtectionDialogInterceptor;
import d.c.f.j0.c.intercept.ShopIdInterceptor;
import app.nav.router.intercept.TargetRegistry;
import d.c.f.j0.c.intercept.TrackingInterceptor;
import app.nav.router.intercept.UriPrefixInterceptor;
import app.nav.router.target.CartNavTarget;
import app.nav.router.target.CategoryNavTarget;
import app.nav.router.target.HelpNavTarget;
import app.nav.router.target.HomeNavTarget;
import app.nav.router.target.MessageNavTarget;
import app.nav.router.target.OrderNavTarget;
import app.nav.router.target.ProfileNavTarget;
import app.nav.router.target.RouterNavTarget;
import app.nav.router.target.SearchNavTarget;
import app.nav.router.target.ShopNavTarget;
import app.nav.router.target.WebNavTarget;
import app.albedor.PERouterInterceptor;
import app.router.Router;
import app.routing.PaymentSuccessInterceptor;
import app.router.interceptor2.FlutterNavInterceptor;
import app.router.interceptor2.FlutterPathInterceptor;
import app.router.interceptor2.LoginPermissionInterceptor;
import app.router.interceptor2.NotificationSettingsInterceptor;
import app.router.interceptor2.PayNavInterceptor;
import app.router.interceptor2.RegisterInterceptor;
import app.ui.handler.UiHandler;

public class ModuleRegistrar {
    /**
     * Takes no input and returns nothing; its only effects are the add calls on the RouteRegistry
     * statics and the Router singleton, made in the order written.
     */
    public static void registerAllModules() {
        // TargetRegistry is added to RouteRegistry only, while Router's model chain below starts
        // with TrackingInterceptor instead.
        RouteRegistry.addInterceptor(new TargetRegistry());
        RouteRegistry.addInterceptor(new TrackingInterceptor());
        RouteRegistry.addInterceptor(new RegisterInterceptor());
        RouteRegistry.addInterceptor(new LoginPermissionInterceptor());
        RouteRegistry.addInterceptor(new HomeTabRouteHandler());
        RouteRegistry.addInterceptor(new HomeSkipRouter());
        RouteRegistry.addInterceptor(new ShopIdInterceptor());
        RouteRegistry.addInterceptor(new ProtectionDialogInterceptor());
        RouteRegistry.addInterceptor(new DetailPriceInterceptor());
        RouteRegistry.addInterceptor(new FlutterPathInterceptor());
        // In this chain NavUriInterceptor comes before ImChatInterceptor and Logger2, but in
        // Router's model chain below it comes after both, so the relative order of these three
        // differs between the two routers.
        RouteRegistry.addInterceptor(new NavUriInterceptor());
        RouteRegistry.addInterceptor(new ImChatInterceptor());
        RouteRegistry.addInterceptor(new Logger2());
        RouteRegistry.addInterceptor(new UiHandler());
        RouteRegistry.addInterceptor(new PERouterInterceptor());
        // PaymentSuccessInterceptor is registered here only, and Router's model chain has no
        // counterpart for it.
        RouteRegistry.addInterceptor(new PaymentSuccessInterceptor());

        RouteRegistry.addNavTarget(new ShopNavTarget());
        // FlutterNavInterceptor, PayNavInterceptor and NotificationSettingsInterceptor go in
        // through addNavTarget here and are typed as NavTarget below, so they sit among the
        // targets rather than the interceptors.
        RouteRegistry.addNavTarget(new FlutterNavInterceptor());
        RouteRegistry.addNavTarget(new CartNavTarget());
        RouteRegistry.addNavTarget(new PayNavInterceptor());
        RouteRegistry.addNavTarget(new OrderNavTarget());
        RouteRegistry.addNavTarget(new NotificationSettingsInterceptor());
        RouteRegistry.addNavTarget(new HelpNavTarget());
        RouteRegistry.addNavTarget(new CategoryNavTarget());
        RouteRegistry.addNavTarget(new ProfileNavTarget());
        RouteRegistry.addNavTarget(new HomeNavTarget());
        RouteRegistry.addNavTarget(new MessageNavTarget());
        RouteRegistry.addNavTarget(new SearchNavTarget());
        RouteRegistry.addNavTarget(new RouterNavTarget());
        RouteRegistry.addNavTarget(new WebNavTarget());


        // UriPrefixInterceptor is the only URI-level interceptor, and it exists only on Router;
        // RouteRegistry gets no counterpart.
        Router.getInstance().addUriInterceptor(new UriPrefixInterceptor());

        // These are fresh instances of the interceptor classes above, without TargetRegistry and
        // PaymentSuccessInterceptor, so any state they hold is separate from the RouteRegistry
        // copies.
        Router.getInstance().addModelInterceptor(new TrackingInterceptor());
        Router.getInstance().addModelInterceptor(new RegisterInterceptor());
        Router.getInstance().addModelInterceptor(new LoginPermissionInterceptor());
        Router.getInstance().addModelInterceptor(new HomeTabRouteHandler());
        Router.getInstance().addModelInterceptor(new HomeSkipRouter());
        Router.getInstance().addModelInterceptor(new ShopIdInterceptor());
        Router.getInstance().addModelInterceptor(new ProtectionDialogInterceptor());
        Router.getInstance().addModelInterceptor(new DetailPriceInterceptor());
        Router.getInstance().addModelInterceptor(new FlutterPathInterceptor());
        Router.getInstance().addModelInterceptor(new ImChatInterceptor());
        Router.getInstance().addModelInterceptor(new Logger2());
        Router.getInstance().addModelInterceptor(new NavUriInterceptor());
        Router.getInstance().addModelInterceptor(new UiHandler());
        Router.getInstance().addModelInterceptor(new PERouterInterceptor());
        // CommonInterceptor closes Router's model chain and is not given to RouteRegistry.
        Router.getInstance().addModelInterceptor(new CommonInterceptor());

        // Each target is matched by its own rule; these are the same fourteen target types, in the
        // same order, as in RouteRegistry above.
        NavTarget target = new ShopNavTarget();
        // Each rule comes from the target's own getMatchRule, so the URIs a target handles are
        // changed in that target class, not here.
        Router.getInstance().addRule(target.getMatchRule(), target);
        target = new FlutterNavInterceptor();
        Router.getInstance().addRule(target.getMatchRule(), target);
        target = new CartNavTarget();
        Router.getInstance().addRule(target.getMatchRule(), target);
        target = new PayNavInterceptor();
        Router.getInstance().addRule(target.getMatchRule(), target);
        target = new OrderNavTarget();
        Router.getInstance().addRule(target.getMatchRule(), target);
        target = new NotificationSettingsInterceptor();
        Router.getInstance().addRule(target.getMatchRule(), target);
        target = new HelpNavTarget();
        Router.getInstance().addRule(target.getMatchRule(), target);
        target = new CategoryNavTarget();
        Router.getInstance().addRule(target.getMatchRule(), target);
        target = new ProfileNavTarget();
        Router.getInstance().addRule(target.getMatchRule(), target);
        target = new HomeNavTarget();
        Router.getInstance().addRule(target.getMatchRule(), target);
        target = new MessageNavTarget();
        Router.getInstance().addRule(target.getMatchRule(), target);
        target = new SearchNavTarget();
        Router.getInstance().addRule(target.getMatchRule(), target);
        target = new RouterNavTarget();
        Router.getInstance().addRule(target.getMatchRule(), target);
        target = new WebNavTarget();
        // A new target must be added both to the addNavTarget list and here; otherwise Router has
        // no rule for it, or RouteRegistry has no target.
        Router.getInstance().addRule(target.getMatchRule(), target);
    }
}
