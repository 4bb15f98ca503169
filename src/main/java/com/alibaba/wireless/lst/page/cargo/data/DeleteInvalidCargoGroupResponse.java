/*
 * Response for the delete call; its data.model string must equal "true" for the loader to report
 * success.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.lst.business.pojo.Pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class DeleteInvalidCargoGroupResponse implements IMTOPDataObject {

    public Model data;

    @Pojo
    public static class Model{
        public String model;
    }

}
