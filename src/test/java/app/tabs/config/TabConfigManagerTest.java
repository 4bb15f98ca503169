package app.tabs.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lstretailer.main.tcc.tab.TabListModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.uiconfig.UiConfigStore;

/**
 * The bottom tab model: the remote copy kept in preferences is used only when every tab has a URL; icons that are
 * not local yet are swapped for the bundled ones by tab name.
 */
@RunWith(RobolectricTestRunner.class)
public class TabConfigManagerTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        TabConfigManager.instance = null;
        UiConfigStore.instance = null;
    }

    @After
    public void tearDown() {
        context.getSharedPreferences("lst_ui_config", Context.MODE_PRIVATE).edit().clear().commit();
        TabConfigManager.instance = null;
        UiConfigStore.instance = null;
    }

    private static TabListModel.TccTabModel tab(String name, String url, String icon) {
        TabListModel.TccTabModel tab = new TabListModel.TccTabModel();
        tab.name = name;
        tab.url = url;
        tab.normalImage = icon;
        tab.selectedImage = icon;
        return tab;
    }

    private void storeRemoteModel(TabListModel.TccTabModel... tabs) {
        TabListModel model = new TabListModel();
        model.tabList = new ArrayList<>();
        for (TabListModel.TccTabModel tab : tabs) {
            model.tabList.add(tab);
        }
        context.getSharedPreferences("lst_ui_config", Context.MODE_PRIVATE).edit()
                .putString("tcc_tabbar", JSON.toJSONString(model)).commit();
    }

    @Test
    public void aCompleteRemoteModelIsUsedAndMissingIconsFallBackToBundledOnes() {
        storeRemoteModel(
                tab("home", "https://m.example.com/home", "asset:///remote_home.png"),
                tab("cart", "https://m.example.com/cart", "file:///no/such/cart.png"));

        TabListModel model = TabConfigManager.getInstance().getTabModel(context);

        assertEquals(2, model.tabList.size());
        assertEquals("https://m.example.com/cart", model.tabList.get(1).url);
        // local icons stay; the cart icons are not on the device, so the bundled cart icons stand in
        assertEquals("asset:///remote_home.png", model.tabList.get(0).normalImage);
        assertEquals("asset:///downbar_receipt.png", model.tabList.get(1).normalImage);
        assertEquals("asset:///downbar_receipt_hl.png", model.tabList.get(1).selectedImage);
    }

    @Test
    public void aRemoteModelWithATabWithoutUrlIsNotUsed() {
        storeRemoteModel(
                tab("home", "https://m.example.com/home", "asset:///remote_home.png"),
                tab("me", "", "asset:///remote_me.png"));
        TabConfigManager manager = TabConfigManager.getInstance();
        TabListModel cached = manager.readCachedModel();

        assertEquals(2, cached.tabList.size());
        assertNull(manager.validateModel(context, cached));
        // falls back to the bundled config (assets lst_ui_config): its four tabs, the cart third
        TabListModel bundled = manager.getTabModel(context);
        assertEquals(4, bundled.tabList.size());
        assertEquals("cart", bundled.tabList.get(2).name);
    }

    @Test
    public void aStoredConfigThatDoesNotFitTheModelFallsBackToTheBundledOne() {
        context.getSharedPreferences("lst_ui_config", Context.MODE_PRIVATE).edit()
                .putString("tcc_tabbar", "{\"tabList\":\"home\"}").commit();

        TabListModel model = TabConfigManager.getInstance().getTabModel(context);

        assertEquals(4, model.tabList.size());
        assertEquals("cart", model.tabList.get(2).name);
    }
}
