package com.taobao.message.container.ui.component.background;

import com.taobao.message.container.common.model.Style;

/**
 * The background of a page: a colour or gradient, a back image and a fore image, and an error
 * text over them.
 */
public interface BackgroundContract {

    class Props {
        public String bgImageUrl;
        public String bgColor;
        public Style.BgGradientColor bgGradientColor;

        public void setBgImageUrl(String bgImageUrl) {
            this.bgImageUrl = bgImageUrl;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public void setBgGradientColor(Style.BgGradientColor bgGradientColor) {
            this.bgGradientColor = bgGradientColor;
        }
    }

    interface Interface {
        void setBackground(String color);

        void setBackground4BackImage(String url);

        void setBackground4ForeImage(String url);

        void setErrorVisibility(int visibility);

        void showErrorViewStr(String text);
    }
}
