// Stand-in for ijkplayer's player interface (tv.danmaku.ijk.media.player.IMediaPlayer): only the
// listener interfaces through which a video view reports prepared, error, completion, info and clicks,
// and the size of the video it plays.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    int getVideoWidth();

    int getVideoHeight();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer player);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer player, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer player);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer player, long what, long extra, long flag, Object payload);
    }

    interface OnVideoClickListener {
        void onClick(int event, int w, int h, int length, int cost, String message);
    }
}
