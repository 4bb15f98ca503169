package message.taobao.com.msg_launcher;

public final class R {

    public static final class string {
        public static final int alimp_msg_summary_gif_emotion = 2131886145;
    }
}
