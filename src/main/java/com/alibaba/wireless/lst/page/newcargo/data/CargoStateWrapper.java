/*
 * Keeps one static CargoState for each cart way type and creates each one on first request. Every
 * caller that asks for the same type shares the same instance until it is removed.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.wireless.lst.page.newcargo.NewCargoPresenter;

import java.util.HashMap;
import java.util.Map;

public class CargoStateWrapper {

    /**
     * Public, static and mutable; if it is set to null, getInstance creates a new map.
     */
    public static HashMap<NewCargoPresenter.CargoWayTypeEnum, CargoState> hashMap= new HashMap<NewCargoPresenter.CargoWayTypeEnum, CargoState>();

    /**
     * Clears only the checked ids of each state; unchecked ids and totals stay as they are.
     */
    public static void clearCargoState() {
        if (hashMap != null) {
            for (Map.Entry entry : hashMap.entrySet()) {
                ((CargoState) entry.getValue()).clearCheckedCartIds();
            }
        }
    }

    /**
     * The first call for a type creates and stores a new CargoState; later calls for that type
     * return the same object.
     */
    public static CargoState getInstance(NewCargoPresenter.CargoWayTypeEnum type) {
        if (hashMap == null) {
            hashMap = new HashMap<NewCargoPresenter.CargoWayTypeEnum, CargoState>();
        }

        if (!hashMap.containsKey(type)) {
            hashMap.put(type, new CargoState());
        }

        return hashMap.get(type);
    }

    /**
     * After removal, the next getInstance for this type returns a new, empty state.
     */
    public static void removeCargoState(NewCargoPresenter.CargoWayTypeEnum type) {
        if (hashMap != null && hashMap.containsKey(type)) {
            hashMap.remove(type);
        }
    }

}
