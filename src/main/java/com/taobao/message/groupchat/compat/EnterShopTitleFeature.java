/*
 * Adds a shop button to the chat header for conversations whose biz type is "1". When the
 * component mounts, it injects the member service, then waits for the common layer's header
 * interface. It then looks up a group member with role "2" and asks a remote service for that
 * user's shop in this group. If the reply allows it, the header's right slot is replaced with a
 * button linking to the shop URL. Each subscription is added to mDisposables, and errors at each
 * stage are only logged.
 */
package com.taobao.message.groupchat.compat;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.util.RemoteUtil;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.annotaion.RxService;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Action;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.rx.service.RxGroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@ExportExtension
public class EnterShopTitleFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.enterShopTitle";
    public static final String TAG = "EnterShopTitleFeature";
    /**
     * Filled in by InjectHelper.injectService during componentWillMount and null before that,
     * which is why the mount callback checks it before calling requestShopUrl.
     */
    @RxService(dataSource = "im_cc")
    public RxGroupMemberService mRxGroupMemberService;

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void componentWillMount(@NonNull final AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // Injection has to come before the transactor subscription, whose consumer tests
        // mRxGroupMemberService.
        InjectHelper.injectService(this,mIdentity);
        mDisposables.add(LayerTransactor
                .createRemoteTransactor("layer.key.base.common",mLayerManager)
                .subscribe(new Consumer<LayerTransactor<Object>>() {
                    @Override
                    public void accept(LayerTransactor<Object> layerTransactor) throws Exception {

                        // mBizType is compared as a string, so only a value that prints as "1"
                        // triggers the request.
                        if("1".equals(String.valueOf(mBizType))&& mRxGroupMemberService != null){
                            requestShopUrl(layerTransactor.getRemoteInterface(HeaderContract.Interface.class));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MessageLog.e(TAG,throwable.toString());
                    }
                }));
    }

    private void requestShopUrl(final HeaderContract.Interface remoteInterface){

        if(remoteInterface == null) {
            return;
        }

        // The member lookup uses mTarget with role "2"; the remote request further down uses
        // mCCode as the group id.
        mDisposables.add(mRxGroupMemberService.listGroupMemberWithGroupRole(mTarget,"2")
                .subscribeOn(Schedulers.io())
                .map(new Function<List<GroupMember>, String>() {
                    @Override
                    public String apply(List<GroupMember> members) throws Exception {
                        // Only the first member counts. A null or empty list, or a first member
                        // without a target id, gives "", which the next filter drops, so no remote
                        // call is made.
                        String userId = "";
                        if(members != null && members.size() > 0){
                            GroupMember groupMember = members.get(0);
                            if(groupMember != null && !TextUtils.isEmpty(groupMember.getTargetId())){
                                userId = groupMember.getTargetId();
                            }
                        }
                        return  userId;
                    }
                })
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        return !TextUtils.isEmpty(s);
                    }
                })
                .flatMap(new Function<String, ObservableSource<org.json.JSONObject>>() {
                    @Override
                    public ObservableSource<org.json.JSONObject> apply(String userId) throws Exception {

                        JSONObject param = new JSONObject();
                        param.put("groupId",mCCode);
                        param.put("userId", userId);
                        // The parameters go as a JSON string, along with the user id of the
                        // account for mIdentity.
                        return RemoteUtil.requestRemote("mtop.taobao.chatting.group.getusershop",
                                "1.0", param.toJSONString(), AccountContainer.getInstance().getAccount(mIdentity).getUserId());

                    }
                })
                .map(new Function<org.json.JSONObject, String>() {
                    @Override
                    public String apply(org.json.JSONObject o) throws Exception {
                        String url = "";
                        try {
                            // A URL is kept only when canShow is true and openUrl is present. A
                            // JSONException, for example from a missing key, is logged and yields
                            // "", which the following filter drops.
                            if(o.getBoolean("canShow") &&
                                    o.getString("openUrl") != null){
                                url = o.getString("openUrl");
                            }
                        } catch (JSONException e) {
                            MessageLog.e(TAG,e.toString());
                        }
                        return  url;
                    }
                })
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        return !TextUtils.isEmpty(s);
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String url) {

                        // The existing right item's attr and style are reused when present.
                        // Otherwise a text button labelled "店铺" (shop) is built with fixed size,
                        // white text and an orange gradient.
                        DynamicViewVO dynamicViewVO = new DynamicViewVO();
                        DynamicViewVO itemVO = remoteInterface.getItemVO("right");
                        if(itemVO != null && itemVO.attr != null){

                            dynamicViewVO.attr = itemVO.attr;
                        }else {
                            Attr attr = new Attr();
                            dynamicViewVO.attr = attr;
                            attr.viewType = "text";
                            attr.viewValue = "店铺";
                        }

                        Action action = new Action();
                        action.actionType = "link";
                        // Adds an spm query parameter to the shop URL; actionValue falls back to
                        // the raw URL if the built Uri is null.
                        Uri uri = Uri.parse(url).buildUpon()
                                .appendQueryParameter("spm","a2141.11557394.0.0").build();
                        action.actionValue = uri != null ? uri.toString() : url;
                        dynamicViewVO.action = action;

                        if(itemVO != null && itemVO.style != null){

                            dynamicViewVO.style = itemVO.style;
                        }else {
                            Style style = new Style();
                            dynamicViewVO.style = style;
                            style.width = 82;
                            style.height = 50;
                            style.fontSize = 24;
                            style.fontColor = "#FFFFFF";
                            style.bgCornerRadius = 180;
                            Style.BgGradientColor bgGradientColor = new Style.BgGradientColor();
                            style.bgGradientColor = bgGradientColor;
                            bgGradientColor.colorArr = new ArrayList<String>();
                            bgGradientColor.colorArr.add("#FFFF9000");
                            bgGradientColor.colorArr.add("#FFFF5000");
                        }

                        // Replaces whatever item was in the header's right slot.
                        remoteInterface.setRightItem(dynamicViewVO);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error from the lookup, the remote call or the header update ends up
                        // here and is only logged; nothing is retried.
                        MessageLog.e(TAG,throwable.toString());
                    }
                }));
    }
}
