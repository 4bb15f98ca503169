/*
 * A price tier record, plus a lookup that picks the tier price for a given quantity.
 */
package com.alibaba.lst.business.pojo;

import app.util2.CollectionUtils;

import java.util.List;

@Pojo
public class GearPrice extends PojoParent{
    public Integer countAt;
    public String promotionPrice;
    public Integer nextCountAt;




    /**
     * 根据数量 获取阶梯 价格
     * @param priceModelList
     * @param count
     * @return
     */
    public static String getGearPrice(List<GearPrice> priceModelList,int count){
        // Walks the tiers from the end and returns the first one whose countAt is at most count:
        // tiers 1, 10 and 50 with count 20 give tier 10's price, while count 0 or an empty list
        // gives an empty string.
        int index = CollectionUtils.sizeOf(priceModelList) - 1;
        for (int i = index; i >= 0; i--) {

            if(count<priceModelList.get(i).countAt.intValue()){
                continue;
            }else{
                return priceModelList.get(i).promotionPrice;
            }

        }

        return "";
    }
}
