/*
 * Colour and background choices for operation buttons, built once from application resources when
 * the class loads. styleFor returns the default bordered style for unavailable operations.
 * Available ones get a per-code style from the map, or the secondary selector style when their
 * code has no entry. An instance either names a background resource or carries fill colour, border
 * colour and border width with backgroundRes left at 0, and OperationButtonHolder checks that zero
 * to decide how to draw.
 */
package app.trade.operation.action;

import com.alibaba.wireless.widget.R;

import java.util.HashMap;

import app.util3.AppContext;

public class ButtonStyle {
    public static ButtonStyle defaultStyle;
    public static ButtonStyle secondaryStyle;
    public static HashMap<String, ButtonStyle> styles;
    public int textColor;
    public int backgroundRes;
    public int fillColor;
    public int borderColor;
    public int borderWidth;

    static {
        // Runs on first class load, so AppContext must already hold the application by then.
        defaultStyle = new ButtonStyle(AppContext.getApplication().getResources().getColor(R.color.color_999999),
                                       0xFFe3e3e3,
                                       0xFFe3e3e3,
                                       0
        );

        secondaryStyle = new ButtonStyle(AppContext.getApplication().getResources().getColor(R.color.color_333333), com.alibaba.wireless.lst.page.trade.R.drawable.secondary_gred_btn_selector);

        styles = new HashMap<String, ButtonStyle>();
        // Only these two codes get white text on the main button selector.
        styles.put("multi-confirm-detail", new ButtonStyle(AppContext.getApplication().getResources().getColor(R.color.white), com.alibaba.wireless.lst.page.trade.R.drawable.main_btn_selector));
        styles.put("trade-payment", new ButtonStyle(AppContext.getApplication().getResources().getColor(R.color.white), com.alibaba.wireless.lst.page.trade.R.drawable.main_btn_selector));
    }

    public ButtonStyle(int textColor, int backgroundRes) {
        this.textColor = textColor;
        this.backgroundRes = backgroundRes;
    }

    public ButtonStyle(int textColor, int fillColor, int borderColor, int borderWidth) {
        this.textColor = textColor;
        this.fillColor = fillColor;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    /**
     * For example, ("trade-payment", true) gives the main style, ("rebuy", true) the secondary
     * style, and any code with available false the default style.
     */
    public static ButtonStyle styleFor(String operationCode, boolean available) {
        if (!available) {
            return defaultStyle;
        } else {
            ButtonStyle style = styles.get(operationCode);
            if (style == null) {
                style = secondaryStyle;
            }
            return style;
        }
    }
}
