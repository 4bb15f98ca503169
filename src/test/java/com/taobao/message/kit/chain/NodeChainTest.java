package com.taobao.message.kit.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The data SDK's node chains: each node's output feeds the next, an error skips to the next
 * error-resume node, and an error left unhandled reaches the callback through the error hooks.
 */
@RunWith(RobolectricTestRunner.class)
public class NodeChainTest {

    private static final Scheduler NOW = new Scheduler() {
        @Override
        public void run(BaseRunnable runnable) {
            runnable.run();
        }
    };

    private static final IdentifierSupport ID = new IdentifierSupport() {
        @Override
        public String getIdentifier() {
            return "u1";
        }

        @Override
        public String getType() {
            return "im_cc";
        }
    };

    private static INode<Integer, Integer> add(final int n) {
        return new INode<Integer, Integer>() {
            @Override
            public void handle(Integer content, Map<String, Object> callContext, Subscriber<Integer> subscriber) {
                callContext.put("last", n);
                subscriber.onNext(content + n);
                subscriber.onCompleted();
            }
        };
    }

    private static final INode<Integer, Integer> FAIL = new INode<Integer, Integer>() {
        @Override
        public void handle(Integer content, Map<String, Object> callContext, Subscriber<Integer> subscriber) {
            subscriber.onError(new IllegalStateException("boom"));
        }
    };

    private static AbstractChainExecutor executor(final NodeBuilder builder) {
        return new AbstractChainExecutor(ID) {
            @Override
            public NodeBuilder getNodeBuilder(int subscribeType) {
                return subscribeType == 1 ? builder : null;
            }
        };
    }

    private static class Result implements DataCallback<Integer> {
        final List<Integer> data = new ArrayList<>();
        boolean completed;
        Object error;

        @Override
        public void onData(Integer d) {
            data.add(d);
        }

        @Override
        public void onComplete() {
            completed = true;
        }

        @Override
        public void onError(String errorCode, String errorMsg, Object e) {
            error = e;
        }
    }

    @Test
    public void nodesRunInOrderAndShareContext() {
        Result result = new Result();
        Map<String, Object> context = new java.util.HashMap<>();
        executor(new NodeBuilder().nextNode(add(1)).nextNode(add(10))).execute(1, 5, context, result, NOW);
        assertEquals(Collections.singletonList(16), result.data);
        assertTrue(result.completed);
        assertEquals(10, context.get("last"));
    }

    @Test
    public void errorResumeNodeReplacesFailure() {
        Result result = new Result();
        IErrorResumeNextNode<Integer> fallback = new IErrorResumeNextNode<Integer>() {
            @Override
            public void handle(Throwable content, Map<String, Object> callContext, Subscriber<Integer> subscriber) {
                subscriber.onNext(-1);
                subscriber.onCompleted();
            }
        };
        executor(new NodeBuilder().nextNode(FAIL).nextNode(fallback).nextNode(add(1))).execute(1, 5, null, result, NOW);
        assertEquals(Collections.singletonList(0), result.data);
        assertTrue(result.completed);
    }

    @Test
    public void unhandledErrorGoesThroughHooks() {
        Result result = new Result();
        AbstractChainExecutor chain = executor(new NodeBuilder().nextNode(FAIL).nextNode(add(1)));
        final List<AbstractChainExecutor.OnErrorHookCallback> held = new ArrayList<>();
        chain.addOnErrorHook(new AbstractChainExecutor.OnErrorHook() {
            @Override
            public boolean hook(Map<String, Object> context, AbstractChainExecutor.OnErrorHookCallback callback) {
                held.add(callback);
                return true;
            }
        });
        chain.execute(1, 5, null, result, NOW);
        assertTrue(result.data.isEmpty());
        assertEquals(null, result.error);
        held.get(0).callback();
        assertTrue(result.error instanceof IllegalStateException);
    }
}
