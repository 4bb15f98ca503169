/*
 * Keeps one CargoState per CargoPresenter.CargoWayEnum value in a static map shared by every
 * caller. getInstance creates a state on first request. clearCargoState empties the ids of all
 * stored states, while removeCargoState drops a state entirely.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.wireless.lst.page.cargo.CargoPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 进货单状态存储包装类
 */
public class CargoStateWrapper {

    public static HashMap<CargoPresenter.CargoWayEnum, CargoState> hashMap = new HashMap<CargoPresenter.CargoWayEnum, CargoState>();


    /**
     * 清空进货单，不是删除
     */
    public static void clearCargoState(){
        if (hashMap != null){
            for(Map.Entry<CargoPresenter.CargoWayEnum,CargoState> entry: hashMap.entrySet()){
                // Keeps each entry, so later getInstance calls return the same, now empty,
                // objects.
                entry.getValue().clearCartIds();
            }
        }
    }

    /**
     * 根据进货方式获取一个实例，不存在时创建
     */
    public static CargoState getInstance(CargoPresenter.CargoWayEnum cargoWayEnum) {
        if (hashMap == null) {
            hashMap = new HashMap<CargoPresenter.CargoWayEnum, CargoState>();
        }
        // A value seen for the first time gets a new CargoState; later calls return that same
        // object.
        if (!hashMap.containsKey(cargoWayEnum)) {
            hashMap.put(cargoWayEnum, new CargoState());
        }
        return hashMap.get(cargoWayEnum);
    }

    /**
     * 删除当前进货单状态实例
     */
    public static void removeCargoState(CargoPresenter.CargoWayEnum cargoWayEnum){
        if(hashMap != null && hashMap.containsKey(cargoWayEnum)){
            // After removal, the next getInstance for this way builds a fresh, empty CargoState.
            hashMap.remove(cargoWayEnum);
        }
    }


}
