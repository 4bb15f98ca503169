/*
 * Base view for the quiz cards: it stores the context, the controller and a data object, and turns
 * every action in ITBLiveMillionBabyControllerAction into a call on the controller. Subclasses
 * call these methods from their constructors to set the shared title bar, play sounds and report
 * user choices, so the controller must already be stored when they run. A null controller makes
 * each void action do nothing. Each boolean query then returns false, and the pass card count
 * becomes "0", so a card can be built and shown without a controller.
 */
package com.taobao.taolive.qa.millionbaby;

import android.content.Context;
import android.widget.RelativeLayout;

import com.taobao.taolive.qa.millionbaby.Model.Option;

public class TBLiveMillionBabyComponent extends RelativeLayout implements ITBLiveMillionBabyControllerAction {
    public TBLiveMillionBabyController mController;
    /**
     * Model the card renders; subclasses check its runtime type (for example Subject or Answer) to
     * decide what to show, and do nothing when it is null.
     */
    public Object mObject;
    public Context mContext;

    /**
     * Fields are assigned here, before any subclass initView or initData runs, because those
     * methods call the forwarding methods below and read mContext during construction.
     */
    public TBLiveMillionBabyComponent(Context context, TBLiveMillionBabyController controller, Object object) {
        super(context);
        mObject = object;
        mContext = context;
        mController = controller;
    }

    @Override
    public void playSound(int type) {
        if (mController != null) {
            mController.playSound(type);
        }
    }

    @Override
    public void onSetTitle(String title) {
        if (mController != null) {
            mController.onSetTitle(title);
        }
    }

    @Override
    public void onSetTitleColor(int color) {
        if (mController != null) {
            mController.onSetTitleColor(color);
        }
    }

    @Override
    public void onSetTitleBackground(int drawable) {
        if (mController != null) {
            mController.onSetTitleBackground(drawable);
        }
    }

    @Override
    public void onSetTitleImg(int drawable) {
        if (mController != null) {
            mController.onSetTitleImg(drawable);
        }
    }

    @Override
    public void onSetContentBackground(String url) {
        if (mController != null) {
            mController.onSetContentBackground(url);
        }
    }

    @Override
    public void onOptionSelected(Option option) {
        if (mController != null) {
            mController.onOptionSelected(option);
        }
    }

    @Override
    public void onDismiss() {
        if (mController != null) {
            mController.onDismiss();
        }
    }

    @Override
    public void gotoShop(String url) {
        if (mController != null) {
            mController.gotoShop(url);
        }
    }

    @Override
    public boolean isCanUnlimit() {
        // A missing controller counts as "not allowed", not as an error.
        return mController != null && mController.isCanUnlimit();
    }

    @Override
    public boolean isOut() {
        // With no controller the user is treated as still in the game, so subclasses take their
        // normal, selectable branch.
        return mController != null && mController.isOut();
    }

    @Override
    public String getPassCardCount() {

        if (mController == null) {
            // A string is returned so the value can be passed straight to updatePassButton, which
            // takes the count as text.
            return "0";
        }
        return mController.getPassCardCount();
    }

    @Override
    public void disablePassButton() {
        if (mController != null) {
            mController.disablePassButton();
        }
    }

    @Override
    public void updatePassButton(String passNumber) {
        if (mController != null) {
            mController.updatePassButton(passNumber);
        }
    }

    @Override
    public void onShare() {
        if (mController != null) {
            mController.onShare();
        }
    }

    @Override
    public void onTitleStartAnimation() {

        if (mController != null) {
            mController.onTitleStartAnimation();
        }
    }
}
