package com.alibaba.wireless.lst.page.placeorder.freight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.page.placeorder.model.WarehouseEntryModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import placeorder.selection.WarehouseEntryCache;

/**
 * The freight sheet of the place-order page: its rows show together, as drawn; without the warehouse
 * put aside by that page (the process was recreated) the sheet closes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreightActivityTest {

    @Before
    public void setUp() {
        WarehouseEntryCache.getInstance().warehouseEntries.clear();
    }

    private FreightActivity openAndWait(int hash) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreightActivity.class);
        intent.setData(Uri.parse("router://lst_page_placeorder/freight?hash=" + hash));
        FreightActivity activity = Robolectric.buildActivity(FreightActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.freight_recycler);
        for (int i = 0; i < 300 && list.getAdapter() == null && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void aPutAsideWarehouseShowsItsFreightRows() throws Exception {
        WarehouseEntryModel entry = com.alibaba.fastjson.JSON.parseObject("{\"sumCarriage\":600,\"warehouseAdaptModel\":{\"storeName\":\"store\"},"
                + "\"offerCargoGroupedByLogisticsAdaptModelList\":[{\"offerCargoAdaptModelList\":[{\"name\":\"a\"},{\"name\":\"b\"}]}]}", WarehouseEntryModel.class);
        int hash = WarehouseEntryCache.getInstance().addWarehouseEntry(entry);
        RecyclerView list = openAndWait(hash).findViewById(R.id.freight_recycler);
        assertEquals(6, list.getAdapter().getItemCount());
        // The sheet shows its rows together, each as tall as what it holds.
        assertEquals(6, list.getChildCount());
    }

    @Test
    public void withoutThePutAsideWarehouseTheSheetCloses() throws Exception {
        assertTrue(openAndWait(4321).isFinishing());
    }
}
