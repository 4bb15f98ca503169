/*
 * Response holder wrapping a nested model of display text and a record id.
 */
package com.alibaba.wireless.lst.page.preset.pojo;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class PresetRecordSummary {

    public PresetRecordModel model;

    @Pojo
    public static class PresetRecordModel {
        public String text;
        /**
         * Typed Long here, whereas the request holders carry the record id as a String.
         */
        public Long recordId;
    }

}
