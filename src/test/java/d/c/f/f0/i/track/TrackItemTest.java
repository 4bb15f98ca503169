package d.c.f.f0.i.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.wireless.lstretailer.deliver.detail.model.TrackEntity;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Delivery timeline rows: the newest entry is marked, a row without status loses its split line
 * (also on a recycled holder), and header rows are told apart by their layout only.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackItemTest {

    private TrackItem.TrackViewHolder bind(TrackItem item, TrackItem.TrackViewHolder holder, FlexibleAdapter adapter) {
        if (holder == null) {
            holder = item.createViewHolder(adapter,
                    LayoutInflater.from(RuntimeEnvironment.getApplication()),
                    new FrameLayout(RuntimeEnvironment.getApplication()));
        }
        item.bindViewHolder(adapter, holder, 0, Collections.emptyList());
        return holder;
    }

    private TrackEntity entity(String action) {
        TrackEntity e = new TrackEntity();
        e.action = action;
        e.gmtAcceptTime = 0L;
        return e;
    }

    @Test
    public void newestRowIsMarkedAndRecycledRowIsReset() {
        FlexibleAdapter adapter = new FlexibleAdapter(new ArrayList());
        TrackItem.TrackViewHolder holder = bind(new TrackItem(entity("signed"), 0, false), null, adapter);
        assertEquals("signed", TrackItem.TrackViewHolder.getStateText(holder).getText().toString());
        assertTrue(TrackItem.TrackViewHolder.getStatusView(holder).isSelected());
        assertEquals(View.VISIBLE, TrackItem.TrackViewHolder.getSplitLine(holder).getVisibility());

        bind(new TrackItem(entity("shipped"), 3, true), holder, adapter);
        assertFalse(TrackItem.TrackViewHolder.getStatusView(holder).isSelected());
        assertEquals(View.GONE, TrackItem.TrackViewHolder.getSplitLine(holder).getVisibility());
    }

    @Test
    public void headerRowsAreEqualByLayout() {
        assertEquals(new EmptyTrackItem(), new EmptyTrackItem());
        assertNotEquals(new EmptyTrackItem(), new LoadingErrorItem());
    }
}
