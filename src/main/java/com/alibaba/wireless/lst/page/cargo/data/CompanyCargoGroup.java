/*
 * Groups one seller's cargoes with their totals, discount details, error, subgroups and a
 * warehouse flag.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.lst.business.pojo.Pojo;

import java.math.BigDecimal;
import java.util.List;

@Pojo
public class CompanyCargoGroup {

    public Company company;

    public Activity activity;

    public int totalKinds;

    public int totalQuantity;

    public BigDecimal totalPrice;

    public List<DiscountDetail> discountDetailList;

    public List<OfferCargo> cargoList;

    public Error error;

    public List<CargoGroup> groupList;
    /**
     * 是否是“菜鸟仓商品”
     */
    public boolean aliWarehouse;

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof CompanyCargoGroup)) {
            return false;
        }
        // Equality depends only on company.userId, whatever the cargo contents, so company must be
        // non-null on both sides.
        return company.userId == ((CompanyCargoGroup)o).company.userId;
    }

    public String getId() {
        // For example, name "A", loginId "b" and userId 7 give "g_Ab7".
        return "g_" + company.name + company.loginId + company.userId;
    }

    /**
     * 获取当前CompanyCargoGroup所属公司id
     */
    public String getUserId(){
        return String.valueOf(company.userId);
    }
}
