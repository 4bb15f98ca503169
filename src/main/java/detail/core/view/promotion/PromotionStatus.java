/*
 * Maps a PromotionActivity to one of four int codes, checking in order. Null gives ended, preHot
 * gives pre-hot, and an inactive activity gives ended. For an active one, a positive limitCount
 * gives ongoing, no limit with a zero count gives unlimited, and a limit with a zero count gives
 * ended. Any other active case, such as a negative count, gives ongoing.
 */
package detail.core.view.promotion;

import com.alibaba.lst.business.pojo.PromotionActivity;

public class PromotionStatus {
    public static int STATUS_PRE_HOT = 1;
    public static int STATUS_ONGOING = 2;
    public static int STATUS_UNLIMITED = 3;
    public static int STATUS_ENDED = 4;

    public static int statusOf(PromotionActivity promotionActivity) {
        if (promotionActivity == null) {
            return STATUS_ENDED;

        }

        if (promotionActivity.preHot) {
            return STATUS_PRE_HOT;
        }

        if (promotionActivity.isActive()) {
            int limitCount = promotionActivity.limitCount;

            if (limitCount > 0) {
                return STATUS_ONGOING;
            } else if (!promotionActivity.limit && limitCount == 0) {
                return STATUS_UNLIMITED;

            } else {
                // Reaching here means limitCount <= 0 and not (no limit with zero). For example,
                // limit=true with count 0 gives ended, while limit=false with count -1 gives
                // ongoing.
                if (promotionActivity.limit && promotionActivity.limitCount == 0) {
                    return STATUS_ENDED;

                } else {
                    return STATUS_ONGOING;
                }
            }

        } else {
            return STATUS_ENDED;
        }
    }
}
