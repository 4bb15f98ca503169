/*
 * Presenter that feeds player info events into TBLiveQAManager. onCreate registers statusListener
 * with the shared VideoViewManager and onDestroy unregisters it, so events reach the manager only
 * between those two calls. stopQaManager stops the manager separately, and onDestroy does not call
 * it.
 */
package live.qa;

import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAManager;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;

import live.presenter.BasePresenter2;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class QaPresenter extends BasePresenter2<QaView>{
    public String shareTip = "分享得免答卡+红包";
    public String reviveCardTip = "恭喜您获得一张复活卡，已经放置入您的账号";
    public String joinBonusTip = "入驻立刻领取30元红包";
    public String reviveCardNotice = "恭喜您获得一张复活卡，已经放置入您的账号";

    /**
     * Of all the callbacks, only onInfo does any work: onError returns false and the others are
     * empty.
     */
    public VideoViewManager.IOnVideoStatusListener statusListener = new VideoViewManager.IOnVideoStatusListener() {
        @Override
        public void onSurfaceCreated() {

        }

        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, long l, long l1, Object o) {
            // Only info events whose first long equals 715 and whose extra object is a String are
            // forwarded as SEI data and reported as handled by returning true; every other event
            // returns false.
            if (l == 715 && o != null && o instanceof String) {
                String data = (String) o;
                TBLiveQAManager.getInstance().receiveSEIData(data);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
            return false;
        }

        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {

        }

        @Override
        public void onStart(IMediaPlayer iMediaPlayer) {

        }

        @Override
        public void onPause(IMediaPlayer iMediaPlayer) {

        }

        @Override
        public void onEnd() {

        }

        @Override
        public void onVideoClick(int i, int i1, int i2, int i3, int i4, String s) {

        }

        @Override
        public void onNetworkChange(boolean b, boolean b1) {

        }

        @Override
        public void onPrepared() {

        }

        @Override
        public void onAnchorLeave() {

        }

        @Override
        public void onAnchorBack() {

        }
    };

    public void stopQaManager() {
        TBLiveQAManager.getInstance().stopManager();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //注册seiListener
        VideoViewManager.getInstance().registerListener(statusListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //在页面onDestroy时记得反注册
        VideoViewManager.getInstance().unRegisterListener(statusListener);
    }
}
