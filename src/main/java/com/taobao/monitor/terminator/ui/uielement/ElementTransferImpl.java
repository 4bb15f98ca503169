package com.taobao.monitor.terminator.ui.uielement;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Describes a view by its kind: text views with their text, image views by whether they show a
 * picture, progress bars with their progress, anything else as a plain view.
 */
public class ElementTransferImpl implements ElementTransfer {

    @Override
    public Element ui2Description(View view) {
        BaseElement.BaseInfo info = BaseElementFactory.createBaseInfo(view);
        if (view instanceof TextView) {
            final String text = String.valueOf(((TextView) view).getText()).replace('\n', ' ');
            return new BaseElement(info) {
                @Override
                public String type() {
                    return "text";
                }

                @Override
                public String extend() {
                    return text;
                }
            };
        }
        if (view instanceof ImageView) {
            final boolean hasImage = ((ImageView) view).getDrawable() != null;
            return new BaseElement(info) {
                @Override
                public String type() {
                    return "img";
                }

                @Override
                public String extend() {
                    return hasImage ? "image" : "empty";
                }
            };
        }
        if (view instanceof ProgressBar) {
            ProgressElement element = new ProgressElement(info);
            element.setProgress(String.valueOf(((ProgressBar) view).getProgress()));
            return element;
        }
        return new BaseElement(info) {
            @Override
            public String type() {
                return "view";
            }

            @Override
            public String extend() {
                return null;
            }
        };
    }
}
