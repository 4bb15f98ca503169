/*
 * Exposes native app features to pages through the GarsaVex bridge: at startup it registers plugin
 * executors under string keys, and the bridge calls an executor's execute with an action name, a
 * JSON string of arguments and a callback. The executors defined here parse the arguments with
 * fastjson, choose a branch by action name and answer through onSuccess or onError. ImPlugin runs
 * its IM requests on the io scheduler and delivers results on the main thread. Most of those
 * requests are held in one CompositeSubscription that release() cancels.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.im.model.IMConversation;
import com.alibaba.wireless.lst.im.model.IMGroupMember;
import com.alibaba.wireless.lst.share.ShareSDKProxy;
import com.alibaba.wireless.lst.share.ui.OnekeyShare;
import com.alibaba.wireless.lst.garsavex.GarsaVex;
import com.alibaba.wireless.lstretailer.TaoPasswordDetector;
import com.alibaba.wireless.lstretailer.main.MainActivity;
import com.alibaba.wireless.lstretailer.main.tcc.TccMainActivity;
import com.alibaba.wireless.message.MessageFragment;
import com.alibaba.wireless.user.UserInfo;
import com.taobao.login4android.Login;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.update.datasource.UpdateDataSource;

import app.ui.ServiceHolder;
import app.ui.helper.PriceFormatter;
import app.util3.AppContext;
import app.chat.launcher.ImManager;
import initengine.task.AppStartable;
import app.navigation.ActivityStack;
import app.bridge.JsonUtils2;
import app.member.logout.EmptyLogoutCallback;
import app.service3.ServiceManager;
import app.account.UserManager;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Registers the GarsaVex bridge plugins under the names pages use to reach them. Each key maps to a
 * plugin class, so renaming a key breaks every page that calls it by the old name.
 */
public class GarsaVexPluginJob implements AppStartable {

    @Override
    public void start(Application application) {
        // Plugins are registered once per app start. The IMC key points at an executor defined in
        // MessageFragment rather than in this class.
        GarsaVex.registerPlugin("IM", ImPlugin.class);
        GarsaVex.registerPlugin("IMC", MessageFragment.TabTinyPlugin.class);
        GarsaVex.registerPlugin("SHARE", SharePlugin2.class);
        GarsaVex.registerPlugin("NAV", NavPlugin.class);
        GarsaVex.registerPlugin("APP", AppPlugin.class);
        GarsaVex.registerPlugin("USER", UserPlugin.class);
        GarsaVex.registerPlugin("RENREVIK", RenreVikPlugin.class);
    }

    /**
     * Handles app-level actions. checkAppVersion starts an update check and never touches the
     * callback. getAppVersion answers with the version name. Any other action is ignored with no
     * callback.
     */
    public static class AppPlugin implements GarsaVex.PluginExecutor {

        @Override
        public void execute(Context context, String action, String args, GarsaVex.PluginExecutor.PluginCallback callback) {

            if ("checkAppVersion".equals(action)) {
                // Both flags are passed as false. The outcome is handled inside the update data
                // source, not reported to the page.
                UpdateDataSource.getInstance().startUpdate(false, false);

            } else if ("getAppVersion".equals(action)) {
                callback.onSuccess(AppContext.getVersionName());
            }
        }

        /**
         * Holds no resources, so there is nothing to release. The same applies to the empty
         * release methods of the other plugins here.
         */
        @Override
        public void release() {

        }
    }

    /**
     * Supports only clearHistory, which finishes activities through ActivityStack. Unparseable
     * args or any other action do nothing and never call back.
     */
    public static class NavPlugin implements GarsaVex.PluginExecutor {

        @Override
        public void execute(Context context, String action, String args, GarsaVex.PluginExecutor.PluginCallback callback) {

            if ("clearHistory".equals(action)) {
                JSONObject jsonObject = JSON.parseObject(args);
                if (jsonObject != null) {
                    // A missing index or len key becomes -1. The values are handed unchanged to
                    // ActivityStack along with the two main activity classes.
                    int index = JsonUtils2.getIntOrDefault(jsonObject, "index", -1);
                    int len = JsonUtils2.getIntOrDefault(jsonObject, "len", -1);
                    ActivityStack.getInstance().finishActivities(index, len, MainActivity.class, TccMainActivity.class);

                }
            }
        }

