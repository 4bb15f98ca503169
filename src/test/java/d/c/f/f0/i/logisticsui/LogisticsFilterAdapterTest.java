package d.c.f.f0.i.logisticsui;

import static org.junit.Assert.assertEquals;

import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The logistics company filter: typed letters match anywhere in the pinyin of the company names,
 * typed Chinese matches the names themselves, and an empty input shows every company.
 */
@RunWith(RobolectricTestRunner.class)
public class LogisticsFilterAdapterTest {

    private static LogisticsModel company(String name) {
        LogisticsModel model = new LogisticsModel();
        model.setCompanyName(name);
        return model;
    }

    private static List<String> names(LogisticsFilterAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((LogisticsModel) adapter.getItem(i)).getCompanyName());
        }
        return names;
    }

    private static void filter(LogisticsFilterAdapter adapter, String text) {
        LogisticsFilterAdapter.LogisticsFilter filter = (LogisticsFilterAdapter.LogisticsFilter) adapter.getFilter();
        filter.publishResults(text, filter.performFiltering(text));
    }

    @Test
    public void lettersMatchThePinyinAndChineseTheNames() {
        LogisticsFilterAdapter adapter = new LogisticsFilterAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(company("顺丰速运"), company("中通快递"), company("圆通速递")));

        filter(adapter, "tong");
        assertEquals(Arrays.asList("中通快递", "圆通速递"), names(adapter));

        filter(adapter, "SHUNFENG");
        assertEquals(Arrays.asList("顺丰速运"), names(adapter));

        filter(adapter, "速");
        assertEquals(Arrays.asList("顺丰速运", "圆通速递"), names(adapter));

        filter(adapter, "");
        assertEquals(3, adapter.getCount());
    }
}
