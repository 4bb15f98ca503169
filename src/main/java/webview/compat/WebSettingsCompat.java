/*
 * Applies web settings through one API to either a platform WebSettings or a com.uc.webview.export
 * WebSettings. When built from the latter, platformSettings is taken from its mSettings. Every
 * method except setLowPriWpkBid therefore goes to the platform object whenever that is non-null,
 * and reaches the compat object only otherwise. setLowPriWpkBid acts on the compat object alone,
 * and most methods are synchronized on this wrapper.
 */
package webview.compat;

import android.text.TextUtils;
import android.webkit.WebSettings;

import com.uc.webview.export.internal.utility.ReflectionUtil;

public class WebSettingsCompat{
    public final com.uc.webview.export.WebSettings compatSettings;
    public final WebSettings platformSettings;

    public WebSettingsCompat(com.uc.webview.export.WebSettings settings) {
        compatSettings = settings;
        // If mSettings is null, every later call falls through to the compat branch; a null
        // settings argument throws NullPointerException right here.
        platformSettings = compatSettings.mSettings;
    }

    public WebSettingsCompat(WebSettings settings) {
        this.platformSettings = settings;
        compatSettings = null;
    }

    public synchronized void setLowPriWpkBid(String bid){
        // A null or empty bid, or a wrapper built from platform settings, makes this a no-op.
        if(TextUtils.isEmpty(bid) || compatSettings == null){
            // do nothing.
        }else {
            compatSettings.setLowPriWpkBid(bid);
        }
    }

    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        if (platformSettings != null) {
            // Called by name with a boolean parameter type through ReflectionUtil.invokeNoThrow
            // instead of a direct platform call.
            ReflectionUtil.invokeNoThrow(
                    platformSettings, "setAllowUniversalAccessFromFileURLs",
                    new Class[]{boolean.class}, new Object[]{flag});
        } else if (compatSettings != null) {
            compatSettings.setAllowUniversalAccessFromFileURLs(flag);
        }
    }

    public synchronized void setBlockNetworkImage(boolean flag) {
        if (platformSettings != null) {
            platformSettings.setBlockNetworkImage(flag);
        } else if (compatSettings != null) {
            compatSettings.setBlockNetworkImage(flag);
        }
    }

    public synchronized void setLoadsImagesAutomatically(boolean flag) {
        if (platformSettings != null) {
            platformSettings.setLoadsImagesAutomatically(flag);
        } else if (compatSettings != null) {
            compatSettings.setLoadsImagesAutomatically(flag);
        }
    }

    public synchronized void setUseWideViewPort(boolean use) {
        if (platformSettings != null) {
            platformSettings.setUseWideViewPort(use);
        } else if (compatSettings != null) {
            compatSettings.setUseWideViewPort(use);
        }
    }

    public void setAllowFileAccessFromFileURLs(boolean flag) {
        if (platformSettings != null) {
            // Same reflective call pattern as setAllowUniversalAccessFromFileURLs, with a
            // different method name.
            ReflectionUtil.invokeNoThrow(
                    platformSettings, "setAllowFileAccessFromFileURLs",
                    new Class[]{boolean.class}, new Object[]{flag});
        } else if (compatSettings != null) {
            compatSettings.setAllowFileAccessFromFileURLs(flag);
        }
    }

    public synchronized void setUserAgentString(String ua){
        if(platformSettings != null) {
            platformSettings.setUserAgentString(ua);
        } else if (compatSettings != null) {
            compatSettings.setUserAgentString(ua);
        }
    }

    public synchronized String getUserAgentString(){
        if(platformSettings != null) {
            return platformSettings.getUserAgentString();
        } else if (compatSettings != null) {
            return compatSettings.getUserAgentString();
        } else {
            // Thrown only when both fields are null, which happens only when the platform
            // constructor received null.
            throw new NullPointerException();
        }
    }

    /**
     * @param priority rendering priority, mapped by name onto the UC settings.
     */
    @Deprecated()
    public synchronized void setRenderPriority(WebSettings.RenderPriority priority){
        if(platformSettings != null) {
            // Reflective as well, called by name with the RenderPriority parameter type.
            ReflectionUtil.invokeNoThrow(
                    platformSettings, "setRenderPriority",
                    new Class[]{WebSettings.RenderPriority.class}, new Object[]{priority});
        } else if (compatSettings != null) {
            // Maps the enum by constant name, so platform HIGH becomes the compat constant named
            // HIGH. valueOf throws IllegalArgumentException if the compat enum has no such name,
            // and a null priority is passed on as null.
            compatSettings.setRenderPriority(priority == null ? null
                    : com.uc.webview.export.WebSettings.RenderPriority.valueOf(priority.name()));
        }
    }
}