        @Override
        public void release() {

        }
    }

    /**
     * Parses args and calls Login.navByScene with the page's scene. If args do not parse, nothing
     * happens and no callback is made.
     */
    public static class RenreVikPlugin implements GarsaVex.PluginExecutor {

        @Override
        public void execute(Context context, String action, String args, PluginCallback callback) {
            if ("renreVik".equals(action)) {
                JSONObject jsonObject = JSON.parseObject(args);
                if (jsonObject != null) {
                    // A missing scene is passed as null. A missing site falls back to 3.
                    Login.navByScene(context, jsonObject.getString("scene"), JsonUtils2.getIntOrDefault(jsonObject, "site", 3));
                }
            }
        }

        @Override
        public void release() {

        }
    }

    public static class UserPlugin implements GarsaVex.PluginExecutor {

        @Override
        public void execute(Context context, String action, String args, PluginCallback callback) {

            // Relogin needs an Activity, so a call with a non-Activity context, or any other
            // action, is ignored without calling back.
            if ("logout".equals(action) && context instanceof Activity) {
                Activity activity = (Activity) context;
                // The logout callback is an EmptyLogoutCallback, and the login flow comes from
                // UserManager for the same activity.
                ServiceHolder.getInstance().relogin(activity, new EmptyLogoutCallback(null), ServiceManager.get(UserManager.class).createLoginFlow(activity));
            }
        }

        @Override
        public void release() {

        }
    }

    /**
     * Handles two actions. openWX copies the password from args to the clipboard and then opens
     * the WeChat app through the share SDK. lingkouling only copies. Neither action calls back.
     */
    public static class SharePlugin2 implements GarsaVex.PluginExecutor {

        @Override
        public void execute(Context context, String action, String args, PluginCallback callback) {

            if ("openWX".equals(action)) {

                // The copy happens before the share call, so the text is already on the clipboard
                // when the other app opens.
                copyPasswordToClipboard(context, args);

                //打开微信
                OnekeyShare onekeyShare = new OnekeyShare();
                onekeyShare.shareTo(context, ShareSDKProxy.SubPlatform.WX_OPEN_APP);

            } else if ("lingkouling".equals(action)) {

                copyPasswordToClipboard(context, args);
            }
        }

        /**
         * Expects args like {password: '...'}. It does nothing on unparseable args, a null
         * context, an empty password or a missing clipboard service.
         */
        public final void copyPasswordToClipboard(Context context, String args) {
            JSONObject object = JSON.parseObject(args);
            if (object != null) {
                String password = object.getString("password");
                if (context != null && !TextUtils.isEmpty(password)) {
                    ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (manager != null) {
                        // The password serves as both the clip label and its text.
                        manager.setPrimaryClip(ClipData.newPlainText(password, password));
                        // Set only after the clip is placed, so this static field holds the last
                        // text this plugin put on the clipboard.
                        TaoPasswordDetector.lastTextContent = password;
                    }
                }
            }
        }

        @Override
        public void release() {

        }
    }

    /**
     * Routes IM-related actions to one method each. Unknown actions are ignored with no callback.
     * The methods read their keys from the args JSON, and each async one maps a library error to
     * onError, often with a fixed message.
     */
    public static class ImPlugin implements GarsaVex.PluginExecutor {
        /**
         * Collects the subscriptions of most async calls so release() can cancel pending
         * callbacks. Once unsubscribed, an RxJava 1 CompositeSubscription also unsubscribes
         * anything added later right away.
         */
        public final CompositeSubscription subscriptions = new CompositeSubscription();

