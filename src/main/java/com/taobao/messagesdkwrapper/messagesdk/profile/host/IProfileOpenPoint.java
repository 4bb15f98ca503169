/*
 * Host-side hook for profile work under special business types: a caller can ask whether given
 * types are supported, and can start a batch update or batch listing whose results arrive through
 * the passed callback.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.host;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfProfileUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileUpdateData;

import java.util.List;

@Keep
public interface IProfileOpenPoint {

    /**
     * 是否支持特殊业务类型
     */
    public boolean supportSpecalBizypes(List<String> bizype);


    /**
     * 批量更新联系人，结果通过回调返回
     */
    public boolean updateProfileRemoteWithSpecalBizType(List<ProfileUpdateData> updateData, ICallbackResultCode<List<NtfProfileUpdateData>> callbackResultCode);

    /**
     * Lists profiles for the given parameters; the profiles come back through the callback, not
     * through the boolean result.
     */
    public boolean listProfileRemoteWithSpecalBizType(List<ProfileParam> profileParam, ICallbackResultCode<List<Profile>> callbackResultCode);

}
