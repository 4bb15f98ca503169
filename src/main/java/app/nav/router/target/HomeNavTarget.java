package app.nav.router.target;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.lstretailer.main.MainActivity;
import com.alibaba.wireless.lstretailer.main.tcc.TccMainActivity;

import app.prefetch.PrefetchManager;
import app.router.callback.RuleFilter;
import app.util3.AppContext;

/**
 * The home tab's page (/page/index.html) opens the home tab; a native tab url
 * (nativetab host, /index.html) is this target's too: HomeTabRouteHandler takes it on its way,
 * and when it gets here the main screen (TccMainActivity with deep mix, as TransferMainActivity
 * chooses, else MainActivity) is brought up with the url.
 */
public class HomeNavTarget extends TabNavTarget {
    public HomeNavTarget() {
        super("home", "/page/index.html");
    }

    public static boolean isNativeTab(Uri uri) {
        return uri.getHost() != null && uri.getHost().startsWith("nativetab.") && "/index.html".equals(uri.getPath());
    }

    @Override
    public MatchRuleEntry getMatchRule() {
        final MatchRuleEntry page = super.getMatchRule();
        return MatchRuleEntry.builder()
                .matchAction(new RuleFilter() {
                    @Override
                    public boolean matches(String url, MatchRuleEntry entry) {
                        return isNativeTab(Uri.parse(url)) || page.matchAction().matches(url, page);
                    }
                })
                .build();
    }

    @Override
    public Void run(RoutingModel model) {
        Uri uri = Uri.parse(model.uri);
        if (!isNativeTab(uri)) {
            return super.run(model);
        }
        Class<? extends Activity> main = PrefetchManager.getInstance().isDeepMixEnabled()
                ? TccMainActivity.class : MainActivity.class;
        Intent intent = new Intent(AppContext.getApplication(), main);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (model.getContext() instanceof Activity) {
            model.getContext().startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getApplication().startActivity(intent);
        }
        return null;
    }
}
