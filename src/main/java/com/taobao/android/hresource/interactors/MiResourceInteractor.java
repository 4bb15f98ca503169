package com.taobao.android.hresource.interactors;

/**
 * For Xiaomi phones. The maker's resource service is not part of this build, so the interactor does not
 * work and each request answers UNABLE, as the fallback does.
 */
public class MiResourceInteractor extends EmptyResourceInteractor {

    /** How long a resource request may take, in ms; set from the remote switch. */
    public static int TIME_OUT_TS = 5000;

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public String getName() {
        return "MiResourceInteractor";
    }

    @Override
    public String getSimpleName() {
        return "xiaomi";
    }
}
