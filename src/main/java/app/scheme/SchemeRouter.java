/*
 * Routes a URI that opened the app. A pending URI taken once from LogConfig's tag replaces the
 * given one, and each call logs the URI as a tracking hit. For "lst" scheme URIs it may first show
 * a floating back button for the calling app. Then, by host, it either posts a target url on the
 * "nav_url" event bus after a login check, posts the raw URI as a ValueHolder, or hands it to a
 * FreshFoodHandler kept in webViewHolder until its onFinish. Except for the alipayAuthResult host,
 * or a default-host URI containing a certain scheme prefix, it ends by running the Initializable
 * service's init2.
 */
package app.scheme;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lst.page.start.R;
import com.alibaba.wireless.lstretailer.main.MainActivity;
import com.taobao.orange.OrangeConfig;

import app.placeorder.freshfood.inventory.FreshFoodHandler;
import app.placeorder.freshfood.inventory.FreshFoodView;
import app.placeorder.freshfood.inventory.ResultCallback;
import app.login.listener.LoginListener;
import app.login.listener.LoginSessionHolder;
import app.tracking2.PageTracker;
import app.service2.Services;
import app.service3.ServiceManager;
import app.log.LogConfig;
import app.account.UserManager;
import app.event2.EventBus2;
import app.model.ValueHolder;
import app.util3.StringUtils2;
import app.util3.AppContext;
import ui.overlay.SpotButton;
import d.c.f.config.EnvironmentConfig;
import d.c.f.config.Initializable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SchemeRouter {
	public FreshFoodView webViewHolder = null;
	public Context context;

	public SchemeRouter(Context context){
		this.context = context;
	}

	public void route(Uri uri){
		// A URI recovered by getUgaUrl takes precedence over the argument. getUgaUrl clears it, so
		// it is used only once.
		final Uri ugaUri = getUgaUrl();
		if (ugaUri!=null){
			uri = ugaUri;
		}
		if (uri!=null){
			PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(null);
			hitBuilder.setControlName("startMainIfNeed");
			hitBuilder.putProperty("url", uri.toString());
			hitBuilder.send2();
		}
		boolean navToMain = true;
		// Null or non-lst URIs skip routing and only reach the init step below.
		if(uri != null && "lst".equals(uri.getScheme())){
			processBackUrl(context, uri);
			String host = uri.getHost();
			if(host != null) {
				switch (host) {
					case "nav":
						// When a relogin is started, nothing is posted here; navigation happens
						// from the relogin callback instead.
						if (ensureLogin(context, uri)) {
							String url = getRedirectUrl(context, uri);
							if (!TextUtils.isEmpty(url)) {
								EventBus2.getInstance("nav_url").post2(String.class, url);
							}
						}
						break;
					case "alipayAuthResult":
						EventBus2.getDefault().post(ValueHolder.class, new ValueHolder(uri.toString()));
						// This result URI does not start the main init.
						navToMain = false;
						break;
					// The handler is assigned before handleUri runs, so onFinish can find and
					// destroy it. The field is cleared there.
					case "inventoryHandler":
						(webViewHolder = new FreshFoodHandler(new ResultCallback() {
							@Override
							public void onSuccess() {

							}

							@Override
							public void onFinish() {
								if (webViewHolder != null) {
									webViewHolder.destroy();
									webViewHolder = null;
								}
							}
						})).handleUri(uri);
						break;
					default:
						// Any other host inits unless the full URI string contains that prefix
						// anywhere, including inside a query value.
						navToMain = !(uri.toString().contains("alipays://"));
						break;
				}
			}
		}

		if(navToMain) {
			ServiceManager.get(Initializable.class).init2(context);
		}
	}

	public final void processBackUrl(Context context, Uri uri){
		// The config defaults to "true", so the button is shown unless the config returns some
		// other value.
		boolean needShowBackButton = "true".equals(OrangeConfig.getInstance().getConfig("lst_ui_config", "show_back_bytedance_btn", "true"));
		String url = uri.getQueryParameter("backurl");
		if(needShowBackButton && !TextUtils.isEmpty(url)){
			String[] bytedanceSchemes = new String[]{"snssdk143", "snssdk35"};
			String[] kuaishouSchemes = new String[]{"kwai"};
			String[] xiguaSchemes = new String[]{"snssdk32"};
			String[] douyinSchemes = new String[]{"snssdk1128"};
			String[] huoshanSchemes = new String[]{"snssdk1112"};
			String[] oppoSchemes = new String[]{"oppobrowser"};
			try {
				// getQueryParameter already decodes once, so this second decode turns a doubly
				// encoded backurl into a plain one.
				url = URLDecoder.decode(url, "utf-8");
				if(url != null) {
					Uri backUri = Uri.parse(url);
					int backImageId = 0;
					String scheme = backUri.getScheme();
					if(matchesScheme(scheme, bytedanceSchemes)){
						backImageId = R.drawable.back_to_toutiao;
					}else if(matchesScheme(scheme, douyinSchemes)){
						backImageId = R.drawable.back_to_douyin;
					}else if(matchesScheme(scheme, xiguaSchemes)){
						backImageId = R.drawable.back_to_xigua;
					}else if(matchesScheme(scheme, huoshanSchemes)){
						backImageId = R.drawable.back_to_huoshan;
					}else if(matchesScheme(scheme, kuaishouSchemes)){
						backImageId = R.drawable.back_to_kuaishou;
					}else if (matchesScheme(scheme, oppoSchemes)) {
						backImageId = R.drawable.back_to_oppo;
						// oppo 浏览器处理
						String backResumeUrl = url + "resume?from=" + context.getPackageName();
						url = backResumeUrl;
					}
					// An unmatched scheme leaves the id at zero, so no button is shown.
					if (backImageId != 0){
						SpotButton spotButton = SpotButton.create(AppContext.getApplication());
						spotButton.setBackgroundResId(backImageId);
						spotButton.setPosition(0f, 0.6f);
						spotButton.setUri(url);
						spotButton.setActivityName(MainActivity.class.getName());
						spotButton.enableHideOnDrag();
						spotButton.show();
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns false only when the URI carries a lst_pp_loginid that differs from the signed-in
	 * login id. It then starts a relogin, and on success navigates to lst_url, or url if lst_url
	 * is empty, only when the new login id matches. A missing or matching id returns true at once.
	 */
	public final boolean ensureLogin(final Context context, final Uri uri){
		String orgIdLoginId = uri.getQueryParameter("lst_pp_loginid");
		if(!TextUtils.isEmpty(orgIdLoginId)){
			String loginId = LoginSessionHolder.getInstance().getLoginId();
			if(!orgIdLoginId.equals(loginId)){
				UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
				userManager.relogin(context, new LoginListener() {
					@Override
					public void success() {
						String url = uri.getQueryParameter("lst_url");
						if (TextUtils.isEmpty(url)) {
							url = uri.getQueryParameter("url");
						}
						String orgIdLoginId = uri.getQueryParameter("lst_pp_loginid");
						if(!TextUtils.isEmpty(orgIdLoginId)){
							String loginId = LoginSessionHolder.getInstance().getLoginId();
							if(orgIdLoginId.equals(loginId)){
								Services.getNavigationService().navigate(context, Uri.parse(url));
							}
						}
					}

					@Override
					public void cancel() {

					}

					@Override
					public void onFail() {

					}

					@Override
					public boolean isOneShot() {
						return false;
					}

					@Override
					public void onUnknown() {

					}
				}, null);
				return false;
			}
		}
		return true;
	}

	public final String getRedirectUrl(Context context, Uri uri){
		if (uri!=null){
			PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(null);
			hitBuilder.setControlName("schemaOpenUrl");
			hitBuilder.putProperty("url", uri.toString());
			hitBuilder.send2();
		}
		String url = uri.getQueryParameter("lst_url");
		String urlValue = uri.getQueryParameter("url");
		if (StringUtils2.isEmpty(url)){
			url = urlValue;
		}
		if (url!=null){
			PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(null);
			hitBuilder.setControlName("30000");
			hitBuilder.putProperty("url", url);
			hitBuilder.send2();
		}
		String backurl = uri.getQueryParameter("backurl");
		try {
			if (!TextUtils.isEmpty(backurl)) {
				String keyBackUrl = URLDecoder.decode(backurl, "utf-8");
				if (keyBackUrl != null) {
					Uri keyUri =  Uri.parse(keyBackUrl);
					if (keyUri != null && "oppobrowser".equals(keyUri.getScheme()) && !TextUtils.isEmpty(url)) {
						// oppo 浏览器处理
						String backResumeUrl = keyBackUrl + "resume?from=" + context.getPackageName();
						url = Uri.parse(url).buildUpon().appendQueryParameter("back_key_pressed_backurl", backResumeUrl).build().toString();
					}
				}
			}
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Returns the LogConfig tag as a URI only when the environment config says the first check is
	 * due and the tag is non-empty. It clears the tag, so later calls return null.
	 */
	public final Uri getUgaUrl(){
		EnvironmentConfig environmentConfig = ServiceManager.get(EnvironmentConfig.class);
		if (environmentConfig!=null && environmentConfig.isFirstCheckUgaUrl()){
			String tag = LogConfig.getTag();
			if (!TextUtils.isEmpty(tag)){
				LogConfig.setTag(null);
				return Uri.parse(tag);
			}
		}
		return null;
	}

	/**
	 * Returns false for an empty scheme or no candidates. Otherwise it is an exact, case-sensitive
	 * match against any candidate.
	 */
	public final boolean matchesScheme(String scheme, String ... oth){
		if(TextUtils.isEmpty(scheme) || oth == null || oth.length == 0){
			return false;
		}
		for(String item : oth){
			if(scheme.equals(item)){
				return true;
			}
		}
		return false;
	}
}
