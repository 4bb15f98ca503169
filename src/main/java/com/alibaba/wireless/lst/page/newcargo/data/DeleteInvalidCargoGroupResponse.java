/*
 * Response of a delete-invalid call whose data wraps a single model string.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.lst.business.pojo.Pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DeleteInvalidCargoGroupResponse implements IMTOPDataObject {


    public Model data;

    @Pojo
    public static class Model {
        public String model;
    }
}