        @Override
        public void execute(final Context context, String action, String args, final PluginCallback callback) {

            if ("getGroupMembers".equals(action)) {
                getGroupMembers(args, callback);
            } else if ("getGroupMemberInfo".equals(action)) {
                getGroupMemberInfo(args, callback);
            } else if ("getConversation".equals(action)) {
                getConversation(args, callback);
            } else if ("deleteConversation".equals(action)) {
                deleteConversation(args, callback);
            } else if ("setRemindType".equals(action)) {
                setRemindType(args, callback);
            } else if ("setGroupName".equals(action)) {
                setGroupName(args, callback);
            } else if ("formatterPriceStringFromFen".equals(action)) {
                formatterPriceStringFromFen(args, callback);
            } else if ("getLastMessage".equals(action)) {
                getLastMessage(args, callback);
            } else if ("getConversationRedCount".equals(action)) {
                getConversationRedCount(args, callback);
            } else if ("getPartnerInfo".equals(action)) {
                getPartnerInfo(args, callback);
            } else if ("getUserLevelInfo".equals(action)) {
                getUserLevelInfo(args, callback);
            } else if ("queryMessages".equals(action)) {
                queryMessages(context, args, callback);
            } else if ("fetchMessages".equals(action)) {
                fetchMessages(context, args, callback);
            } else if ("queryConversation".equals(action)) {
                queryConversation(context, args, callback);
            }
        }

        /**
         * Loads one conversation by targetId, targetType and bizType. Null args fail at once with
         * an empty error message.
         */
        public final void queryConversation(Context context, String args, final PluginCallback callback) {
            JSONObject object = JSON.parseObject(args);
            if (object == null) {
                callback.onError("");
                return;
            }

            subscriptions.add(ImManager.getInstance().loadConversation(
                            object.getString("targetId"),
                            object.getString("targetType"),
                            object.getString("bizType"))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<IMConversation>() {
                                @Override
                                public void call(IMConversation imConversation) {
                                    // The conversation is converted to a fastjson tree before it
                                    // is passed back.
                                    callback.onSuccess(JSON.toJSON(imConversation));
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    callback.onError("获取失败");
                                }
                            })
            );
        }

        /**
         * Loads message history for conversationCode, filtered by msgTypes and excludeSelf and
         * paged by sortTimeMicrosecond and count. Unlike most other calls, this subscription is
         * not added to subscriptions.
         */
        public final void queryMessages(Context context, String args, final PluginCallback callback) {
            JSONObject jsonObject = JSON.parseObject(args);
            if (jsonObject == null) {
                callback.onError("");
                return;
            }
            Object sortObj= jsonObject.get("sortTimeMicrosecond");
            String sort=null;
            if(sortObj!=null){
                // The sort key is passed on as a string, or as null when it is absent, whatever
                // JSON type it had.
                sort=sortObj.toString();
            }
            Object countObj= jsonObject.get("count");
            int c=10;
            if(countObj!=null){
                try {
                    // Parses the string form of count, so "25" and 25 both give 25. A value like
                    // "abc" or 12.5 throws, is caught, and leaves the default of 10.
                    c= Integer.parseInt(countObj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            JSONArray msgTypesArray=jsonObject.getJSONArray("msgTypes");

            int[] msgTypes= null;
            if(msgTypesArray!=null){
                // The array is sized to the JSON array, and element i becomes msgTypes[i]. Without
                // a msgTypes key, null is passed.
                msgTypes =new int[msgTypesArray.size()];
                for(int i=0;i<msgTypesArray.size();i++){
                    msgTypes[i]= msgTypesArray.getIntValue(i);
                }
            }

            Object excl= jsonObject.get("excludeSelf");
            boolean excludeSelf=false;
            if(excl!=null){
                // Only a value whose string form is exactly "true" counts, so true and "true"
                // select excludeSelf, while "TRUE" or 1 leave it false.
                excludeSelf="true".equals(excl.toString());
            }
            ImManager.getInstance().loadHistoryByIds(
                    jsonObject.getString("conversationCode")
                    ,msgTypes
                    ,excludeSelf,sort,c)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<JSONObject>() {
                                   @Override
                                   public void call(JSONObject imRawMessage) {
                                       callback.onSuccess(imRawMessage);
                                   }
                               },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    callback.onError(throwable.getMessage());
                                }
                            });
        }

