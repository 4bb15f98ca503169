package com.taobao.message.chat.component.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.base.ExpressionPackageVO;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgdetail.PreviewGridView;
import com.taobao.message.chat.component.expression.view.ExpressionPageAdapter;
import com.taobao.message.chat.component.expression.view.ExpressionPanel;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.dynamic.container.DynamicActivity;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.kit.core.GlobalContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat's expression panel: it shows the packages that the account's expression service gives,
 * a page of a package per grid, a tab per package in its bar; a tap on an expression goes up as
 * click_expression with the package and the expression's index in it, a tab shows its package's
 * first page, and without the bar only the default package is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionComponentTest {

    private final List<BubbleEvent<?>> events = new ArrayList<>();
    private Activity activity;
    private ExpressionComponent component;

    private static ExpressionBo expression(String value, long pid) {
        ExpressionBo bo = new ExpressionBo();
        bo.value = value;
        bo.type = 1;
        bo.pid = pid;
        bo.iconRes = android.R.drawable.star_on;
        return bo;
    }

    /** One row of two columns a page; the default package (1) has 3 expressions on 2 pages. */
    private static ExpressionPackageBo pkg(long pid, int pageCount, ExpressionBo... list) {
        ExpressionPackageBo bo = new ExpressionPackageBo();
        bo.pid = pid;
        bo.name = "p" + pid;
        bo.row = 1;
        bo.colunm = 2;
        bo.pageCount = pageCount;
        bo.list = Arrays.asList(list);
        return bo;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        AccountContainer.getInstance().putAccount("u1", new TestAccount());
        GlobalContainer.getInstance().register(IExpressionService.class, "u1", "im_cc", new IExpressionService() {
            @Override
            public void loadExpressionPackageVO(ILoadCallback loadCallback) {
                loadCallback.onSuccess(Arrays.asList(
                        pkg(1, 2, expression("/:a", 1), expression("/:b", 1), expression("/:c", 1)),
                        pkg(2, 1, expression("/:x", 2))));
            }

            @Override
            public void syncExpressionPkg(IRoamPackageParam param) {
            }
        });
        component = new ExpressionComponent("u1", "im_cc", activity);
        component.onCreate(new RuntimeContext(new DynamicContainer(activity, "u1")));
        component.setDispatchParent(new EventProcessor() {
            @Override
            public boolean dispatch(BubbleEvent<?> event) {
                events.add(event);
                return true;
            }
        });
        component.componentWillMount(new Object());
        View panel = component.getUIView();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(panel,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        component.componentDidMount();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        GlobalContainer.getInstance().unregister(IExpressionService.class, "u1", "im_cc");
        AccountContainer.getInstance().removeAccount("u1");
    }

    private PreviewGridView currentGrid(ExpressionPanel panel) {
        shadowOf(Looper.getMainLooper()).idle();
        // The page on show is the one the pager has scrolled to.
        for (int i = 0; i < panel.mViewPager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) panel.mViewPager.getChildAt(i);
            if (page.getLeft() == panel.mViewPager.getScrollX()) {
                return (PreviewGridView) page.getChildAt(0);
            }
        }
        throw new AssertionError("no page " + panel.mViewPager.getCurrentItem());
    }

    private BubbleEvent<?> last() {
        return events.get(events.size() - 1);
    }

    @Test
    public void panelShowsThePackagesAndATapSendsTheExpression() {
        ExpressionPanel panel = (ExpressionPanel) component.getUIView();
        assertEquals(2, component.getExpressioPackageVOSize());
        assertEquals(2, panel.mBarAdapter.getItemCount());
        assertEquals(3, panel.mExpressionAdapter.getCount());

        PreviewGridView grid = currentGrid(panel);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        assertEquals("click_expression", last().name);
        assertEquals("/:b", ((com.taobao.message.chat.component.expression.base.ExpressionVO) last().object).value);
        assertEquals(0, last().intArg0);
        assertEquals(1, last().intArg1);

        // The default package's second page holds its third expression alone.
        panel.mViewPager.setCurrentItem(1, false);
        grid = currentGrid(panel);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals("/:c", ((com.taobao.message.chat.component.expression.base.ExpressionVO) last().object).value);
        assertEquals(2, last().intArg1);

        // The second tab of the bar shows the second package.
        panel.mBarContainer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        panel.mBarContainer.layout(0, 0, 480, 80);
        panel.mBarContainer.getChildAt(1).findViewById(R.id.iv_icon).performClick();
        assertEquals(2, panel.mViewPager.getCurrentItem());
        grid = currentGrid(panel);
        grid.performItemClick(null, 0, 0);
        assertEquals("/:x", ((com.taobao.message.chat.component.expression.base.ExpressionVO) last().object).value);
        assertEquals(1, last().intArg0);
        assertEquals(0, last().intArg1);
    }

    @Test
    public void withoutTheBarOnlyTheDefaultPackageShows() {
        ExpressionPanel panel = (ExpressionPanel) component.getUIView();
        component.enableBar(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel.findViewById(R.id.exp_toolbar).getVisibility());
        List<ExpressionPackageVO> shown = panel.mExpressionAdapter.getData();
        assertEquals(1, shown.size());
        assertEquals(Long.valueOf(1), shown.get(0).pid);
        assertEquals(2, panel.mExpressionAdapter.getCount());
    }

    @Test
    public void pagesMapToTheirPackagesAcrossTheBar() {
        List<ExpressionPackageVO> data = new ArrayList<>();
        for (int pages : new int[]{2, 3, 1}) {
            ExpressionPackageVO vo = new ExpressionPackageVO();
            vo.pageCount = pages;
            data.add(vo);
        }
        ExpressionPageAdapter adapter = new ExpressionPageAdapter(activity, data);
        assertEquals(6, adapter.getCount());
        assertEquals(0, adapter.calPageNum(0));
        assertEquals(2, adapter.calPageNum(1));
        assertEquals(5, adapter.calPageNum(2));
        assertEquals(6, adapter.calPageNum(3));
        assertEquals(0, adapter.calBarPosition(1));
        assertEquals(1, adapter.calBarPosition(4));
        assertEquals(2, adapter.calBarPosition(5));
        assertEquals(3, adapter.calBarPosition(6));
        assertEquals(1, adapter.calPageNumAtBar(3));
        assertEquals(0, adapter.calPageNumAtBar(5));
        assertEquals(0, adapter.calPageNumAtBar(9));
    }

    private static class TestAccount implements IAccount {
        @Override public long getUserId() { return 7070707L; }
        @Override public String getLongNick() { return null; }
        @Override public String nick() { return "expression-test"; }
        @Override public String prefix() { return null; }
        @Override public int getTargetType() { return 0; }
        @Override public Map<String, Object> getExtMap() { return null; }
        @Override public String getAvtorUrl() { return null; }
        @Override public boolean isLogin(String action, String subKey) { return true; }
        @Override public boolean checkKickOff(String action, String subKey) { return false; }
    }
}
