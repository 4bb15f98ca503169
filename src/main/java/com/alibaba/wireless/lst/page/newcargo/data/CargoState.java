/*
 * Holds the check selection of a cart as lists of checked and unchecked cart ids, plus totals set
 * from outside. getAllCheckActionData and getUncheckedCargoActionData turn the lists into
 * CheckItemData entries for a calc request. Getters return the stored lists themselves, so callers
 * share the state with this object.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.fastjson.JSON;

import app.cart.track.ViewUtils2;
import app.log.Logger2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CargoState {

    public static final String TAG = "CargoState";
    // 选中的id列表
    public List<String> checkedCartIds = new ArrayList<>();
    /**
     * Can be swapped out entirely by setUnCheckedCartIds, even to null. The readers of this list
     * check for null first.
     */
    public List<String> uncheckedCartIds = new ArrayList<>();

    // 总的价钱
    public BigDecimal totalPrice;
    // 总的数量
    public int totalCount;

    /**
     * Skips an id that is already present by scanning the list, so adding "a" twice leaves a
     * single "a". Returns this so calls can be chained.
     */
    public synchronized CargoState addCartId(String id) {
        //不允许重复
        boolean existSame = false;
        for (String possibleSameId : checkedCartIds) {
            if (possibleSameId.equals(id)) {
                existSame = true;
                break;
            }
        }
        if (!existSame) {
            Logger2.debug(TAG, "add cart id:" + id);
            checkedCartIds.add(id);
        }
        return this;
    }

    /**
     * Clears the list in place, so a list reference obtained earlier from getCheckedCartIds is
     * emptied too.
     */
    public void clearCheckedCartIds() {
        if (checkedCartIds != null) {
            checkedCartIds.clear();
        }
    }

    public void clearUnCheckedCartIds() {
        if (uncheckedCartIds != null) {
            uncheckedCartIds.clear();
        }
    }

    /**
     * Checked ids come first, each marked true, then unchecked ids marked false. For example,
     * checked [a] and unchecked [b] give [(a,true),(b,false)], with null quantities.
     */
    public synchronized List<CargoActionData.CheckItemData> getAllCheckActionData() {
        List<CargoActionData.CheckItemData> checkItemDataList = new ArrayList<>();
        if (checkedCartIds != null) {
            for (String id : checkedCartIds) {
                checkItemDataList.add(new CargoActionData.CheckItemData(id, true));
            }
        }
        if (uncheckedCartIds != null) {
            for (String id : uncheckedCartIds) {
                checkItemDataList.add(new CargoActionData.CheckItemData(id, false));
            }
        }
        return checkItemDataList;
    }

    /**
     * Returns the live list, so adding to or removing from it changes this state.
     */
    public synchronized List<String> getCheckedCartIds() {
        return checkedCartIds;
    }

    /**
     * When the list is null, the empty list returned here is not stored, so adding to it does not
     * change this state.
     */
    public synchronized List<String> getUnCheckedCartIds() {
        if (uncheckedCartIds != null) {
            return uncheckedCartIds;
        }
        return new ArrayList<>();
    }

    public synchronized List<CargoActionData.CheckItemData> getUncheckedCargoActionData() {
        List<CargoActionData.CheckItemData> checkItemDataList = new ArrayList<>();
        if (uncheckedCartIds != null) {
            for (String id : uncheckedCartIds) {
                checkItemDataList.add(new CargoActionData.CheckItemData(id, false));
            }
        }
        return checkItemDataList;
    }

    /**
     * Leaves the emptiness test to ViewUtils2.isEmpty on the checked list.
     */
    public boolean hasCheckedId() {
        return !ViewUtils2.isEmpty((Collection) checkedCartIds);
    }

    /**
     * Removes the first equal id, if there is one; the log line is written either way.
     */
    public synchronized void removeCheckedCartId(String id) {
        checkedCartIds.remove(id);
        Logger2.debug(TAG, "remove cartId:" + id);
    }

    /**
     * Keeps the caller's list itself, so addCartId and removeCheckedCartId then work on it. It
     * must not be null, because those two methods do not check.
     */
    public void setCheckedCartIds(List<String> ids) {
        checkedCartIds = ids;
        Logger2.debug(TAG, "set cart ids:" + JSON.toJSONString(ids));
    }

    /**
     * Stores the totals as given; nothing is computed here.
     */
    public void setTotalData(int totalCount, BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
        this.totalCount = totalCount;
    }

    public synchronized void setUnCheckedCartIds(List<String> cartIds) {
        uncheckedCartIds = cartIds;
    }
}
