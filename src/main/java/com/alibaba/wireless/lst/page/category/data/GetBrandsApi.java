/*
 * Request object for the brand lookup: public fields name the API, its version, two flags and the
 * category id.
 */
package com.alibaba.wireless.lst.page.category.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetBrandsApi implements IMTOPDataObject {
    public String API_NAME = "mtop.1688.retailbrandservice.getbrandresult";

    public String VERSION = "2.0";

    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public String categoryId = "";
}
