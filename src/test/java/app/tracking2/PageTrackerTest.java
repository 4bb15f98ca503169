package app.tracking2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ut.mini.UTTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import d.c.f.e0.pageinfo.PageInfoProvider;

/**
 * Hits as the app sends them through PageTracker: naming rules per hit type, the "ext" join,
 * next-page properties and the listeners that see each hit.
 */
@RunWith(RobolectricTestRunner.class)
public class PageTrackerTest {
    private final List<PageTracker.HitBuilder> heard = new ArrayList<>();

    @Before
    public void setUp() {
        PageTracker.instance = null;
        UTTracker.clearSentEvents();
        PageTracker.getInstance().addListener(new PageListener() {
            @Override
            public void onHit(PageTracker.HitBuilder builder, PageInfoProvider config) {
                heard.add(builder);
            }

            @Override
            public void onPageUpdated(PageTracker.PageInfo2 pageInfo, PageInfoProvider config, List<String> spmHistory) {
            }

            @Override
            public void onPageDisappeared(PageTracker.PageInfo2 pageInfo, PageInfoProvider config, List<String> spmHistory) {
            }

            @Override
            public void onPageEntered(PageTracker.PageInfo2 pageInfo, PageInfoProvider config, List<String> spmHistory) {
            }
        });
    }

    @Test
    public void customHitIsSentWithExtensionsJoinedAndListenersTold() {
        PageTracker.HitBuilder hit = PageTracker.newCustomHit("lst_common_ui")
                .setControlName("LstAlertDialog_showError")
                .putExtension("a", "1")
                .putExtension("b", null);
        hit.send();

        assertEquals("a=1", hit.properties.get("ext"));
        assertEquals(1, heard.size());
        assertEquals(1, UTTracker.getSentEvents().size());
    }

    @Test
    public void exposeHitPrefixesControlWithPageUnlessAskedNotTo() {
        PageTracker.HitBuilder joined = PageTracker.newExposeHit("Page_LST_offerdetail").setControlName("tuwen");
        joined.send2();
        assertEquals("Page_LST_offerdetail_tuwen", joined.controlName);

        PageTracker.HitBuilder kept = PageTracker.newExposeHit("Page_LST_offerdetail").setControlName("tuwen");
        kept.putProperty("__ignorejoin__", "1");
        kept.send2();
        assertEquals("tuwen", kept.controlName);
    }

    @Test
    public void clickHitStripsQueryAndAloneCarriesNextPageProperties() {
        PageTracker.HitBuilder click = PageTracker.newClickHit("Page_Home?from=push").setControlName("banner");
        click.putNextProperty("spm-url", "a.b.c");
        click.send2();
        assertEquals("Page_Home", click.pageName);
        assertEquals("a.b.c", PageTracker.getInstance().getNextPageProperties().get("spm-url"));

        PageTracker.HitBuilder expose = PageTracker.newExposeHit("Page_Home").setControlName("card");
        expose.putNextProperty("only-click", "x");
        expose.send2();
        assertFalse(PageTracker.getInstance().getNextPageProperties().containsKey("only-click"));
    }

    @Test
    public void customHitKeepsNullPageAndStripQueryHandlesNull() {
        PageTracker.HitBuilder hit = new PageTracker.HitBuilder(19999, null).setControlName("evt");
        hit.send2();
        assertNull(hit.pageName);
        assertNull(PageTracker.stripQuery(null));
        assertTrue(heard.contains(hit));
    }
}
