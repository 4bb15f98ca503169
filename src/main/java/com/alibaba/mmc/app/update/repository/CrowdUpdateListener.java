package com.alibaba.mmc.app.update.repository;

import com.alibaba.mmc.app.update.model.MmcAiotDeviceAppDetailDTO;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import app.update.callback.UpdateCallback;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Adapts the three Mtop listener callbacks onto an UpdateCallback. A success hands the response
 * data, cast to MmcAiotDeviceAppDetailDTO, to onResult. Both the business error and the system
 * error become a StatusInfo built from the response's retCode and retMsg. A null callback makes
 * every path a no-op apart from the cast on success.
 */
public class CrowdUpdateListener implements IRemoteBaseListener {

    private final UpdateAppRepository repository;

    private final UpdateCallback callback;

    public CrowdUpdateListener(UpdateAppRepository updateAppRepository, UpdateCallback callback) {
        repository = updateAppRepository;
        this.callback = callback;
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        if (callback != null) {
            // Uses the same retCode and retMsg pair as onSystemError, so the callback receives
            // identical StatusInfo for both kinds of failure.
            callback.handleStatus(new UpdateCallback.StatusInfo(mtopResponse.getRetCode(), mtopResponse.getRetMsg()));
        }
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        // The cast runs before the callback check, so a data object of another type throws even
        // when no callback was given; a null data is passed on to onResult as null.
        MmcAiotDeviceAppDetailDTO data = (MmcAiotDeviceAppDetailDTO) baseOutDo.getData();
        if (callback != null) {
            callback.onResult(data);
        }
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        if (callback != null) {
            callback.handleStatus(new UpdateCallback.StatusInfo(mtopResponse.getRetCode(), mtopResponse.getRetMsg()));
        }
    }
}
