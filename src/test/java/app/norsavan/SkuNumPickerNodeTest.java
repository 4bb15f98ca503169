package app.norsavan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.lst.components.common.NewSkuNumPicker;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.DinamicXEngineRouter;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.util3.AppContext;

/**
 * The template count picker: a click adds or takes one buying unit, a typed count is rounded up to whole units,
 * both within the limit rounded down to whole units; the template hears the count and, for clicks and typing,
 * which one it was.
 */
@RunWith(RobolectricTestRunner.class)
public class SkuNumPickerNodeTest {
    private static final long CHANGED = 5288679823228297259L;
    private static final long ADDED = 9859232857319495L;
    private static final long TYPED = -4172542290325961950L;
    private static final long MAX = 4685059058088862807L;
    private static final long STEP = 4694181174831931477L;
    private static final long MIN = 4707923134416872308L;
    private static final long CURRENT = 5885795224709947015L;

    private final List<String> events = new ArrayList<>();
    private NewSkuNumPicker picker;
    private Activity activity;
    private DXRuntimeContext context;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        DinamicXEngine engine = new DinamicXEngineRouter(new DXEngineConfig.Builder(null).build()).getEngine();
        engine.registerEventHandler(42L, new DXAbsEventHandler() {
            @Override
            public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
                if (event instanceof SkuNumChangedEvent) {
                    SkuNumChangedEvent changed = (SkuNumChangedEvent) event;
                    events.add("changed:" + changed.baseNum + "->" + changed.num + "/" + changed.changeType);
                } else {
                    events.add("event:" + event.getEventId());
                }
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = new DXRuntimeContext(engine);
        context.setRootView(new DXRootView(activity));

        picker = render(activity, context, 3);
    }

    /** A node as a template sets it up; a null minimum is a template that never sets it. */
    private static NewSkuNumPicker render(Activity activity, DXRuntimeContext context, Integer min) {
        SkuNumPickerNode node = new SkuNumPickerNode();
        node.setDXRuntimeContext(context);
        node.bindEvent(CHANGED, 42L, new Object[0]);
        node.bindEvent(ADDED, 42L, new Object[0]);
        node.bindEvent(TYPED, 42L, new Object[0]);
        node.onSetIntAttribute(MAX, 10);
        node.onSetIntAttribute(STEP, 0);
        if (min != null) {
            node.onSetIntAttribute(MIN, min);
        }
        node.onSetIntAttribute(CURRENT, 3);
        NewSkuNumPicker view = (NewSkuNumPicker) node.onCreateView(activity);
        node.onRenderView(activity, view);
        return view;
    }

    @Test
    public void aClickAddsOneUnitUpToTheWholeUnitLimit() {
        picker.numChangeListener.onNumChanged(3, 1);
        picker.numChangeListener.onNumChanged(7, 1);

        assertEquals("[changed:3->6/1, event:" + ADDED + ", changed:7->9/1, event:" + ADDED + "]", events.toString());
    }

    @Test
    public void aTypedCountIsRoundedUpToWholeUnits() {
        picker.numChangeListener.onNumChanged(4, 2);
        picker.numChangeListener.onNumChanged(0, 2);

        assertEquals("[changed:4->6/2, event:" + TYPED + ", changed:0->3/2, event:" + TYPED + "]", events.toString());
    }

    @Test
    public void withoutAMinimumCountAClickAddsOne() {
        NewSkuNumPicker plain = render(activity, context, null);
        plain.numChangeListener.onNumChanged(3, 1);

        assertEquals("[changed:3->4/1, event:" + ADDED + "]", events.toString());
    }
}
