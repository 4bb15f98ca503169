package com.alibaba.wireless.lst.page.cargo;

import com.alibaba.wireless.lst.page.cargo.items.CargoItem;
import com.alibaba.wireless.widget.SkuNumPicker;

import app.cart.track.CartTrack;
import app.event2.EventBus2;

/**
 * Quantity picker of one cart row: clamps each change to the row's minimum, limits, maximum and
 * step (the rule of the newer cart's handler), keeps the new quantity on the row and posts an
 * ItemChangedEvent, on which the presenter updates the cart.
 */
public class CargoNumPickerHandler implements SkuNumPicker.OnNumChangedListener {
    public SkuNumPicker numPicker;
    public CargoItem item;
    public int step;
    public int limitA;
    public int minNum;
    public int limitB;
    public int maxNum;

    public void setup(SkuNumPicker numPicker, CargoItem item, int step, int limitA, int minNum, int limitB, int maxNum) {
        this.numPicker = numPicker;
        this.item = item;
        this.step = step;
        this.limitA = limitA;
        this.minNum = minNum;
        this.limitB = limitB;
        this.maxNum = maxNum;
    }

    /**
     * event is +1 or -1 for the buttons, 2 for typed input (which keeps oldNum as the target).
     */
    public static int computeTarget(int oldNum, int event, int step, int limitB, int limitA, int minNum, int maxNum) {
        if (maxNum <= 0) {
            return oldNum;
        }
        int targetNum = event < 2 ? oldNum + event * step : oldNum;
        if (targetNum < minNum) {
            targetNum = minNum;
        } else if (limitB > 0 && targetNum > limitB) {
            targetNum = limitB;
        } else if (limitA > 0 && targetNum > limitA) {
            targetNum = limitA;
        }
        if (targetNum > maxNum) {
            targetNum = maxNum;
        }
        if (step > 0 && targetNum % step != 0) {
            int remain = targetNum % step;
            int newNum = targetNum + step - remain;
            targetNum = newNum > maxNum ? targetNum - remain : newNum;
        }
        return targetNum;
    }

    @Override
    public void onNumChanged(int oldNum, int event) {
        if (event == 0) {
            return;
        }
        if (event == 1) {
            CartTrack.trackSkuAdd();
        } else if (event == -1) {
            CartTrack.trackSkuSubtract();
        } else if (event == 2) {
            CartTrack.trackSkuInput();
        }
        CartTrack.trackOfferNumChange();

        int min = step > 0 ? Math.max(step, minNum) : minNum;
        int targetNum = computeTarget(oldNum, event, step, limitB, limitA, minNum, maxNum);
        if (targetNum >= minNum && (targetNum != oldNum || event == 2)) {
            item.selectedQty = targetNum;
            numPicker.updateNum(targetNum, 0, min);
            EventBus2.globalPublishSubject(ItemChangedEvent.class).onNext(new ItemChangedEvent(item));
        }
    }

    public static class ItemChangedEvent {
        public CargoItem item;

        public ItemChangedEvent(CargoItem item) {
            this.item = item;
        }
    }
}
