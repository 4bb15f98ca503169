/*
 * Response body for the add-to-cart call. model starts as a new object and carries a result code
 * and message.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.lst.business.pojo.Pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class AddToCargoReponse implements IMTOPDataObject {
    public AddtoCargoResult model = new AddtoCargoResult();

    public class AddtoCargoResult implements IMTOPDataObject {
        public String code;
        public String message;
    }
}
