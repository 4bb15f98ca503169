/*
 * Fetches profile data for lists of user ids through two Mtop requests and returns it as Rx
 * observables of ProfileData lists. fetchSessionProfiles sends all the ids in one session profile
 * request. fetchGroupMemberProfiles first reads all conversations from ImChatService. It splits
 * the ids into owner ids, which equal some conversation's target id, and plain user ids, then
 * sends both lists in one group member request. Both methods read the same seven string fields
 * from each response entry. Both print request or parse failures and return whatever was
 * collected.
 */
package im.openpoint;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.im.model.IMConversation;
import com.alibaba.wireless.lst.im.mtop.MtopGroupMemberProfileRequest;
import com.alibaba.wireless.lst.im.mtop.MtopSessionProfileRequest;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import app.chat.launcher.ImChatService;
import im.mtop.MtopClient;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ProfileRepository {
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static ProfileRepository instance;

    public static ProfileRepository getInstance() {
        if (instance == null) {
            instance = new ProfileRepository();
        }
        return instance;
    }

    /**
     * Emits exactly one list and then completes. Null or empty ids skip the request and emit an
     * empty list. An exception leaves only the entries parsed before it. The request runs inside
     * create, on the thread that subscribes.
     */
    public Observable<List<ProfileData>> fetchSessionProfiles(final List<String> targetIds) {
        return Observable.create(new Action1<Emitter<List<ProfileData>>>() {
            @Override
            public void call(Emitter<List<ProfileData>> emitter) {
                List<ProfileData> profileData = new ArrayList<>();
                if (targetIds != null && !targetIds.isEmpty()) {
                    MtopSessionProfileRequest request = new MtopSessionProfileRequest();
                    request.targetIds = targetIds;
                    try {
                        JSONObject jsonObject = MtopClient.request(request, null);
                        if (jsonObject != null) {
                            // Session responses carry the entries as an array directly under
                            // "model".
                            JSONArray jsonArray = jsonObject.getJSONArray("model");
                            if (jsonArray != null) {
                                int len = jsonArray.size();
                                for (int i = 0; i < len; i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    if (obj != null) {
                                        ProfileData data = new ProfileData();
                                        data.userId = obj.getString("userId");
                                        data.avatarUrl = obj.getString("avatarURL");
                                        data.displayName = obj.getString("displayName");
                                        data.identity = obj.getString("identity");
                                        data.nick = obj.getString("nick");
                                        data.identityId = obj.getString("identityId");
                                        data.storeUrl = obj.getString("storeUrl");
                                        profileData.add(data);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                emitter.onNext(profileData);
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.NONE);
    }

    public Observable<List<ProfileData>> fetchGroupMemberProfiles(final List<String> targetIds) {

        // Null or empty ids give an observable that completes with no items. The session fetch, in
        // the same case, emits an empty list.
        if (targetIds == null || targetIds.isEmpty()) {
            return Observable.empty();
        }

        // One request is made for each conversation list that listAllConversations emits. Each id
        // is checked against every conversation, so the work grows with the number of ids times
        // the number of conversations.
        return ImChatService.getInstance().listAllConversations()
                .map(new Func1<ArrayList<IMConversation>, List<ProfileData>>() {
                    @Override
                    public List<ProfileData> call(ArrayList<IMConversation> conversations) {
                        List<String> userIds = new ArrayList<>();
                        List<String> ownerUids = new ArrayList<>();

                        // An id counts as an owner if it equals some conversation's target id.
                        for (String id : targetIds) {

                            boolean isOwn = false;
                            for (IMConversation conversation : conversations) {
                                ConversationIdentifier ci = conversation.conversationIdentifier;
                                // A conversation with no identifier, no target or no target id is
                                // skipped and never counts as a match.
                                if (ci == null) {
                                    continue;
                                }

                                Target target = ci.getTarget();
                                if (target == null) {
                                    continue;
                                }

                                String targetId = target.getTargetId();
                                if (targetId == null) {
                                    continue;
                                }

                                // Equality, so a shorter id cannot match inside a longer target id.
                                if (targetId.equals(id)) {
                                    isOwn = true;
                                    break;
                                }
                            }

                            // For example, ids ["1","2"] with one conversation targeting "2" give
                            // ownerUids ["2"] and userIds ["1"].
                            if (isOwn) {
                                ownerUids.add(id);
                            } else {
                                userIds.add(id);
                            }
                        }

                        List<ProfileData> profiles = new ArrayList<>();

                        // Both lists are sent even when one of them is empty.
                        MtopGroupMemberProfileRequest request = new MtopGroupMemberProfileRequest();
                        request.userIds = userIds;
                        request.ownerUids = ownerUids;

                        try {
                            JSONObject jsonObject = MtopClient.request(request, null);
                            if (jsonObject != null) {
                                // Member responses nest the entries one level deeper than session
                                // responses, in "relationProfileList" inside the "model" object.
                                JSONObject modelObject = jsonObject.getJSONObject("model");
                                if (modelObject != null) {
                                    JSONArray jsonArray = modelObject.getJSONArray("relationProfileList");
                                    if (jsonArray != null) {
                                        int len = jsonArray.size();
                                        for (int i = 0; i < len; i++) {
                                            JSONObject obj = jsonArray.getJSONObject(i);
                                            if (obj != null) {
                                                ProfileData data = new ProfileData();
                                                data.userId = obj.getString("userId");
                                                data.avatarUrl = obj.getString("avatarURL");
                                                data.displayName = obj.getString("displayName");
                                                data.identity = obj.getString("identity");
                                                data.nick = obj.getString("nick");
                                                data.identityId = obj.getString("identityId");
                                                data.storeUrl = obj.getString("storeUrl");
                                                profiles.add(data);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // The failure is printed and the profiles parsed so far are returned,
                            // so this stream does not error for a failed request.
                            e.printStackTrace();
                        }
                        return profiles;
                    }
                });
    }

    /**
     * Holder for one profile entry. The JSON key "avatarURL" fills avatarUrl, and ProfileOpenPoint
     * matches userId against target ids.
     */
    public static class ProfileData {
        public String userId;
        public String nick;
        public String identity;
        public String displayName;
        public String avatarUrl;
        public String identityId;
        public String storeUrl;
    }
}
