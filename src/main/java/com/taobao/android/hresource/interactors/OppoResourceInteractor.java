package com.taobao.android.hresource.interactors;

/**
 * For OPPO phones. The maker's resource service is not part of this build, so the interactor does not
 * work and each request answers UNABLE, as the fallback does.
 */
public class OppoResourceInteractor extends EmptyResourceInteractor {

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public String getName() {
        return "OppoResourceInteractor";
    }

    @Override
    public String getSimpleName() {
        return "oppo";
    }
}
