/*
 * Answers profile requests from the message SDK by batching valid numeric target ids into remote
 * lookups, then building one Profile for each requested param. requestProfile runs an Rx pipeline.
 * It filters and maps the params on the io scheduler and groups them by 30. Each batch is split
 * between the session fetch and the group member fetch in ProfileRepository. All results are
 * flattened into one list and matched back to the original params by target id, and the final list
 * or the error goes to the callback on the main thread.
 */
package im.openpoint;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.message.datasdk.facade.openpoint.IProfileCustomerOpenSdkPoint;
import com.taobao.message.datasdk.facade.openpoint.UserContext;
import com.taobao.message.kit.ConfigManager;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import app.tracking2.PageTracker;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ProfileOpenPoint implements IProfileCustomerOpenSdkPoint {
    @Override
    public boolean requestProfile(List<ProfileParam> profileParams, DataCallback<List<Profile>> dataCallback) {
        // A null list is reported as handled (true), and no callback is made.
        if (profileParams == null) {
            return true;
        }

        // Final copies let the anonymous Rx functions read the arguments. The last map loops over
        // params again, so every param gets a Profile, including one the filter dropped.
        final List<ProfileParam> params = profileParams;
        final DataCallback<List<Profile>> callback = dataCallback;

        Observable.from(params).subscribeOn(Schedulers.io())
                .filter(new Func1<ProfileParam, Boolean>() {
                    @Override
                    public Boolean call(ProfileParam profileParam) {
                        // A param passes only if it has a non-empty target id that Long.parseLong
                        // accepts. For example, "12345" passes, while "abc" is dropped; the parsed
                        // value itself is thrown away.
                        boolean isOK = profileParam != null
                                && profileParam.getTarget() != null
                                && !TextUtils.isEmpty(profileParam.getTarget().getTargetId());
                        if (!isOK) {
                            return false;
                        }
                        try{
                            Long.parseLong(profileParam.getTarget().getTargetId());
                        } catch (NumberFormatException e) {
                            isOK = false;
                        }
                        return isOK;
                    }
                })
                .map(new Func1<ProfileParam, ProfileTarget>() {
                    @Override
                    public ProfileTarget call(ProfileParam profileParam) {
                        Target target = profileParam.getTarget();
                        ProfileTarget t = new ProfileTarget();
                        t.targetId = target.getTargetId();
                        // Biz type "10013" sends the id to the session fetch. Any other biz type,
                        // null included, sends it to the group member fetch.
                        t.remoteFetch = !"10013".equals(profileParam.getBizType());
                        return t;
                    }
                })
                .buffer(30)
                .flatMap(new Func1<List<ProfileTarget>, Observable<List<ProfileRepository.ProfileData>>>() {
                    // Each call gets one buffered batch of at most 30 targets, so 65 valid params
                    // make three batches of 30, 30 and 5 ids. The batch is split by remoteFetch,
                    // and both fetches are merged, so they emit independently. An empty member
                    // list gives no emission, while the session fetch still emits an empty list.
                    @Override
                    public Observable<List<ProfileRepository.ProfileData>> call(List<ProfileTarget> profileTargets) {
                        List<String> sessionTargets = new ArrayList<>();
                        List<String> memberTargets = new ArrayList<>();

                        for (ProfileTarget pt : profileTargets) {
                            if (pt.remoteFetch) {
                                memberTargets.add(pt.targetId);
                            } else {
                                sessionTargets.add(pt.targetId);
                            }
                        }

                        return Observable.merge(
                                ProfileRepository.getInstance().fetchSessionProfiles(sessionTargets),
                                ProfileRepository.getInstance().fetchGroupMemberProfiles(memberTargets)
                        );
                    }
                })
                .flatMap(new Func1<List<ProfileRepository.ProfileData>, Observable<ProfileRepository.ProfileData>>() {
                    @Override
                    public Observable<ProfileRepository.ProfileData> call(List<ProfileRepository.ProfileData> profileDatas) {
                        return Observable.from(profileDatas);
                    }
                })
                .toList()
                .map(new Func1<List<ProfileRepository.ProfileData>, List<Profile>>() {
                    // toList waits for every batch to finish before this step runs. If no param
                    // passed the filter, it receives an empty list and every profile keeps only
                    // the default values.
                    @Override
                    public List<Profile> call(List<ProfileRepository.ProfileData> profileDatas) {
                        List<Profile> result = new ArrayList<>();
                        for (ProfileParam p : params) {
                            Profile profile = new Profile();
                            profile.setTarget(p.getTarget());
                            profile.setBizType(p.getBizType());
                            // Each profile is stamped with the current time from the SDK config's
                            // time provider.
                            profile.setModifyTime(ConfigManager.getInstance().getTimeProvider()
                                    .getCurrentTimeStamp());
                            // Every fetched entry is scanned, so if two entries share a user id,
                            // the later one's values win. Nick, display name and avatar are copied
                            // even when they are null.
                            for (ProfileRepository.ProfileData pd : profileDatas) {
                                if (p.getTarget() != null && p.getTarget().getTargetId() != null
                                        && p.getTarget().getTargetId().equals(pd.userId)) {
                                    profile.setNick(pd.nick);
                                    profile.setDisplayName(pd.displayName);
                                    profile.setAvatarURL(pd.avatarUrl);
                                    if (!TextUtils.isEmpty(pd.identity)) {
                                        profile.setExtInfoValue("identity", pd.identity);
                                    }
                                    if (!TextUtils.isEmpty(pd.identityId)) {
                                        profile.setExtInfoValue("identityId", pd.identityId);
                                    }
                                    if (!TextUtils.isEmpty(pd.storeUrl)) {
                                        profile.setExtInfoValue("storeUrl", pd.storeUrl);
                                    }
                                }
                            }
                            // An empty avatar is replaced by a fixed default image URL, whether
                            // the param went unmatched or the fetch had no avatar.
                            if (TextUtils.isEmpty(profile.getAvatarURL())) {
                                profile.setAvatarURL("https://img.alicdn.com/tfs/TB1_HaFiUz1gK0jSZLeXXb9kVXa-80-80.png");
                            }
                            result.add(profile);
                        }

                        return result;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Profile>>() {
                    @Override
                    public void call(List<Profile> profiles) {
                        // onData is followed by onComplete, so the caller gets one full list and
                        // then the end.
                        callback.onData(profiles);
                        callback.onComplete();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On any error, the callback gets empty codes and the stack trace is sent
                        // as a custom tracking hit.
                        callback.onError("", "", "");

                        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("ProfileOpenPoint");
                        hitBuilder.putProperty("exception", Log.getStackTraceString(throwable));
                        hitBuilder.send2();
                    }
                });

        // Returns true at once; results arrive later through the callback.
        return true;
    }

    @Override
    public List<String> supportBizTypes() {
        // The biz types this point declares, as plain strings.
        List<String> result = new ArrayList<>();
        result.add("-1");
        result.add("10013");
        return result;
    }

    @Override
    public void onInitContext(UserContext userContext) {

    }

    /**
     * One filtered param, reduced to its id and the fetch it goes to; remoteFetch true means the
     * group member fetch.
     */
    public static class ProfileTarget {
        public String targetId;
        public boolean remoteFetch;
    }
}
