/*
 * String fields plus one flag for a result page; pageNum and offerCount are Strings, not numbers,
 * and imageBarcodeAllInvalid is true unless assigned.
 */
package com.alibaba.wireless.lst.page.search.result.pojo;

import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.pojo.PojoParent;

@Pojo
public class Trace extends PojoParent {

    /**
     * 分页
     */
    public String pageNum;
    public String se;
    public String selloutTrace;
    public String objs;
    public String offerCount; // 整页个数
    public boolean imageBarcodeAllInvalid = true;
}
