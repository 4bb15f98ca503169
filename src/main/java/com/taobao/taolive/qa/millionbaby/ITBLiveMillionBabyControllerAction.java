package com.taobao.taolive.qa.millionbaby;

import com.taobao.taolive.qa.millionbaby.Model.Option;

/**
 * What a quiz card asks of its controller.
 */
public interface ITBLiveMillionBabyControllerAction {

    void playSound(int type);

    void onSetTitle(String title);

    void onSetTitleColor(int color);

    void onSetTitleBackground(int drawable);

    void onSetTitleImg(int drawable);

    void onSetContentBackground(String url);

    void onOptionSelected(Option option);

    void onDismiss();

    void gotoShop(String url);

    boolean isCanUnlimit();

    boolean isOut();

    String getPassCardCount();

    void disablePassButton();

    void updatePassButton(String passNumber);

    void onShare();

    void onTitleStartAnimation();
}
