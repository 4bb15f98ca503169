/*
 * Clickable text span whose color, underline and click action come from public fields that are set
 * before it is attached to text.
 */
package app.util3;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class ClickSpan extends ClickableSpan {

    public int textColor;
    public View.OnClickListener clickListener;
    public boolean underline;

    @Override
    public void onClick(@NonNull View view) {
        // Clicks are ignored while no listener is set.
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint tp) {
        tp.setColor(textColor);
        tp.setUnderlineText(underline);
    }
}
