/*
 * Input-component extension that answers a "redpacket" bubble event by opening a red-packet
 * sending page for the current conversation. componentWillMount has to run first, because it fills
 * the fields from the component's runtime context, its props and the biz-type mapper, and
 * handleEvent reads those fields later. The page URL is an environment-dependent host plus query
 * parameters. The ccode and the user's own long nick go in as placeholders and are swapped for
 * real values by string replacement after the URI is built. The URL opens through a registered
 * PageHandler if one exists, and through Nav otherwise.
 */
package com.taobao.message.ui.biz.redpackage;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.chatinput.InputComponent;
import com.taobao.message.chat.message.MessageSender;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.ui.biz.redpackage.util.NickUtil;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.message.uikit.other.PageInfo;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

@ExportExtension
public class RedpackageChatFeature extends ComponentExtension<InputComponent> {

    public static final String TAG = "RedpackageChatFeature";

    public static final String NAME = "feature.message.chat.redpackage";

    /**
     * These fields are set in componentWillMount and read when the event arrives; they stay null
     * until mount.
     */
    public Activity mActivity;
    public MessageSender mMessageSender;
    public String mIdentifier;
    public String mDataSource;
    public String mTargetLongNick;
    public String mEntityType;
    public Target mTarget;

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (TextUtils.equals(event.name, "redpacket")) {
            // The base subtype "0" goes through getFinalSubtype, which changes it to "5" for the
            // im_cc data source.
            startSendRedpackage(mActivity, mIdentifier, mDataSource, mTarget, mTargetLongNick, mEntityType, getFinalSubtype("0"));
            return true;
        }
        return super.handleEvent(event);
    }

    private void startSendRedpackage(final Context context, String identifier, String dataSource, Target target,
                                                String targetLongNick, String entityType, String subtype){
        // Without a network the method only shows a short toast, posted through UIHandler, and
        // opens nothing.
        if(!NetworkUtil.isNetworkAvailable()){
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        int type = Env.getType();
        // Env.ENV_ONLINE selects the release host; every other value selects the wapa host.
        boolean isRelease = (type == Env.ENV_ONLINE);
        String url = null;
        if(isRelease){
            url = "https://market.m.taobao.com/app/IMWeex/HongbaoWeex/sendhongbao?wh_weex=true&wx_navbar_hidden=true";
        } else{
            url = "https://market.wapa.taobao.com/app/IMWeex/HongbaoWeex/sendhongbao?wh_weex=true&wx_navbar_hidden=true";
        }
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon()
                .appendQueryParameter("ccode", "ccodeInstrumentation")
                .appendQueryParameter("sessionType", String.valueOf((TextUtils.equals("G", entityType)) ? 3 : 1))
                .appendQueryParameter("sub_type", subtype)
                .appendQueryParameter("app_id", getAppId());
        String selfLongNick = NickUtil.getJustifiedSelfLongNick(identifier);
        // The selfLongNick parameter is added only when a nick is found. As with ccode, it gets a
        // placeholder here that is replaced after the build, so the real value goes into the final
        // string without the builder's query encoding.
        if(selfLongNick != null){
            uriBuilder.appendQueryParameter("selfLongNick", "selfLongNickInstrumentation");
        }
        url = uriBuilder.build().toString();
        // replace swaps every occurrence of the placeholder text; getCcode has to return a
        // non-null value here, or replace throws.
        url = url.replace("ccodeInstrumentation", getCcode(target, targetLongNick, entityType));
        if(selfLongNick != null){
            url = url.replace("selfLongNickInstrumentation", selfLongNick);
        }
        MessageLog.i(TAG, "startSendRedpackage:" + url);
        PageHandler pageHandler = GlobalContainer.getInstance().get(PageHandler.class);
        if (pageHandler != null) {
            // A PageHandler from the global container takes priority; Nav is the fallback when
            // none is registered.
            pageHandler.open(new PageInfo(Uri.parse(url), null, 2), "Page_Chat");
        } else {
            Nav.from(context).toUri(url);
        }
    }

    /**
     * Builds the conversation code from mDataSource and the entity type. im_bc gives
     * "0_G_0_<targetId>" for groups and "0_U_0_<targetLongNick>" for users. im_cc maps groups
     * through AmpUtil and gives "0_U_0_<targetId>" for users. Any other combination falls back to
     * the bare target id. For example, im_bc with "G" and target id 123 gives "0_G_0_123".
     */
    public String getCcode(Target target, String targetLongNick, String entityType){
        if("im_bc".equals(mDataSource)){
            if(TextUtils.equals(entityType, "G")){
                return  "0_G" + "_0_" + target.getTargetId();
            }
            if(TextUtils.equals(entityType, "U")){
                return  "0_U" + "_0_" + targetLongNick;
            }
        } else if("im_cc".equals(mDataSource)){
            if(TextUtils.equals(entityType, "G")){
                return AmpUtil.getOldGroupCcodeFromGroupId(target.getTargetId());
            }
            if(TextUtils.equals(entityType, "U")){
                return  "0_U" + "_0_" + target.getTargetId();
            }
        }
        return target.getTargetId();
    }

    public String getFinalSubtype(String subtype){
        if("im_cc".equals(mDataSource)){
            return "5";
        }
        return subtype;
    }

    @Override
    public void componentWillMount(@NonNull InputComponent component) {
        super.componentWillMount(component);
        mActivity = component.getRuntimeContext().getContext();
        ICvsBizTypeMapperProvider mapperProvider = ConfigManager.getInstance().getCvsBizTypeMapperProvider();
        // The biz type is looked up as a string; the types returned supply the data source and
        // entity type that getCcode and the URL use later.
        ICvsBizTypeMapperProvider.Types types = mapperProvider.getTypesFromBizTypeAllowDegrade(String.valueOf(component.getProps().getBizType()));
        mIdentifier = component.getRuntimeContext().getIdentifier();
        mDataSource = types.dataSourceType;
        mTargetLongNick = component.getRuntimeContext().getParam().getString("targetNick");
        mEntityType = types.entityType;
        mTarget = component.getProps().getTarget();
        mMessageSender = new MessageSender(component.getProps().getBizType(), component.getProps().getCcode(), mIdentifier, mDataSource);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean isDefault() {
        return true;
    }

    /**
     * Fixed app_id query value, added to every page URL built above.
     */
    public String getAppId(){
        return "3";
    }
}
