package com.alibaba.wireless.lst.page.category.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.wireless.lst.page.category.CategoryContract;

import java.util.ArrayList;
import java.util.List;

import app.cache.ProxyRegistry;
import app.common.services.CommonServiceProvider;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;
import rx.functions.Action1;
import start.ProgramServices;
import start.StartTest;

/**
 * The category page's data: the category tree for the user's address, kept in the disk cache so
 * that a later load without force answers from it.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryRepositoryTest {

    private static final String TREE_API = "mtop.1688.lst.category.querycategorytree";

    @Before
    public void setUp() throws InterruptedException {
        MtopStandIn.reset();
        // As AppConfigJob does at start: the login session and the disk cache reach the app
        // through the common proxy.
        ProxyRegistry.setCommonProxy(new CommonServiceProvider(RuntimeEnvironment.getApplication()));
        ProgramServices.register(RuntimeEnvironment.getApplication());
        ProgramServices.signIn("u1", "S1", "330000,330100");
    }

    @After
    public void tearDown() {
        new StartTest().signOut();
        SDKConfig.getInstance().setGlobalDeviceId(null);
        MtopStandIn.reset();
    }

    private static List<CategoryContract.Model> await(Observable<List<CategoryContract.Model>> tree) throws InterruptedException {
        final List<List<CategoryContract.Model>> got = new ArrayList<>();
        tree.subscribe(new Action1<List<CategoryContract.Model>>() {
            @Override
            public void call(List<CategoryContract.Model> models) {
                got.add(models);
            }
        });
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, got.size());
        return got.get(0);
    }

    @Test
    public void forcedLoadFetchesTheTreeAndALaterLoadAnswersFromTheCache() throws Exception {
        MtopStandIn.put(TREE_API, "1.0",
                "{\"model\":{\"categoryList\":[{\"id\":\"7\",\"name\":\"粮油\"},{\"id\":\"8\",\"name\":\"饮料\"}]}}");
        CategoryRepository repository = new CategoryRepository();

        List<CategoryContract.Model> fetched = await(repository.queryCategoryTree(true));
        assertEquals(2, fetched.size());
        assertEquals("粮油", fetched.get(0).name);
        assertNotNull(MtopStandIn.lastCall(TREE_API));
        assertTrue(MtopStandIn.lastCall(TREE_API).data.contains("330000,330100"));

        MtopStandIn.reset();
        List<CategoryContract.Model> cached = await(repository.queryCategoryTree(false));
        assertEquals("8", cached.get(1).id);
        assertNull(MtopStandIn.lastCall(TREE_API));
    }
}
