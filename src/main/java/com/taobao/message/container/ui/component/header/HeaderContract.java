package com.taobao.message.container.ui.component.header;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;

/**
 * The navigation bar of a page: its props from page config, and what other components may set on
 * it (through the common layer's remote interface).
 */
public interface HeaderContract {

    /**
     * The elements of the bar (left, title, subtitle, right, more), its colours, whether it is the
     * Activity's action bar, and its visibility (a View visibility, or null to leave it).
     */
    class Props {
        public DynamicViewVO left;
        public DynamicViewVO right;
        public DynamicViewVO more;
        public DynamicViewVO title;
        public DynamicViewVO subTitle;
        public String fontColor;
        public String bgColor;
        public String bgColorImmersive;
        public boolean useActionBar = true;
        public Integer visible;

        public DynamicViewVO getLeft() {
            return left;
        }

        public void setLeft(DynamicViewVO left) {
            this.left = left;
        }

        public DynamicViewVO getRight() {
            return right;
        }

        public void setRight(DynamicViewVO right) {
            this.right = right;
        }

        public DynamicViewVO getMore() {
            return more;
        }

        public void setMore(DynamicViewVO more) {
            this.more = more;
        }

        public DynamicViewVO getTitle() {
            return title;
        }

        public void setTitle(DynamicViewVO title) {
            this.title = title;
        }

        public DynamicViewVO getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(DynamicViewVO subTitle) {
            this.subTitle = subTitle;
        }

        public String getFontColor() {
            return fontColor;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public String getBgColorImmersive() {
            return bgColorImmersive;
        }

        public void setBgColorImmersive(String bgColorImmersive) {
            this.bgColorImmersive = bgColorImmersive;
        }

        public boolean isUseActionBar() {
            return useActionBar;
        }

        public void setUseActionBar(boolean useActionBar) {
            this.useActionBar = useActionBar;
        }

        public Integer getVisible() {
            return visible;
        }

        public void setVisible(Integer visible) {
            this.visible = visible;
        }
    }

    interface Interface {
        DynamicViewVO getItemVO(String elementCode);

        @Nullable
        View getItemView(String elementCode);

        boolean isActionBar();

        void setBackground(Drawable backgroundDrawable);

        void setBackgroundWithImmersive(Drawable backgroundDrawable);

        void setBackgroundColor(String color);

        void setBackgroundColorWithImmersive(String color);

        void setFontColor(String color);

        void setStatusFontColor(String color);

        void setVisibility(int visibility);

        void setLeftItem(DynamicViewVO itemVO);

        void setRightItem(DynamicViewVO itemVO);

        void setMoreItem(DynamicViewVO itemVO);

        void setTitle(DynamicViewVO itemVO);

        void setSubTitle(DynamicViewVO itemVO);

        void updateLeftItem(DynamicViewVO itemVO);

        void updateRightItem(DynamicViewVO itemVO);

        void updateMoreItem(DynamicViewVO itemVO);

        void updateTitle(DynamicViewVO itemVO);

        void updateSubTitle(DynamicViewVO itemVO);
    }
}
