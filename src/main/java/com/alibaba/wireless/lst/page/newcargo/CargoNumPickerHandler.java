/*
 * Handles quantity changes from a picker for one cart item, clamping each requested quantity
 * against a minimum, two limits, a stock maximum and a step size. bind must be called first to
 * store the picker, the item and these bounds. onNumChanged then records tracking for the event
 * and runs the static computeResult. It shows a tip from the item when an adjustment was made.
 * When the quantity is to be applied, it updates the item and the picker and publishes a
 * CargoChangedEvent on the global bus.
 */
package com.alibaba.wireless.lst.page.newcargo;

import com.alibaba.wireless.lst.page.newcargo.items.CargoItem;
import com.alibaba.wireless.widget.SkuNumPicker;

import app.event2.EventBus2;
import app.cart.track.CartTrack;

public class CargoNumPickerHandler implements SkuNumPicker.OnNumChangedListener {
    public SkuNumPicker numPicker;
    public CargoItem item;
    public int limitB;
    public int maxNum;
    public int limitA;
    public int minNum;
    public int step;

    public void bind(SkuNumPicker numPicker, CargoItem item,
                     int step, int limitA, int minNum, int limitB, int maxNum) {
        this.numPicker = numPicker;
        this.item = item;
        this.limitB = limitB;
        this.maxNum = maxNum;
        this.step = step;
        this.limitA = limitA;
        this.minNum = minNum;
    }

    /**
     * An eventId of 0 means no adjustment was made. A higher id is passed to the item to choose
     * the tip message.
     */
    public static class Result {
        public int eventId;
        public int targetNum;
        public int maxNum;
        public int minNum;
    }

    /**
     * For events below 2, event times step is added to oldNum (1 steps up, -1 steps down). Event 2
     * and above keep oldNum as the typed value. Clamps then apply in order: minimum, else limitB,
     * else limitA (each limit only when positive), then maxNum, then step rounding. eventId keeps
     * the largest code reached.
     */
    public static Result computeResult(int oldNum, int event, int step,
                                       int limitB, int limitA,
                                       int minNum, int maxNum) {

        // A maxNum that is zero or below ends the method early with event id 6 and oldNum
        // unchanged.
        if (maxNum <= 0) {
            int eventId = 6;
            Result result = new Result();
            result.eventId = eventId;
            result.targetNum = oldNum;
            result.maxNum = maxNum;
            result.minNum = minNum;
            return result;
        }

        int targetNum;
        int eventId = 0;

        if (event < 2) {
            targetNum = oldNum + event * step;
        } else {
            targetNum = oldNum;
        }

        // Because of the else-if chain, at most one of these three clamps applies, and limitB is
        // checked before limitA.
        if (targetNum < minNum) {
            targetNum = minNum;
            eventId = Math.max(2, eventId);
        } else if (limitB > 0 && targetNum > limitB) {
            eventId = Math.max(5, eventId);
            targetNum = limitB;
        } else if (limitA > 0 && targetNum > limitA) {
            eventId = Math.max(4, eventId);
            targetNum = limitA;
        }

        if (targetNum > maxNum) {
            targetNum = maxNum;
        }

        // Example: step 5, target 12, maxNum 20 gives remain 2, and 15 does not exceed 20, so the
        // target becomes 15 and eventId is at least 3. With maxNum 13, 15 is too big, so the
        // target drops to 10.
        if (step > 0) {
            if (targetNum % step != 0) {
                int remain = targetNum % step;
                eventId = Math.max(3, eventId);
                int newNum = targetNum + step - remain;

                if (newNum > maxNum) {
                    targetNum = targetNum - remain;
                } else {
                    targetNum = newNum;
                }
            }
            // The returned minNum is raised to at least one step. onNumChanged compares against
            // its own minNum field, not this value.
            minNum = Math.max(step, minNum);
        }

        Result result = new Result();
        result.eventId = eventId;
        result.targetNum = targetNum;
        result.maxNum = maxNum;
        result.minNum = minNum;
        return result;
    }


    @Override
    public void onNumChanged(int oldNum, int event) {

        if (event == 1) {
            CartTrack.trackSkuAdd();
            CartTrack.trackOfferNumChange();
        } else if (event == -1) {
            CartTrack.trackSkuSubtract();
            CartTrack.trackOfferNumChange();
        } else if (event == 2) {
            CartTrack.trackSkuInput();
            CartTrack.trackOfferNumChange();
        }

        Result result = computeResult(
                oldNum,
                event,
                step,
                limitB,
                limitA,
                minNum,
                maxNum
        );

        // Event 0 neither shows a tip nor changes the quantity.
        if (event != 0 && result.eventId > 0) {
            String msg = item.getErrorMessage(result.eventId);
            numPicker.showTip(msg);
        }

        if (event != 0) {
            // Typed input (event 2) is applied even when the number is unchanged. Step changes are
            // applied only when they move the number. A result below minNum, which can happen
            // after the maxNum clamp or rounding down, is not applied.
            if (result.targetNum >= minNum && (result.targetNum != oldNum || event == 2)) {
                item.setQuantity(result.targetNum);
                numPicker.updateNum(result.targetNum, 0, minNum);
                EventBus2.globalPublishSubject(CargoChangedEvent.class).onNext(new CargoChangedEvent(item));
            }
        }
    }

    public static class CargoChangedEvent {
        public CargoItem item;

        public CargoChangedEvent(CargoItem item) {
            this.item = item;
        }
    }
}
