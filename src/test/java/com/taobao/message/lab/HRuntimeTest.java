package com.taobao.message.lab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.core.Adapter;
import com.taobao.message.lab.comfrm.core.Component;
import com.taobao.message.lab.comfrm.core.Dependency;
import com.taobao.message.lab.comfrm.core.Effect;
import com.taobao.message.lab.comfrm.core.State;
import com.taobao.message.lab.comfrm.core.Transformer;
import com.taobao.message.lab.comfrm.core.ViewBuilder;
import com.taobao.message.lab.comfrm.core.ViewObject;
import com.taobao.message.lab.comfrm.inner.HRuntime;
import com.taobao.message.lab.comfrm.inner.Render;
import com.taobao.message.lab.comfrm.support.page.PageState;
import com.taobao.message.lab.comfrm.support.page.RouteParseEffect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The component runtime: the first action renders the initial state; the route effect turns the
 * intent's extras into a writePageParam action, whose new state (a new object) renders again.
 */
@RunWith(RobolectricTestRunner.class)
public class HRuntimeTest {

    static class PageView extends ViewObject {
        final Map<String, String> params;

        PageView(Map<String, String> params) {
            this.params = params;
        }
    }

    @Test
    public void routeParamsReachStateAndRender() throws Exception {
        final Intent intent = new Intent().putExtra("targetId", "42");
        final List<Map<String, String>> rendered = new ArrayList<>();
        final CountDownLatch twoRenders = new CountDownLatch(2);
        Component<State> page = new Component<State>() {
            public State initState() {
                return new PageState(new HashMap<String, String>());
            }

            public Transformer<State> transformer() {
                return new Transformer<State>() {
                    @SuppressWarnings("unchecked")
                    public State transform(Action action, State state) {
                        if ("writePageParam".equals(action.getName())) {
                            return new PageState((Map<String, String>) action.getData());
                        }
                        return state;
                    }
                };
            }

            public Effect<State> effect() {
                return new RouteParseEffect(intent);
            }

            public ViewBuilder<State> viewBuilder() {
                return new ViewBuilder<State>() {
                    public ViewObject build(State state) {
                        return new PageView(((PageState) state).getReqParam());
                    }
                };
            }

            public List<Dependency> dependencies() {
                return null;
            }

            public Adapter<State> dependencyAdapter() {
                return null;
            }
        };

        HRuntime runtime = new HRuntime(new Render() {
            public void render(ViewObject viewObject, ActionDispatcher dispatcher) {
                rendered.add(((PageView) viewObject).params);
                twoRenders.countDown();
            }
        });
        runtime.initComponent(page);

        assertTrue(twoRenders.await(5, TimeUnit.SECONDS));
        assertTrue(rendered.get(0).isEmpty());
        assertEquals("42", rendered.get(1).get("targetId"));
    }
}
