/*
 * Response holder for the add-to-cargo call, with a result code and message. The model starts out
 * as an empty result, so it is not null before any fields are filled.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.lst.business.pojo.Pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class AddToCargoReponse implements IMTOPDataObject{

    public AddtoCargoResult model = new AddtoCargoResult();

    public class AddtoCargoResult implements IMTOPDataObject {
        public String code;
        public String message;
    }
}
