/*
 * Resolves a scanned code value from the launching intent and sends the user to where it points.
 * onCreate picks a path from the "fromOutside" extra and the value's prefix and host. App-scheme
 * links are opened directly, tracked, and the screen closes. Other links are opened and the screen
 * closes, except links on the two market hosts, which go to requestUrl. requestUrl rewrites the
 * link with buildRushUrl and runs FinalUrlTask, whose result is either opened or replaced by a
 * hint message. The retry buttons call requestUrl again with the stored codeValue, so codeValue
 * must be set before any retry.
 */
package com.alibaba.wireless.ma;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wireless.net.FinalUrlRequest;
import com.alibaba.wireless.widget.layout.NoNetNoDataLoadData;

import app.service2.Services;
import app.track.TrackUtils;
import app.tracking2.PageTracker;
import app.feedback.ToastUtils2;
import app.util3.AppContext;
import app.util3.DeviceIdUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CaptureCodeResultParseActivity extends Activity implements View.OnClickListener{

	public TextView hintText;
	
    public FinalUrlTask urlTask;
    
    public String codeValue;

	public NoNetNoDataLoadData noNetView=null;
	
	public final String fromWapUrl="wirelessmarket://ma.m.market.example/fromwap";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capturecode_parse);

		noNetView = (NoNetNoDataLoadData) findViewById(R.id.v5_search_filter_category_can1);
        noNetView.setOnNoDataRetryBtnClick(this);
        noNetView.setOnNoNetRetryBtnClick(this);
        hintText=(TextView) findViewById(R.id.scanresult_hinttext);
        try {
			// Launched from outside, only http links on the ma host are resolved over the network,
			// and app-scheme links are opened here; every other value just closes the screen.
			if(getIntent().getBooleanExtra("fromOutside", false)){
				codeValue=getIntent().getStringExtra("codeValue");
				PageTracker.getInstance().sendException("ma", codeValue);
			
				if (codeValue!=null&&codeValue.startsWith("http")) {
					if(codeValue.contains("ma.m.market.example")){
						requestUrl(codeValue);
				   	}else{
						finish();
					}
					getIntent().getDataString();
				}else if(codeValue!=null&&codeValue.startsWith("wirelessmarket")){				
					Map<String, String> properties = new HashMap<String, String>();
					properties.put("url", codeValue);
					// For fromwap links the "tonative" value is URL-decoded before opening, so
					// "tonative=a%3Db" opens "a=b"; without it, the whole link is opened with a
					// null context.
					if(codeValue!=null&&codeValue.startsWith(fromWapUrl)){
						HashMap<String, String> params = parseUrlParams(codeValue);
						String result_browser_url=params.get("tonative");
						properties.put("identifier", "wap");
						if(result_browser_url!=null){
							result_browser_url=URLDecoder.decode(result_browser_url);
							Services.getNavigationService().navigate(this, Uri.parse(result_browser_url));
						}else{
							Services.getNavigationService().navigate(null, Uri.parse(codeValue));
							
						}
						
					}else{
						properties.put("identifier", "android");
						Services.getNavigationService().navigate(this, Uri.parse(codeValue));
					}
			
					// Both app-scheme branches report the url and identifier under control name
					// 30000, then close the screen.
					PageTracker.HitBuilder builder = PageTracker.newCustomHit(null);
					builder.setControlName("30000");
					builder.putAllProperties(properties);
					builder.send();
					finish();
				}else{
					finish();
				}
			}else{
			codeValue=getIntent().getStringExtra("codeValue");
			PageTracker.getInstance().sendException("ma", codeValue);
				// A null value must stop here, because the contains() checks below would throw on
				// it.
				if(codeValue==null) {
					ToastUtils2.showTextToast(this, "该二维码存在问题", 0).show();
					finish();
					return;
				}
			
			// Market-host links keep the screen open until the background lookup returns; any
			// other value is opened at once.
			if (codeValue.contains("ma.m.market.example") || codeValue.contains("qr.market.example")) {
				requestUrl(codeValue);
			}else{
				Services.getNavigationService().navigate(null, Uri.parse(codeValue));
				finish();
			}
			}
			 
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}
	
	/**
	 * 
	 * @param url 扫描到的二维码
	 */
	public final void requestUrl(String url) {
		// Offline, no task starts and the no-net view stays up until a retry click finds a
		// connection.
		if(!DeviceIdUtil.isNetworkConnected(AppContext.getApplication())){
			noNetView.showNoNetView();
		}else{
			final String rushUrl = buildRushUrl(url);
			urlTask = new FinalUrlTask();
			urlTask.execute(new String[]{rushUrl});
		}
	}

	/**
	 * Runs the network lookup off the UI thread; doInBackground uses only the first URL, and
	 * onPostExecute runs on the UI thread.
	 */
	public class FinalUrlTask extends AsyncTask<String, Integer, String> {

		public FinalUrlTask() {
		}

		@Override
		public String doInBackground(String... params) {  
			FinalUrlRequest request = new FinalUrlRequest();
			return request.requestFinalUrl(params[0]);
		}  

		@Override 
		public void onPostExecute(String result) {
			// A null or empty result keeps the screen open and shows the hint text instead of
			// navigating.
			if (!TextUtils.isEmpty(result)) {
				TrackUtils.reportWithParams("scancode_parse_result", new String[] { "scan_url="+result});
				Uri to = Uri.parse(result).buildUpon().appendQueryParameter("show_close", "true").build();
				Services.getNavigationService().navigate(CaptureCodeResultParseActivity.this, to);
				CaptureCodeResultParseActivity.this.finish();
			} else {
				hintText.setText(getResources().getString(R.string.capturecode_hinttext3));
			}
		} 
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops a late result from navigating away from a destroyed screen.
		if(urlTask!=null){
			urlTask.cancel(true);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.v5_try_btn_nodata :
		case R.id.v5_try_btn_nonet:
			// Both retry buttons act the same; a click made while still offline does nothing.
			if(DeviceIdUtil.isNetworkConnected(AppContext.getApplication())){
				noNetView.hideAllView();
				requestUrl(codeValue);
			}
			break;
		}
		
	}
	
	public  HashMap<String, String> parseUrlParams(String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		Pattern pattern = Pattern.compile("(\\?|&+)(.+?)=([^&]*)");
		Matcher matcher = pattern.matcher(url);
		while (matcher.find()) {
			params.put(matcher.group(2), matcher.group(3));
		}
		return params;
	}
	
	public final String buildRushUrl(String url) {
		Uri uri = Uri.parse(url);
		String rushUrl = null;
		if (url.contains("ma.m.market.example")) {
			if (!TextUtils.isEmpty(uri.getQueryParameter("secret"))) {
				String code = uri.getLastPathSegment();
				String secret = uri.getQueryParameter("secret");
				rushUrl = "http://ma.m.market.example/touch/code/rushCode/?type=" + code + "&secret=" + secret;
			} else {
				rushUrl = url;
			}
		} else if (url.contains("qr.market.example")) {
			// "newsecret" takes precedence, "secret" is the fallback
			String secret = uri.getQueryParameter("newsecret");
			if (TextUtils.isEmpty(secret)) {
				secret = uri.getQueryParameter("secret");
			}
			rushUrl = "http://qr.market.example/rush.html?newsecret=" + secret;
		}
		
		// Hosts other than the two market hosts give null; requestUrl is only called from onCreate
		// and the retry for values on these hosts.
		return rushUrl;
	}
}
