/*
 * Builds the ProtocolModel for the login agreements: a map from each agreement title to its link,
 * a combined title text and an item colour. Titles and links come from string resources. One
 * agreement's link and title can be overridden through LoginSwitch config, and an optional
 * sub-account agreement is appended when both its title and link are given.
 */
package app.login.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.ali.user.mobile.register.ProtocolModel;
import com.alibaba.wireless.lst.platform.login.R;
import com.taobao.login4android.config.LoginSwitch;

import java.util.HashMap;
import java.util.Map;

public class ProtocolModelFactory {

	/**
	 * Delegates with the flag set to false.
	 */
	public static ProtocolModel buildProtocolModel(Context context, String subUserProtocolTitle, String subUserProtocolLink ){
		return buildProtocolModel(context, subUserProtocolTitle, subUserProtocolLink, false);
	}

	/**
	 * @param subUserProtocalTitle 子账号协议标题
	 * @param subUserProtocalLink 子账号协议地址
	 */
	public static ProtocolModel buildProtocolModel(Context context, String subUserProtocalTitle, String subUserProtocalLink, boolean isOps){
		ProtocolModel protocolModel = new ProtocolModel();
		// Keys are display titles, so two resources with the same text collapse into one entry,
		// and a HashMap keeps no order.
		Map<String, String> items = new HashMap<>();
		items.put(context.getString(R.string.aliuser_tb_protocal), context.getString(R.string.aliuser_tb_protocal_url));
			items.put(context.getString(R.string.aliuser_policy_protocal), context.getString(R.string.aliuser_policy_protocal_url));
		items.put(context.getString(R.string.aliuser_law_protocal), context.getString(R.string.aliuser_law_protocal_url));
		items.put(context.getString(R.string.aliuser_lst_protocal), context.getString(R.string.aliuser_lst_protocal_url));
		items.put(context.getString(R.string.aliuser_lst_service_protocal), context.getString(R.string.aliuser_lst_service_protocal_url));
		items.put(context.getString(R.string.aliuser_lst_privacy_protocal), context.getString(R.string.aliuser_lst_privacy_protocal_url));
			String url = context.getString(R.string.aliuser_alipay_protocal_url);
			// The combined text starts from the protocol-text resource; the configurable title is
			// appended only after both config reads succeed.
			StringBuilder builder = new StringBuilder(context.getString(R.string.aliuser_lst_protocal_text));
			String protocolTitle = context.getString(R.string.aliuser_alipay_protocal);
			try {
				// If a config read throws, the url and title keep their resource defaults (or only
				// the url takes the config value), and the title is left out of the text, but the
				// map entry below is still added.
				url = LoginSwitch.getConfig("alipay_protocol", context.getString(R.string.aliuser_alipay_protocal_url));
				protocolTitle = LoginSwitch.getConfig("alipay_protocol_text_new", context.getString(R.string.aliuser_alipay_protocal));
				builder.append(protocolTitle);
			}catch (Throwable e ){
				e.printStackTrace();
			}

			items.put(protocolTitle,
					url);
		// Both must be non-empty; for example, title "X" with a link adds 《X》 to the text and
		// X→link to the map.
		if (!TextUtils.isEmpty(subUserProtocalTitle) && !TextUtils.isEmpty(subUserProtocalLink)) {
			builder.append("《");
			builder.append(subUserProtocalTitle);
			builder.append("》");
			items.put(subUserProtocalTitle, subUserProtocalLink);
		}
		protocolModel.protocolTitle = builder.toString();
		protocolModel.protocolItems = items;
		// Stores the colour resource id, not a resolved colour value.
		protocolModel.protocolItemColor = R.color.aliuser_new_edit_text_color;
		return protocolModel;
	}
}
