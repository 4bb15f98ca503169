/*
 * Infers the soft keyboard showing and hiding from changes in the window's visible height, checked
 * on every global layout of the activity's decor view, and reports them to an optional listener.
 */
package barcode.tab;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightWatcher {
    public View decorView;
    // 上一次的可见区域的高度
    public int lastHeight;
    public KeyboardListener listener;

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public KeyboardHeightWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout(){
                Rect r = new Rect();
                // 获取当前界面可视部分
                decorView.getWindowVisibleDisplayFrame(r);
                // 获取可视部分的高度
                int heightDiff = r.height();
                System.out.println(heightDiff+"");
                // The first layout only records a baseline; 0 means no baseline has been recorded
                // yet.
                if(lastHeight == 0){
                  lastHeight = heightDiff;
                  return;
                }

                int diff = lastHeight - heightDiff;
                if(diff == 0){
                    return;
                }
                // A shrink of more than 200 px counts as the keyboard opening, e.g. 1920 to 1100
                // reports 820. Smaller changes leave lastHeight unchanged, so the next layout is
                // still measured against the old baseline.
                if(diff > 200){
                    if(listener != null){
                        listener.onKeyboardShown(lastHeight - heightDiff);
                    }
                    lastHeight = heightDiff;
                    return;
                }
                // A growth of more than 200 px counts as the keyboard closing, e.g. 1100 back to
                // 1920 reports 820. lastHeight is updated even when no listener is set.
                diff = heightDiff - lastHeight;
                if(diff > 200){
                    if(listener != null){
                        listener.onKeyboardHidden(heightDiff - lastHeight);
                    }
                    lastHeight = heightDiff;
                }


            }
        });
    }

    public interface KeyboardListener{
        void onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden(int keyboardHeight);

    }

}
