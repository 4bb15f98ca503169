package com.taobao.message.container.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.message.container.common.DependenciesRepository;
import com.taobao.message.container.common.template.TemplateDataSource;
import com.taobao.message.container.common.template.TemplateStuff;
import com.taobao.message.container.dynamic.template.TemplateRepositoryImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Templates come from the registered remote data source once and are then served from the
 * kit's memory cache until their TTL (from the payload) runs out; a failed fetch gives a bare
 * template.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateRepositoryTest {

    private final List<String> requested = new ArrayList<>();

    private void remote(final String code, final String data) {
        DependenciesRepository.getInstance().registerRepository(TemplateDataSource.class, new TemplateDataSource() {
            @Override
            public void getTemplateFromRemote(TemplateStuff templateStuff, TaskListener<String> listener) {
                requested.add(templateStuff.unique());
                listener.onFinish(code, data, -1L);
            }
        });
    }

    @After
    public void tearDown() {
        DependenciesRepository.getInstance().mDependencies.remove(TemplateDataSource.class);
    }

    @Test
    public void aFetchedTemplateIsServedFromTheCacheAfterwards() {
        remote("SUCCESS", "{\"ttl\":\"600000\",\"modifiedTime\":\"42\"}");
        TemplateRepositoryImpl repository = new TemplateRepositoryImpl();
        String type = TemplateRepositoryImpl.withVersion("card", "t1-" + System.nanoTime());

        TemplateStuff first = repository.getTemplate("tpl", type).timeout(5, TimeUnit.SECONDS).blockingFirst();
        TemplateStuff second = repository.getTemplate("tpl", type).timeout(5, TimeUnit.SECONDS).blockingFirst();

        assertEquals("{\"ttl\":\"600000\",\"modifiedTime\":\"42\"}", first.getTemplateData());
        assertEquals("42", second.modifiedTime);
        assertEquals(0, second.state());
        assertEquals(1, requested.size());
        assertEquals(first, repository.getTemplateFromMemoryByUnique(first.unique(), type));
    }

    @Test
    public void aTemplateWhoseTtlRanOutIsShownStaleAndFetchedAgain() {
        remote("SUCCESS", "{\"ttl\":\"0\"}");
        TemplateRepositoryImpl repository = new TemplateRepositoryImpl();
        String type = TemplateRepositoryImpl.withVersion("card", "t2-" + System.nanoTime());
        repository.getTemplate("tpl", type).timeout(5, TimeUnit.SECONDS).blockingLast();
        android.os.SystemClock.sleep(5);
        try {
            Thread.sleep(5);
        } catch (InterruptedException ignored) {
        }

        List<TemplateStuff> again = repository.getTemplate("tpl", type).timeout(5, TimeUnit.SECONDS).toList().blockingGet();

        assertEquals(TemplateStuff.TIME_INVALID, again.get(0).state());
        assertEquals(2, again.size());
        assertEquals(2, requested.size());
    }

    @Test
    public void aFailedFetchGivesABareTemplateAndCachesNothing() {
        remote("ERROR", null);
        TemplateRepositoryImpl repository = new TemplateRepositoryImpl();
        String type = TemplateRepositoryImpl.withVersion("card", "t3-" + System.nanoTime());

        TemplateStuff result = repository.getTemplate("tpl", type).timeout(5, TimeUnit.SECONDS).blockingFirst();

        assertEquals("tpl", result.id);
        assertNull(result.getTemplateData());
        assertNull(repository.getTemplateFromMemoryByUnique(result.unique(), type));
    }
}
