package app.ui.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.lst.pagemanager.pagermanager.BasePagerAdapter;
import com.alibaba.lst.pagemanager.pagermanager.MyOnPageChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail-page tabs as the pager adapter and page listener drive them: the page list is shared and
 * filled later, each page gives one view, and turning to a page stops the one shown before.
 */
@RunWith(RobolectricTestRunner.class)
public class PageManagerTest {

    static class TextPage extends PageItem<Object> {
        final String name;
        View view;

        TextPage(Context context, String name) {
            super(context);
            this.name = name;
        }

        @Override
        public View createView() {
            if (view == null) {
                TextView text = new TextView(context);
                text.setText(name);
                view = text;
            }
            return view;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    @Test
    public void turningPagesStopsTheLastPageAndStartsTheNew() {
        Context context = RuntimeEnvironment.getApplication();
        List pages = new ArrayList<>();
        PageManager manager = new PageManager(pages);
        BasePagerAdapter adapter = new BasePagerAdapter(manager);
        assertEquals(0, adapter.getCount());

        TextPage main = new TextPage(context, "商品");
        TextPage sub = new TextPage(context, "详情");
        pages.add(main);
        pages.add(sub);
        manager.selectPage(0);
        assertEquals(2, adapter.getCount());
        assertEquals("详情", adapter.getPageTitle(1));
        assertTrue(main.active);

        FrameLayout container = new FrameLayout(context);
        Object key = adapter.instantiateItem(container, 1);
        assertSame(sub.createView(), key);
        assertTrue(adapter.isViewFromObject(sub.view, key));

        // A title tap sets the position before the pager reports the selection.
        manager.setCurrentPosition(1);
        new MyOnPageChangeListener(manager).onPageSelected(1);
        assertFalse(main.active);
        assertTrue(sub.active);
        assertSame(sub, manager.activePage);
    }
}
