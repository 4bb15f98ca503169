package app.nav.router.rule;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;

import app.router.callback.ModelAction;
import app.util3.AppContext;

/**
 * The router's rule for evnelor links (LstFaceAdapter adds it with the pop layer's route hook): an
 * "evnelor" link opens no page; it is sent as a local pop layer event, the link as event and param.
 */
public class EvneLorRule implements ModelAction {

    public MatchRuleEntry getRule() {
        MatchRuleEntry.Builder builder = MatchRuleEntry.builder().hostMatchAll().pathMatchAll();
        builder.schemePattern = "evnelor";
        return builder.build();
    }

    @Override
    public Void run(RoutingModel model) {
        Intent popIntent = new Intent("com.alibaba.poplayer.EvneLor.action.POP");
        popIntent.putExtra("event", model.uri);
        popIntent.putExtra("param", model.uri);
        LocalBroadcastManager.getInstance(AppContext.getApplication()).sendBroadcast(popIntent);
        return null;
    }
}
