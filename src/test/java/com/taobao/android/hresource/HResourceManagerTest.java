package com.taobao.android.hresource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.android.hresource.interactors.AgentResourceInteractor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The resource manager enters a scene only once it is set up and switched on, never the "left page"
 * scene 0 and never the scene it is already in; on a phone without a maker's service the requests go
 * to the empty interactor.
 */
@RunWith(RobolectricTestRunner.class)
public class HResourceManagerTest {

    @After
    public void reset() {
        HResourceManager manager = HResourceManager.getInstance();
        manager.initStatus.set(false);
        manager.openStatus.set(false);
        manager.currentScene.set(HResourceManager.SCENE_ACTIVITY_DESTROY);
    }

    @Test
    public void scenesAreEnteredOnlyWhenOpenAndNew() {
        HResourceManager manager = HResourceManager.getInstance();
        assertFalse(manager.enterScene(3, "detail"));

        manager.initWithContext(RuntimeEnvironment.getApplication(), true);
        assertFalse(manager.enterScene(3, "detail"));

        manager.onStatusChanged(true);
        assertTrue(manager.enterScene(3, "detail"));
        assertEquals(3, manager.currentScene.get());
        assertFalse(manager.enterScene(3, "detail again"));
        assertFalse(manager.enterScene(HResourceManager.SCENE_ACTIVITY_DESTROY));
        assertTrue(manager.enterScene(4, "cart"));
        assertEquals(4, manager.currentScene.get());

        assertEquals("EmptyResourceInteractor", AgentResourceInteractor.getInstance().resourceInteractor.getName());
        assertFalse(manager.works());
    }
}
