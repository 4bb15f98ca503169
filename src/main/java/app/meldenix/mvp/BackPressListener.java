package app.meldenix.mvp;

/**
 * Lets a screen consume the back key before the default handling.
 */
public interface BackPressListener {
    /**
     * 后退监听方法
     * @return true-事件已被捕捉
     */
    boolean onBackPressed();
}
