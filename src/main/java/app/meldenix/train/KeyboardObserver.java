/*
 * Infers when the soft keyboard is shown or hidden from changes in the decor view's visible frame
 * height, checked on every global layout pass. The first pass records a baseline. Later passes
 * compare against the last recorded height and report the difference to the listener set through
 * setListener.
 */
package app.meldenix.train;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardObserver {
    private KeyboardListener listener;
    private View decorView;
    /**
     * Holds the last recorded visible frame height, not a keyboard height; 0 means no baseline has
     * been recorded yet.
     */
    private int keyboardHeight = 0;
    public KeyboardObserver(Activity activity){
        decorView = activity.getWindow().getDecorView();
        //获取屏幕的高度，使用监听获取
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // Example: with a baseline of 1920, the frame shrinks to 1100 when the keyboard
                // opens, so onKeyboardShown(820) fires and 1100 becomes the baseline. Returning to
                // 1920 then fires onKeyboardHidden(820). Changes of 200 or less leave the baseline
                // unchanged.
                int nowKeyboardHeight = rect.height();
                System.out.println("" + nowKeyboardHeight);

                //进行第一次赋值的时候，进行一下初始化
                if(keyboardHeight == 0){
                    keyboardHeight = nowKeyboardHeight;
                    return;
                }

                //软键盘前后的高度不一样，出现差值
                if(keyboardHeight == nowKeyboardHeight){
                    return;
                }

                //如果高度差超过200，那么认为这就是一次弹起或者落下
                if((keyboardHeight - nowKeyboardHeight)>200){
                    if(listener != null){
                        listener.onKeyboardShown(keyboardHeight - nowKeyboardHeight);
                    }
                    keyboardHeight = nowKeyboardHeight;
                    return;
                }

                if((nowKeyboardHeight - keyboardHeight)>200){
                    if(listener != null){
                        listener.onKeyboardHidden(nowKeyboardHeight - keyboardHeight);
                    }
                    keyboardHeight = nowKeyboardHeight;
                    return;
                }
            }
        });


    }

    public void setListener(KeyboardListener listener){
        this.listener = listener;
    }

    public interface KeyboardListener{
        void onKeyboardShown(int keyboardShowHeight);
        void onKeyboardHidden(int keyboardToHiddenHeight);
    }
}
