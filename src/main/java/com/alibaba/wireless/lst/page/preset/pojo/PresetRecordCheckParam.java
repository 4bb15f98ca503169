/*
 * Plain request holder with no logic; neither field is checked here, so either may be null or
 * empty.
 */
package com.alibaba.wireless.lst.page.preset.pojo;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;

@Pojo
public class PresetRecordCheckParam {

    /**
     * 采购单id
     */
    public String recordId;

    /**
     * 需要选中的采购单商品id
     */
    public List<String> checkItems;

}
