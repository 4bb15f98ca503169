/*
 * Callback that receives a single float progress value, named alpha.
 */
package app.profile.home;

public interface FloatListener {
    void onProgress(float alpha);
}
