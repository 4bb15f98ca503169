package app.home.startup;

import android.content.Intent;

import app.event2.EventBus2;
import app.home.HomeTab;
import app.dynamic.model.NavigationEvent;

/**
 * Forwards a tag_skip intent extra as a NavigationEvent on the "main" event bus.
 */
public class TagSkipHandler {

    /**
     * Posts a NavigationEvent for the tab matching the intent's tag_skip extra, if present.
     *
     * @param intent the intent that may contain a tag_skip extra
     */
    public void handleSkipTag(Intent intent) {
        // An intent without tag_skip posts nothing.
        String skipTag = intent.getStringExtra("tag_skip");
        if (skipTag == null) {
            return;
        }

        // An unknown tag falls back to the home tab.
        HomeTab.TabInfo targetTab = HomeTab.fromTagSkip(skipTag);
        if (targetTab == null) {
            targetTab = HomeTab.HOME;
        }

        EventBus2.getInstance("main").post(
                NavigationEvent.class,
                new NavigationEvent(targetTab.name, null)
        );
    }
}
