package com.alibaba.wireless.lst.page.search.result.pojo;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The filter groups of a search answer: a category group that only offers the unselected root
 * category the search already runs in is dropped; other groups stay.
 */
@RunWith(RobolectricTestRunner.class)
public class OffersResultTest {

    private static OffersResult result(String... groups) {
        OffersResult result = new OffersResult();
        result.snBusinessResult = new ArrayList<>();
        for (String group : groups) {
            result.snBusinessResult.add(JSON.parseObject(group, SNBusinessResult.class));
        }
        return result;
    }

    @Test
    public void categoryGroupOfferingOnlyTheRootIsDropped() {
        OffersResult result = result(
                "{\"type\":\"category\",\"title\":{\"id\":\"cat\",\"name\":\"类目\"},\"values\":[{\"id\":\"100\",\"name\":\"粮油\"}]}",
                "{\"type\":\"brand\",\"title\":{\"id\":\"brand\",\"name\":\"品牌\"},\"values\":[{\"id\":\"100\",\"name\":\"金龙鱼\"}]}")
                .dealWithSameCategory("100");

        assertEquals(1, result.getSnBusinessResult().size());
        assertEquals("brand", result.getSnBusinessResult().get(0).getType());
        assertEquals("金龙鱼", result.getSnBusinessResult().get(0).getValues().get(0).getName());
    }

    @Test
    public void selectedRootOrAGroupWithMoreValuesStays() {
        assertEquals(1, result("{\"type\":\"category\",\"values\":[{\"id\":\"100\",\"selected\":true}]}")
                .dealWithSameCategory("100").getSnBusinessResult().size());
        assertEquals(1, result("{\"type\":\"category\",\"values\":[{\"id\":\"100\"},{\"id\":\"101\"}]}")
                .dealWithSameCategory("100").getSnBusinessResult().size());
        assertEquals(1, result("{\"type\":\"category\",\"values\":[{\"id\":\"101\"}]}")
                .dealWithSameCategory("100").getSnBusinessResult().size());
    }
}
