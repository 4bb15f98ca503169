package com.taobao.message.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.layer.RemoteInterfaceProxy;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.dynamic.container.DynamicActivity;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.ui.component.background.BackgroundComponent;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderComponent;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.container.ui.layer.CommonLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A page of the dynamic container renders the layers its config names, assembles components into
 * them, and routes events: bubbling up through extensions and handlers, down by notify, and across
 * layers through LayerTransactor.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicContainerTest {

    public interface Title {
        void setTitle(String title);
    }

    public static class TestLayer extends BaseLayer<Object> {
        public TextView view;
        public final List<String> handled = new ArrayList<>();
        public final RemoteInterfaceProxy<Child, Title> titleProxy = new RemoteInterfaceProxy<Child, Title>() {
            @Override
            public String method2Event(String method) {
                return "setTitle".equals(method) ? "event.title.set" : null;
            }
        };

        @Override
        public void componentWillMount(Object props) {
            super.componentWillMount(props);
            view = new TextView(getRuntimeContext().getContext());
            registerEventHandler("event.child.click", event -> handled.add(event.name));
        }

        @Override
        public View getUIView() {
            return view;
        }

        @Override
        public Object getChildProps(String componentName, Object props) {
            return "child-props";
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> T getRemoteInterface(Class<T> target) {
            return target == Title.class ? (T) titleProxy.newProxy(Title.class) : super.getRemoteInterface(target);
        }

        @NonNull
        @Override
        public String getName() {
            return "layer.test.p6";
        }
    }

    public static class Child extends AbsComponent<String> {
        public final List<String> received = new ArrayList<>();

        @Override
        public void onReceive(NotifyEvent<?> event) {
            super.onReceive(event);
            received.add(event.name + "=" + event.object);
        }

        @NonNull
        @Override
        public String getName() {
            return "component.test.child";
        }
    }

    public static class Guard extends ComponentExtension<AbsComponent> {
        @Override
        public boolean handleEvent(BubbleEvent<?> event) {
            return "event.child.blocked".equals(event.name);
        }

        @Override
        public String getName() {
            return "extension.test.guard";
        }
    }

    private DynamicContainer render(ComponentInfo info) {
        return render(info, Robolectric.buildActivity(DynamicActivity.class).setup().get());
    }

    private DynamicContainer render(ComponentInfo info, DynamicActivity activity) {
        ClassPool.instance().put("layer.test.p6", TestLayer.class);
        ClassPool.instance().put(CommonLayer.NAME, CommonLayer.class);
        DynamicContainer container = new DynamicContainer(activity, "user");
        activity.mContainer = container;
        container.getComponentFactory().injectComponent(new HeaderComponent(), CommonLayer.HEADER_C_ID);
        container.getComponentFactory().injectComponent(new BackgroundComponent(), CommonLayer.BACKGROUND_C_ID);
        container.render(Collections.singletonList(info));
        shadowOf(Looper.getMainLooper()).idle();
        return container;
    }

    private static ComponentInfo layerInfo() {
        ComponentInfo info = new ComponentInfo();
        info.name = "layer.test.p6";
        info.bizId = "main";
        info.zIndex = 2;
        return info;
    }

    @Test
    public void pageRendersTheLayersOfItsConfig() {
        DynamicContainer container = render(layerInfo());

        assertEquals(1, container.getLayerCount());
        TestLayer layer = (TestLayer) container.getLayerAt(0);
        assertSame(container.getView(), layer.getUIView().getParent());
        assertEquals(2f, layer.getUIView().getElevation(), 0f);
        assertEquals("main", layer.getId());
        assertSame(layer, container.findLayerById("main").blockingFirst());
        assertEquals("layer.test.p6", layer.getRuntimeContext().getComponentInfo().name);
    }

    @Test
    public void refreshKeepsAListedLayerAndRemovingALayerTakesItOut() {
        DynamicContainer container = render(layerInfo());
        TestLayer layer = (TestLayer) container.getLayerAt(0);

        container.refresh(Collections.singletonList(layerInfo()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getLayerCount());
        assertSame(container.getView(), layer.getUIView().getParent());

        assertEquals(0, container.removeLayer("layer.test.p6"));
        assertEquals(0, container.getLayerCount());
        assertNull(layer.getUIView().getParent());
    }

    @Test
    public void childEventsBubbleThroughExtensionsToTheLayer() {
        ComponentExtensionManager.instance().addExtension(new Guard());
        TestLayer layer = (TestLayer) render(layerInfo()).getLayerAt(0);
        Child child = new Child();
        ComponentInfo childInfo = new ComponentInfo();
        childInfo.extensions = "[\"extension.test.guard\"]";
        child.onCreate(new com.taobao.message.container.common.component.RuntimeContext(layer.getRuntimeContext().getOpenContext(), childInfo));

        List<IComponentized> seen = new ArrayList<>();
        layer.observeComponentByName("component.test.child").subscribe(seen::add);
        layer.assembleComponent(child);

        assertEquals(Collections.singletonList(child), seen);
        assertEquals("child-props", child.getProps());
        assertSame(layer, child.getParent());
        assertFalse(child.dispatch(new BubbleEvent<>("event.child.other")));
        assertTrue(child.dispatch(new BubbleEvent<>("event.child.click")));
        assertTrue(child.dispatch(new BubbleEvent<>("event.child.blocked")));
        assertEquals(Collections.singletonList("event.child.click"), layer.handled);

        layer.onReceive(new NotifyEvent<>("event.page.resume", 1));
        assertEquals(Collections.singletonList("event.page.resume=1"), child.received);
    }

    @Test
    public void otherComponentsReachALayerThroughItsTransactor() {
        DynamicContainer container = render(layerInfo());
        TestLayer layer = (TestLayer) container.getLayerAt(0);
        LayerTransactor<Object> transactor = LayerTransactor.<Object>createRemoteTransactor("layer.test.p6", container).blockingFirst();

        Title title = transactor.getRemoteInterface(Title.class);
        title.setTitle("before subscribe");
        Child child = new Child();
        layer.titleProxy.subscribe(child);
        title.setTitle("Shop");
        assertEquals(java.util.Arrays.asList("event.title.set=before subscribe", "event.title.set=Shop"), child.received);

        List<String> answers = new ArrayList<>();
        transactor.call(new Event<>("event.header.left.click"), event -> answers.add(event.name));
        layer.dispatch(new BubbleEvent<>("event.header.left.click"));
        layer.dispatch(new BubbleEvent<>("event.header.right.click"));
        assertEquals(Collections.singletonList("event.header.left.click"), answers);
        assertNull(transactor.getRemoteInterface(Runnable.class));
    }

    @Test
    public void commonLayerShowsTheNavigationBarOfItsConfig() {
        ComponentInfo info = new ComponentInfo();
        info.name = CommonLayer.NAME;
        info.bizData = "{\"naviBar\":{\"useActionBar\":false,\"title\":{\"attr\":{\"viewType\":\"text\",\"viewValue\":\"Chat\"}}}}";
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        DynamicContainer container = render(info, activity);
        HeaderComponent header = (HeaderComponent) container.getComponentFromMemory(HeaderComponent.NAME, CommonLayer.HEADER_C_ID);

        TextView title = (TextView) header.getItemView("title");
        assertEquals("Chat", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());

        HeaderContract.Interface remote = LayerTransactor.createRemoteTransactor(CommonLayer.NAME, container)
                .blockingFirst().getRemoteInterface(HeaderContract.Interface.class);
        DynamicViewVO shop = new DynamicViewVO();
        shop.attr = new Attr();
        shop.attr.viewType = "text";
        shop.attr.viewValue = "Shop";
        remote.setTitle(shop);
        assertEquals("Shop", title.getText().toString());

        header.getItemView("left").performClick();
        assertTrue(activity.isFinishing());
    }
}
