package app.garsavex.bridge;

import app.lifecycle.LifecycleCallbacksAdapter;

/**
 * The do-nothing lifecycle callbacks under the name GarsaVex's host code imports.
 */
public class ActivityLifecycleAdapter extends LifecycleCallbacksAdapter {
}
