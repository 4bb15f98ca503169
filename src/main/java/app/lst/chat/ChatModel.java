/*
 * Supplies the chat page's data: the menu list and chatbot replies. The menu list is read from
 * remote config, falls back to a bundled JSON asset, and is parsed synchronously on the caller's
 * thread. Replies are fetched through ChatService; the request runs on the io scheduler and its
 * result is delivered on the Android main thread.
 */
package app.lst.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.page.chat.ChatContract;
import com.alibaba.wireless.lst.page.chat.model.MenuItemModel;

import app.util.AssetReader;
import app.orange.config.ConfigService2;
import app.util3.AppContext;
import app.service3.ServiceManager;
import app.service2.Services;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatModel implements ChatContract.Model {

    public static ChatModel instance;

    public static ChatModel getInstance() {
        if (instance == null) {
            instance = new ChatModel();
        }
        return instance;
    }

    @Override
    public List<MenuItemModel> getMenuConfig() {
        // The config service may be unavailable; json then stays null and the asset is used.
        ConfigService2 configService = ServiceManager.getOrCreate(ConfigService2.class);
        String json = null;
        if (configService != null) {
            json = configService.getConfig("lst_chat_config", "chat_menu_list"
                    , null);
        }

        // Falls back to the bundled menu list when no remote config exists
        if (json == null) {
            json = AssetReader.readAsset("chat_init_menu_list.json", AppContext.getApplication());
        }

        // parseArray maps each element of the JSON array to a MenuItemModel.
        return JSON.parseArray(json, MenuItemModel.class);
    }

    @Override
    public Observable<String> queryChatResponse(String sessionId, String query, String params) {
        return Services.getNetService().create(ChatService.class)
                .queryChatResponse(sessionId, query, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
