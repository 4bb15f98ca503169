package com.taobao.message.container.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.message.container.config.adapter.IDefaultFetcher;
import com.taobao.message.container.config.adapter.IRemoteFetcher;
import com.taobao.message.container.config.base.ConfigurableModule;
import com.taobao.message.container.config.base.ModuleManager;
import com.taobao.message.container.config.data.ResourceRepository;
import com.taobao.message.container.config.data.node.FetchLocalNode;
import com.taobao.message.container.config.db.DatabaseManager;
import com.taobao.message.container.config.model.ResourceModel;
import com.taobao.message.container.config.model.ResourcePackage;
import com.taobao.message.container.config.model.ResourceRequest;
import com.taobao.message.container.config.model.Scene;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

/**
 * Page resource configs: a scene that has no stored model is fetched from the server and kept in
 * the database, so the next fetch is served locally; scenes with neither get the defaults, and a
 * force_local fetch never goes to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceRepositoryTest {

    private final List<ResourceRequest> remoteCalls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The database manager is a process-wide singleton; each test opens its own database.
        Field instance = DatabaseManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private ResourceRepository init(String identifier) {
        ConfigurableModule.init(identifier, new IRemoteFetcher() {
            @Override
            public Observable<List<ResourceModel>> fetchResource(ResourceRequest request) {
                remoteCalls.add(request);
                List<ResourceModel> list = new ArrayList<>();
                for (Scene scene : request.getSceneList()) {
                    list.add(new ResourceModel(scene, "", "{\"from\":\"server\"}", "chat", 1,
                            System.currentTimeMillis() + 3600_000L));
                }
                return Observable.just(list);
            }

            @Override
            public Observable<List<ResourceModel>> preFetchResource(ResourceRequest request) {
                return fetchResource(request);
            }
        }, new IDefaultFetcher() {
            @Override
            public List<ResourceModel> fetchDefault(List<Scene> sceneList) {
                List<ResourceModel> list = new ArrayList<>();
                for (Scene scene : sceneList) {
                    list.add(new ResourceModel(scene, "", "{\"from\":\"default\"}", "chat", 0, 0L));
                }
                return list;
            }
        }, null);
        return ModuleManager.INSTANCE.get(ResourceRepository.class, identifier);
    }

    @Test
    public void aRemoteModelIsStoredAndThenServedLocally() {
        ResourceRepository repository = init("user-" + System.nanoTime());
        Scene scene = new Scene("mpm_chat_1", "conv-1", null);
        ResourceRequest request = new ResourceRequest(1, Collections.singletonList(scene), "remote_while_invalid_local");

        List<ResourceModel> first = repository.fetchAsync(request).timeout(10, TimeUnit.SECONDS).blockingFirst();
        List<ResourceModel> second = repository.fetchAsync(request).timeout(10, TimeUnit.SECONDS).blockingFirst();

        assertEquals(1, first.size());
        assertEquals("{\"from\":\"server\"}", first.get(0).getResJson());
        assertEquals(1, second.size());
        assertEquals("conv-1", second.get(0).getScene().getDScene());
        assertEquals("{\"from\":\"server\"}", second.get(0).getResJson());
        assertEquals(1, remoteCalls.size());
    }

    @Test
    public void theLocalNodeFillsAPackageWithTheStoredModels() {
        String identifier = "user-" + System.nanoTime();
        ResourceRepository repository = init(identifier);
        Scene scene = new Scene("mpm_chat_6", "conv-6", null);
        ResourceRequest request = new ResourceRequest(1, Collections.singletonList(scene), "remote_while_invalid_local");
        repository.fetchAsync(request).timeout(10, TimeUnit.SECONDS).blockingFirst();

        ResourcePackage pkg = Observable.just(new ResourcePackage(request, null))
                .compose(new FetchLocalNode(identifier)).blockingFirst();
        assertEquals(1, pkg.getModels().size());
        assertEquals("conv-6", pkg.getModels().get(0).getScene().getDScene());
    }

    @Test
    public void forceLocalGivesDefaultsWithoutAskingTheServer() {
        ResourceRepository repository = init("user-" + System.nanoTime());
        Scene scene = new Scene("mpm_chat_2", "conv-2", null);

        List<ResourceModel> models = repository.fetchSync(new ResourceRequest(1, Collections.singletonList(scene), "force_local"));

        assertEquals(1, models.size());
        assertEquals("{\"from\":\"default\"}", models.get(0).getResJson());
        assertTrue(remoteCalls.isEmpty());
    }

    @Test
    public void removingOneSceneKeepsAnotherOfTheSamePage() {
        ResourceRepository repository = init("user-" + System.nanoTime());
        Scene kept = new Scene("mpm_chat_3", "conv-3", null);
        Scene removed = new Scene("mpm_chat_3", "conv-4", null);
        repository.fetchAsync(new ResourceRequest(1, java.util.Arrays.asList(kept, removed), "remote_while_invalid_local"))
                .timeout(10, TimeUnit.SECONDS).blockingFirst();

        repository.removeStore(Collections.singletonList(removed));
        repository.removeCache(Collections.singletonList(kept));

        List<ResourceModel> models = repository.fetchAsync(new ResourceRequest(1, java.util.Arrays.asList(kept, removed), "force_local"))
                .timeout(10, TimeUnit.SECONDS).blockingFirst();
        assertEquals(1, models.size());
        assertEquals("conv-3", models.get(0).getScene().getDScene());
    }

    @Test
    public void eachAccountKeepsItsOwnStoredModels() {
        ResourceRepository first = init("user-" + System.nanoTime());
        Scene scene = new Scene("mpm_chat_5", "conv-5", null);
        first.fetchAsync(new ResourceRequest(1, Collections.singletonList(scene), "remote_while_invalid_local"))
                .timeout(10, TimeUnit.SECONDS).blockingFirst();

        ResourceRepository second = init("user-" + System.nanoTime());
        List<ResourceModel> models = second.fetchAsync(new ResourceRequest(1, Collections.singletonList(scene), "force_local"))
                .timeout(10, TimeUnit.SECONDS).blockingFirst();
        assertTrue(models.isEmpty());
    }
}