        /**
         * Reports the unread count of the conversation whose target id equals targetId. An empty
         * targetId gets onError(null). Null args produce no callback, and neither does a list with
         * no matching conversation.
         */
        public final void getConversationRedCount(String args, final PluginCallback callback) {
            final JSONObject jsonObject = JSON.parseObject(args);
            if (jsonObject != null) {
                final String targetId = jsonObject.getString("targetId");
                if (TextUtils.isEmpty(targetId)) {
                    callback.onError(null);
                    return;
                }

                // Fetches every conversation and filters locally, because the target id is reached
                // through conversationIdentifier and its Target.
                subscriptions.add(ImManager.getInstance().fetchAllConversations()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<ArrayList<IMConversation>>() {
                                    @Override
                                    public void call(ArrayList<IMConversation> imConversations) {
                                        for (IMConversation conversation : imConversations) {
                                            ConversationIdentifier ci = conversation.conversationIdentifier;
                                            // Entries without an identifier or target cannot
                                            // match, so they are skipped rather than dereferenced.
                                            if (ci == null) {
                                                continue;
                                            }

                                            Target t = ci.getTarget();
                                            if (t == null) {
                                                continue;
                                            }
                                            if (targetId.equals(t.getTargetId())) {

                                                // Muted conversations report 0. For example, remind
                                                // false with 5 unread gives redCount 0, and remind
                                                // true with 5 unread gives 5.
                                                int unreadCount = conversation.remind ? conversation.unreadCount : 0;

                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("redCount", unreadCount);
                                                callback.onSuccess(jsonObject);
                                                // Stops at the first match, so the callback fires at
                                                // most once even if several conversations share the
                                                // target id.
                                                break;
                                            }
                                        }

                                    }
                                }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                callback.onError(throwable.getMessage());
                                            }
                                        }
                                ));


            }
        }

        @Override
        public void release() {
            // Checking isUnsubscribed first makes a second release a no-op.
            if (subscriptions != null && !subscriptions.isUnsubscribed()) {
                subscriptions.unsubscribe();
            }
        }

        /**
         * Args:
         * <pre>
         *   {
         *     targetType: '',
         *     targetId: '',
         *   }
         * </pre>
         * <p/>
         * Result:
         * . A list of group members
         */
        public final void getGroupMembers(String args, final PluginCallback callback) {
            JSONObject jsonObject = JSON.parseObject(args);
            if (jsonObject == null) {
                callback.onError("");
                return;
            }

            // When a member has no avatar URL, one of these five fallback images is used.
            final String[] avatars = new String[]{
                    "https://static.example/avatar/default_1.png",
                    "https://static.example/avatar/default_2.png",
                    "https://static.example/avatar/default_3.png",
                    "https://static.example/avatar/default_4.png",
                    "https://static.example/avatar/default_5.png"
            };

            String strategy = jsonObject.getString("strategy");
            // Only the exact value "remote" sets the remote flag. A missing or any other strategy
            // gives false.
            boolean remote = "remote".equals(strategy);

            subscriptions.add(ImManager.getInstance().loadMembers(
                            jsonObject.getString("targetType"),
                            jsonObject.getString("targetId"),
                            remote)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<ArrayList<IMGroupMember>>() {
                                @Override
                                public void call(ArrayList<IMGroupMember> imGroupMembers) {
                                    // A null list answers success with no data.
                                    if (imGroupMembers == null) {
                                        callback.onSuccess(null);
                                        return;
                                    }

                                    for (IMGroupMember imGroupMember : imGroupMembers) {
                                        if (TextUtils.isEmpty(imGroupMember.avatarUrl)) {
                                            // Math.random() is in [0, 1), so the index runs from 0
                                            // to 4. For example, 0.73 * 5 = 3.65 truncates to 3.
                                            // Members are changed in place before serialization.
                                            imGroupMember.avatarUrl = avatars[(int) ((Math.random() * avatars.length))];
                                        }
                                    }

                                    callback.onSuccess(JSON.toJSON(imGroupMembers));
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    callback.onError("获取失败");
                                }
                            })
            );
        }

        /**
         * Fetches one member, identified by userId, of the group given by targetType and targetId,
         * and returns it converted to JSON.
         */
        public final void getGroupMemberInfo(String args, final PluginCallback callback) {
            JSONObject jsonObject = JSON.parseObject(args);
            if (jsonObject == null) {
                callback.onError("");
                return;
            }

            subscriptions.add(ImManager.getInstance().fetchMember(
                            jsonObject.getString("targetType"),
                            jsonObject.getString("targetId"),
                            jsonObject.getString("userId"))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<IMGroupMember>() {
                                @Override
                                public void call(IMGroupMember imGroupMember) {
                                    callback.onSuccess(JSON.toJSON(imGroupMember));
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    callback.onError("获取失败");
                                }
                            })
            );
        }

        /**
         * Args:
         * <pre>
         *   { conversationCode: "xxx-xxx-xxx" }
         * </pre>
         */
        public final void getConversation(String args, final PluginCallback callback) {
            JSONObject jsonObject = JSON.parseObject(args);
            if (jsonObject == null) {
                callback.onError("");
                return;
            }
            // Fetches the conversation for conversationCode and returns it serialized.
            subscriptions.add(ImManager.getInstance()
                    .fetchConversation(jsonObject.getString("conversationCode"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<IMConversation>() {
                        @Override
                        public void call(IMConversation conversation) {
                            callback.onSuccess(JSON.toJSON(conversation));
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            callback.onError("获取失败");
                        }
                    }));
        }

        /**
         * Args:
         * <pre>
         *   { conversationCode: "xxx-xxx-xxx" }
         * </pre>
         */
        public final void fetchMessages(Context context, String args, final PluginCallback callback) {
            JSONObject jsonObject = JSON.parseObject(args);
            if (jsonObject == null) {
                callback.onError("");
                return;
            }
            Object sortObj= jsonObject.get("sortTimeMicrosecond");
            String sort=null;
            if(sortObj!=null){
                sort=sortObj.toString();
            }
            Object countObj= jsonObject.get("count");
            int c=10;
            if(countObj!=null){
                try {
                    c= Integer.parseInt(countObj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Object excl= jsonObject.get("excludeSelf");
            boolean excludeSelf=false;
            if(excl!=null){
                excludeSelf="true".equals(excl.toString());
            }
            // Same argument handling as queryMessages without msgTypes, but it calls loadHistory.
            // This subscription is not added to subscriptions either.
            ImManager.getInstance().loadHistory(jsonObject.getString("conversationCode"), excludeSelf, sort, c)
            .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<JSONObject>() {
                        @Override
                        public void call(JSONObject imRawMessage) {
                            callback.onSuccess(imRawMessage);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            callback.onError(throwable.getMessage());
                        }
                    }) ;
        }

        /**
         * Args:
         * <pre>
         *   { conversationCode: 'xxx-xxx-xxx' }
         * </pre>
         */
        public final void deleteConversation(String args, final PluginCallback callback) {
            JSONObject jsonObject = JSON.parseObject(args);
            if (jsonObject == null) {
                callback.onError("");
                return;
            }
            // This action calls markRead on the conversation and reports the Boolean result. A
            // failure gets a fixed message.
            subscriptions.add(ImManager.getInstance()
                    .markRead(jsonObject.getString("conversationCode"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            callback.onSuccess(aBoolean);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            callback.onError("删除失败");
                        }
                    }));
        }

        /**
         * Args:
         * <pre>
         *   { remind: true, conversationCode: 'xxx-xxx-xxx' }
         * </pre>
         */
        public final void setRemindType(String args, final PluginCallback callback) {
            JSONObject jsonObject = JSON.parseObject(args);
            if (jsonObject == null) {
                callback.onError("");
                return;
            }
            subscriptions.add(ImManager.getInstance()
                    .updateMute(jsonObject.getBooleanValue("remind"), jsonObject.getString("conversationCode"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            callback.onSuccess(aBoolean);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            callback.onError("设置免打扰失败");
                        }
                    }));
        }

        /**
         * Args:
         * <pre>
         *   {
         *     targetType: '',
         *     targetId: '',
         *     name: '',
         *   }
         * </pre>
         */
        public final void setGroupName(String args, final PluginCallback callback) {
            JSONObject jsonObject = JSON.parseObject(args);
            if (jsonObject == null) {
                callback.onError("");
                return;
            }

            // Sends the new name for the group given by targetType and targetId and reports the
            // Boolean result.
            subscriptions.add(ImManager.getInstance().updateGroupName(
                            jsonObject.getString("targetType"),
                            jsonObject.getString("targetId"),
                            jsonObject.getString("name"))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    callback.onSuccess(aBoolean);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    callback.onError("保存失败");
                                }
                            })
            );
        }

        /**
         * Args:
         * <pre>
         *   { priceString: '3000' }
         * </pre>
         */
        public final void formatterPriceStringFromFen(String args, final PluginCallback callback) {
            // Any failure path ends at the shared onError(""): null args, an empty priceString, or
            // a parse error.
            JSONObject jsonObject = JSON.parseObject(args);
            if (jsonObject != null) {
                String priceString = jsonObject.getString("priceString");
                if (!TextUtils.isEmpty(priceString)) {
                    try {
                        // Parses whole numbers only. "3000" gives 3000, which goes to
                        // PriceFormatter. "30.5" or "abc" throws, is caught, and falls through to
                        // onError.
                        Long price = Long.parseLong(priceString);
                        if (price != null) {
                            String priceString1 = PriceFormatter.getInstance().format(price);
                            JSONObject resultJson = new JSONObject();
                            resultJson.put("formatterPrice", priceString1);
                            callback.onSuccess(resultJson);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            callback.onError("");
        }

        /**
         * Args:
         * <pre>
         *   { targetUserId: 'xxx' }
         * </pre>
         */
        public final void getLastMessage(String args, final PluginCallback callback) {
            // Runs queryMembership for targetUserId and returns its JSON as is. An empty
            // targetUserId is answered with onSuccess(null), not an error. Null args get no
            // callback.
            JSONObject jsonObject = JSON.parseObject(args);
            if (jsonObject != null) {
                String targetUserId = jsonObject.getString("targetUserId");
                if (!TextUtils.isEmpty(targetUserId)) {
                    subscriptions.add(ImManager.getInstance().queryMembership(targetUserId)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<JSONObject>() {
                                        @Override
                                        public void call(JSONObject jsonObject) {
                                            callback.onSuccess(jsonObject);
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            callback.onError("获取失败");
                                        }
                                    })
                    );
                } else {
                    callback.onSuccess(null);
                }
            }
        }

        /**
         * Ignores args. It reports the IM token as partnerUserId, and adds isService and
         * serviceAvatar when findMember knows that id. An empty token gets onError(null).
         */
        public final void getPartnerInfo(String args, PluginCallback callback) {
            JSONObject jsonObject = new JSONObject();
            String partnerUserId = ImManager.getInstance().getToken();
            if (!TextUtils.isEmpty(partnerUserId)) {
                jsonObject.put("partnerUserId", partnerUserId);
                ImManager.MemberCache.Member member = ImManager.getInstance().findMember(partnerUserId);
                if (member != null) {
                    // isService is the string "true", not a JSON boolean, and it is left out
                    // entirely when no member is found.
                    jsonObject.put("isService", "true");
                    jsonObject.put("serviceAvatar", member.avatar);
                }

                callback.onSuccess(jsonObject);
            } else {
                callback.onError(null);
            }
        }

        public final void getUserLevelInfo(String args, PluginCallback callback) {
            // Uses getOrCreate, unlike UserPlugin's get. A null manager or null user info ends in
            // onError(null).
            UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
            if (userManager != null) {
                UserInfo userInfo = userManager.getUserInfo();
                if (userInfo != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userLevel", userInfo.level);
                    callback.onSuccess(jsonObject);
                    return;
                }
            }

            callback.onError(null);
        }
    }

}
