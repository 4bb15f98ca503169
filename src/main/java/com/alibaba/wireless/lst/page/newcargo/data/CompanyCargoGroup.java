/*
 * One seller's group in the cart: company info, loose cargoes, activity groups, an error and a
 * warehouse flag. Equality and ids come from the company fields.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;
import java.util.Objects;

@Pojo
public class CompanyCargoGroup {
    public Company company;
    public List<OfferCargo> cargoes;
    public List<CargoGroup> groups;
    public Error error;
    public boolean aliWarehouse;

    /**
     * Two groups are equal when their company user ids match, compared null-safely through
     * Objects.equals. Both groups must have a non-null company.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else {
            if (o instanceof CompanyCargoGroup) {
                CompanyCargoGroup other = (CompanyCargoGroup)o;
                return Objects.equals(this.company.getUserId(), other.company.getUserId());
            }
        }

        return false;
    }

    /**
     * Joins the fields with no separator. For example, name "A", loginId "b" and userId "1" give
     * "g_Ab1". A missing part appears as "null".
     */
    public String getId() {
        return "g_" + company.getName() + company.getLoginId() + company.getUserId();
    } 
    
    /**
     * String.valueOf turns a null user id into the text "null".
     */
    public String getUserId(){
        return String.valueOf(company.getUserId());
    }

}
