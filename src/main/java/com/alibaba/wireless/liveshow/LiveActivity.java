package com.alibaba.wireless.liveshow;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.wireless.liveshow.livevideo.LiveFragment;
import com.taobao.taolive.sdk.core.TBLiveVideoEngine;
import com.taobao.taolive.sdk.model.TBLiveDataModel;
import com.taobao.taolive.sdk.model.common.VideoInfo;

import d.c.f.lottery.OnBackPressedHandler;

/**
 * The live room page: shows the room that the live engine has open in LiveFragment (a live stream,
 * or the replay with its seek bar once the live is over, as LiveInitializer tells them apart). The
 * small floating window brings it back. With no room open it closes.
 */
public class LiveActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TBLiveDataModel model = TBLiveVideoEngine.getInstance().getLiveDataModel();
        VideoInfo info = model == null ? null : model.mVideoInfo;
        if (info == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            boolean replay = info.status == 1;
            LiveFragment fragment = LiveFragment.newInstance(info.liveId, replay ? info.replayUrl : info.liveUrl,
                    replay, replay, false);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof OnBackPressedHandler && ((OnBackPressedHandler) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
