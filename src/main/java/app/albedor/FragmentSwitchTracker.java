/*
 * Turns activity lifecycle callbacks and local fragment-switch broadcasts into page events for one
 * PageListener, and keeps the page last created or resumed in currentPage. Each created activity
 * becomes a page whose url and params come from its launch intent's data URI. Each broadcast
 * becomes a fragment page, keyed by the top activity's class name plus the broadcast's
 * fragment_name extra and stored per activity class. On pause and resume, both the activity page
 * and that activity's latest fragment page are reported. registerPageTracking is called with the
 * application, and nothing is recorded while listener is null, so activities created before
 * setListener never get a page.
 */
package app.albedor;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.lifecycle.LifecycleCallbacksAdapter;
import app.util3.ActivityTracker;
import com.alibaba.wireless.lstretailer.flutter.LstFlutterActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FragmentSwitchTracker {
	public interface PageListener{
		void onPageCreated(Activity activity, PageInfo2 page);
		void onPageResumed(PageInfo2 page);
		void onPagePaused(PageInfo2 page);
		void onPageDestroyed(PageInfo2 page);
	}

	/**
	 * Null disables tracking: each callback checks it first, so no pages are built or stored while
	 * it is unset.
	 */
	public PageListener listener;
	/**
	 * One page per live activity instance, filled in onActivityCreated and removed in
	 * onActivityDestroyed.
	 */
	public Map<Activity, PageInfo2> pageByActivity = new HashMap<>();
	/**
	 * Fragment pages grouped by activity class name, then by their key. Because the grouping is by
	 * class, two live instances of one activity share an inner map, and destroying either one
	 * clears it.
	 */
	public Map<String, Map<String, PageInfo2>> pagesByActivityName = new HashMap<>();
	/**
	 * Created minus destroyed activities. It is updated even while listener is null, and reaching
	 * zero clears currentPage.
	 */
	public int activityCount;

	public PageInfo2 currentPage;
	/**
	 * Latest fragment page shown in each activity, so that its pause and resume follow the
	 * activity's own.
	 */
	private Map<Activity, PageInfo2> fragmentPageByActivity = new HashMap<>();

	public void registerPageTracking(Application application){
		BroadcastReceiver receiver = new BroadcastReceiver() {
			// Key of the fragment page this receiver reported last, across all activities. The
			// page under it in the current top activity's map is paused before the new one is
			// resumed.
			public String key;
			@Override
			public void onReceive(Context context, Intent intent) {
				if(listener != null){
					Activity activity = ActivityTracker.getInstance().getTopActivity();
					if(activity == null) {
						return;
					}

					String activityName = activity.getClass().getName();
					Map<String, PageInfo2> pages = pagesByActivityName.get(activityName);
					if(pages == null){
						pages = new HashMap<>();
						pagesByActivityName.put(activityName, pages);
					}

					PageInfo2 previous = pages.get(key);
					if(previous != null){
						listener.onPagePaused(previous);
					}

					// Example: fragment_name "home" in com.x.MainActivity gives the key
					// "com.x.MainActivity.home". A missing extra gives a ".null" suffix.
					key = activityName + "." + intent.getStringExtra("fragment_name");
					PageInfo2 fragmentPage = pages.get(key);
					// The first switch to a fragment creates its page and reports onPageCreated.
					// Later switches back to it only resume it.
					if(fragmentPage == null){
						fragmentPage = new PageInfo2();
						fragmentPage.pageName = key;
						pages.put(fragmentPage.pageName, fragmentPage);
						listener.onPageCreated(activity, fragmentPage);
					}
					currentPage = fragmentPage;
					fragmentPageByActivity.put(activity, fragmentPage);
					listener.onPageResumed(fragmentPage);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.alibaba.evnelor.EvneLor.action.FRAGMENT_SWITCH");
		filter.addAction("com.alibaba.lst.pe.fake.page.action.FRAGMENT_SWITCH");
		LocalBroadcastManager.getInstance(application).registerReceiver(receiver, filter);

		application.registerActivityLifecycleCallbacks(new LifecycleCallbacksAdapter(){
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activityCount++;
				if(listener != null){
					PageInfo2 page = new PageInfo2();
					page.pageName = activity.getClass().getName();
					Intent intent = activity.getIntent();
					Uri uri = intent.getData();
					// Without a data URI the page keeps a null url and null params.
					if(uri != null){
						page.url = uri.toString();
						page.params = new HashMap<>();
						if(activity instanceof LstFlutterActivity){
							String flutterUrl = intent.getStringExtra("url");
							if(!TextUtils.isEmpty(flutterUrl)){
								page.url += "/" + flutterUrl;
							}
						}
						// A repeated query name keeps only its first value, since
						// getQueryParameter returns the first match.
						Set<String> names = uri.getQueryParameterNames();
						for(String name : names){
							page.params.put(name, uri.getQueryParameter(name));
						}
					}
					currentPage = page;
					pageByActivity.put(activity, page);
					listener.onPageCreated(activity, page);
				}
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activityCount--;
				if(activityCount == 0){
					currentPage = null;
				}
				if(listener != null){
					PageInfo2 page = pageByActivity.get(activity);
					if(page != null){
						listener.onPageDestroyed(page);
					}

					// Every fragment page recorded for this activity class is reported destroyed,
					// then the whole class group is dropped.
					Map<String, PageInfo2> pages = pagesByActivityName.get(activity.getClass().getName());
					if(pages != null){
						for(Map.Entry<String, PageInfo2> entry : pages.entrySet()){
							listener.onPageDestroyed(entry.getValue());
						}
						pagesByActivityName.remove(activity.getClass().getName());
					}
				}
				// These entries are removed even when listener is null, so destroyed activities
				// are not kept in the maps.
				pageByActivity.remove(activity);
				fragmentPageByActivity.remove(activity);
			}

			@Override
			public void onActivityPaused(Activity activity) {
				if(listener != null){
					PageInfo2 page = pageByActivity.get(activity);
					if(page != null){
						listener.onPagePaused(page);
					}
					PageInfo2 fragmentPage = fragmentPageByActivity.get(activity);
					if(fragmentPage != null){
						listener.onPagePaused(fragmentPage);
					}
				}
			}

			@Override
			public void onActivityResumed(Activity activity) {
				if(listener != null){
					PageInfo2 page = pageByActivity.get(activity);
					if(page != null){
						currentPage = page;
						listener.onPageResumed(page);
					}
					PageInfo2 fragmentPage = fragmentPageByActivity.get(activity);
					if(fragmentPage != null){
						// Set after the activity page, so the fragment page becomes currentPage
						// when both exist.
						currentPage = fragmentPage;
						listener.onPageResumed(fragmentPage);
					}
				}
			}
		});
	}

	public void setListener(PageListener listener){
		this.listener = listener;
	}

	public PageInfo2 getCurrentPage(){
		return this.currentPage;
	}

	public static class PageInfo2{
		public String pageName;
		public String url;
		public String tag;
		public Map<String, String> params;
	}
}
