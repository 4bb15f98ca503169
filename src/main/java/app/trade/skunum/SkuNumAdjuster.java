/*
 * Reacts to a SKU quantity picker's changes by computing a corrected quantity. The value is
 * clamped to zero, the minimum purchase, stock, the remaining purchase limit and the step
 * multiple, in that order. The result is written into the shared per-item option state and pushed
 * to the picker's buttons, tip and display. It is then emitted on the subject and passed to the
 * optional listener. The purchase-limit check sums the quantities held by the other item states
 * registered under the same skuId.
 */
package app.trade.skunum;

import com.alibaba.lst.business.sku.SkuOptState;
import com.alibaba.wireless.widget.SkuNumPicker;

import rx.subjects.PublishSubject;

public class SkuNumAdjuster implements SkuNumPicker.OnNumChangedListener {
    public final PublishSubject<SkuOptState.SkuItemOptState> optSubject;  // 外部变量
    public SkuNumPicker picker;             // 外部框架的组件
    public final SkuOptState.SkuItemOptState optState;       // 外部变量
    public boolean autoFixEnabled;              // 外部变量
    public long skuId;                     // 外部变量
    public int multiple,                   // 外部变量, 数量的步进倍数
            stock,                      // 外部变量, -1:无库存限制, 正数:实际库存
            purchaseLimit;              // 外部变量, -1:无限购, 0:本周期内已经买完了，正数:累积总量
    public String limitType;
    public int minNum = 0;                   // 最小购买量
    public OnNumChangedListener listener = null;

    public interface OnNumChangedListener {
        void onNumChanged(int num);
    }

    public SkuNumAdjuster(SkuNumPicker picker, long skuId, int multiple, int stock, String limitType, int minNum,
                          int purchaseLimit, boolean autoFixEnabled, SkuOptState.SkuItemOptState optState,
                          PublishSubject<SkuOptState.SkuItemOptState> optSubject) {
        this.multiple = multiple;
        this.stock = stock;
        this.purchaseLimit = purchaseLimit;
        this.picker = picker;
        this.autoFixEnabled = autoFixEnabled;
        this.optState = optState;
        this.skuId = skuId;
        this.optSubject = optSubject;
        this.limitType = limitType;
        this.minNum = minNum;
    }

    /**
     * Passes the configured multiple, purchase limit and stock as the mult, restrain and stock
     * arguments.
     */
    @Override
    public void onNumChanged(int currNum, int step) {
        adjustNum(currNum, step, multiple, purchaseLimit, stock);

    }

    /**
     * For step >= 2, the view's number is used as is. Otherwise the number moves by one multiple,
     * for example view 6, mult 3, step 1 gives 9. Each rule raises tipCode with Math.max, so the
     * highest code reached decides the tip.
     */
    public final void adjustNum(int numFroView, int step, int mult, int restrain, int stock) {
        int num, tipCode, limitLeft;

        // [根据用户点击按钮生成数量]
        if (step >= 2) num = numFroView;
        else num = numFroView + mult * step;

        // [根据条件修正数量的正确值]
        tipCode = 0;
        limitLeft = -1;

        if (num < 0) {        // - 负数直接归零
            tipCode = 1;
            num = 0;
            // A limitLeft of 0 disables the adder along with the decreaser.
            limitLeft = 0;

        } else {

            //子sku的最小购买量逻辑
            if (minNum > 0 && num > 0 && step == 1 && num < minNum) {
                num = minNum;
            }
            if (minNum > 0 && step == -1 && num < minNum) {
                num = 0;
            }

            //- 库存满足
            if (stock > 0) {
                if (num <= stock) {
                    limitLeft = stock;
                } else {
                    limitLeft = stock;
                    num = stock;
                    tipCode = Math.max(4, tipCode);
                }
            }
            //- 数量满足限购要求
            if (restrain >= 0) {
                int totalBought = 0;
                for (SkuOptState.SkuItemOptState one : SkuOptState.getInstance().getOrCreate(skuId).itemStates) {
                    if (one != null && one.num > 0
                            && !one.equals(optState)) {
                        totalBought += one.num;
                    }
                }
                limitLeft = restrain - totalBought;
                if (num <= limitLeft) {
                } else {
                    num = limitLeft;
                    tipCode = Math.max(5, tipCode);
                }
            }

//            - 数量满足倍数要求
            if (mult > 0) {
                int residue = num % mult;
                if (residue == 0) {

                } else {
                    tipCode = Math.max(3, tipCode);
                    int step_fwd = mult - residue;
                    // Example: num 4, mult 3 gives residue 1, so num rounds up to 6 if limitLeft
                    // allows it, else down to 3. When limitLeft is -1 (no stock or limit), num
                    // always rounds down.
                    if (num + step_fwd <= limitLeft) {
                        num += step_fwd;
                    } else {

                        num -= residue;
                    }
                }
            }
        }

        // [刷新界面和数据]
        optState.num = num;

        if (tipCode > 0) {
            picker.showTip(tipFor(tipCode, step));
        }
        // The adder is disabled once num reaches a non-negative limitLeft.
        picker.setDecreaserStatus(num > 0);
        picker.setAdderStatus(!(limitLeft >= 0 && num >= limitLeft));
        picker.updateNum(num);
        optSubject.onNext(optState);
        if (listener != null) {
            listener.onNumChanged(num);
        }
    }

    /**
     * Maps a tip code to the message shown on the picker.
     */
    public final String tipFor(int reason, int step) {
        // Codes without a case return null.
        switch (reason) {
            case 1:
                return "请选择商品数量";
            case 3:
                return "需按倍数购买，已帮您修正";
            case 4:
                return "数量超出库存，已帮您修正";
            case 5:
                // A purchaseLimit of 0 means the period's limit is used up, so these messages take
                // priority over the generic ones.
                if ("daily".equals(limitType) && purchaseLimit == 0) {
                    return "已达今日限购量";
                } else if ("month".equals(limitType) && purchaseLimit == 0) {
                    return "已达本月限购量";
                }

                if (autoFixEnabled && step == 2) {
                    return "超出限购量,已帮您修正";
                } else {
                    return "超出限购量";
                }
            case 7:
                return "已经享受过优惠活动不能购买";
        }
        return null;
    }


    public void setListener(OnNumChangedListener listener) {
        this.listener = listener;
    }
}
