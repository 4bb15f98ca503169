package com.alibaba.wireless.lstretailer.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVBridgeEngine;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONTokener;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.alibaba.wireless.lst.imagebrowser.BrowserActivity;
import com.alibaba.wireless.lst.imagebrowser.ImageBrowserTest;
import com.alibaba.wireless.lst.wc.ImageUploader;
import com.alibaba.wireless.lstretailer.launch.job.business.WindvaneJob;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lstretailer.uone.UoneH5Adapter;

import initengine.log.StartupManager;
import start.StartTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.cache.ProxyRegistry;
import app.common.services.CommonServiceProvider;
import app.util3.ActivityTracker;
import uploadserver.UploadServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The web page screen that the cart opens to settle an order: the cart's intent reaches it, it
 * shows the page its "URL" extra names, back can close every open screen, and the Uone H5 adapter
 * takes it for the top web page.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartWindvaneActivityTest {

    @Before
    public void setUp() {
        // The start's AppConfigJob registers the common services that the web view's logger comes from.
        ProxyRegistry.setCommonProxy(new CommonServiceProvider(RuntimeEnvironment.getApplication()));
        // The application's tracker outlives a test; screens of earlier tests leave its stack.
        ActivityTracker.getInstance().activityStack.clear();
        ActivityTracker.getInstance().startedActivity = null;
    }

    @After
    public void tearDown() {
        System.clearProperty(ImageUploader.UPLOAD_URL_SETTING);
    }

    /** The pages' plugins as WindvaneJob registers them (Album, WVCamera with LstTBUploadService), posting to the upload server's replacement. */
    private static void startPagePluginsWithUploadServer() throws IOException {
        System.setProperty(ImageUploader.UPLOAD_URL_SETTING, UploadServer.get().url("upload"));
        WindvaneJob.sInitFlag.set(false);
        new WindvaneJob().start(RuntimeEnvironment.getApplication());
    }

    /** A page's WindVane.call(objectName, methodName, params) as its web view's bridge receives it. */
    private static WVCallMethodContext pluginCall(WVUCWebView web, String objectName, String methodName, String params) {
        WVCallMethodContext call = new WVCallMethodContext();
        call.webview = web;
        call.objectName = objectName;
        call.methodName = methodName;
        call.params = params;
        return call;
    }

    private static Intent cartSettleIntent() {
        // As the cart page starts it.
        Intent intent = new Intent("com.alibaba.wirless.lst.action.windvane");
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("URL", "//order.retail.example/page/placeOrder.html");
        return intent;
    }

    @Test
    public void cartIntentOpensThePageItNames() {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(cartSettleIntent(), 0);
        assertEquals(SmartWindvaneActivity.class.getName(), info.activityInfo.name);

        SmartWindvaneActivity activity = Robolectric.buildActivity(SmartWindvaneActivity.class, cartSettleIntent()).setup().get();
        assertEquals("//order.retail.example/page/placeOrder.html", activity.getUrl());
        assertEquals("https://order.retail.example/page/placeOrder.html", activity.windvaneFragment.url);
        assertTrue(activity.windvaneFragment.isAdded());
        assertEquals("https://order.retail.example/page/placeOrder.html", activity.windvaneFragment.webView.getUrl());

        UoneH5Adapter adapter = new UoneH5Adapter();
        assertFalse(adapter.isH5Activity(Robolectric.buildActivity(Activity.class).setup().get()));
        assertTrue(adapter.isH5Activity(activity));
        assertSame(activity, adapter.getWindvaneActivity());
        assertEquals("//order.retail.example/page/placeOrder.html", adapter.getTopUrl());
    }

    @Test
    public void theRecreatedScreenShowsThePageItNamesInOneFragment() {
        // As after a rotation: the screen is made again from its saved state.
        SmartWindvaneActivity activity = Robolectric.buildActivity(SmartWindvaneActivity.class, cartSettleIntent())
                .setup().recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals("https://order.retail.example/page/placeOrder.html", activity.windvaneFragment.webView.getUrl());
    }

    @Test
    public void aPagesAlbumPickAnswersThePageWithThePickedPhotos() throws Exception {
        // WindvaneJob registers the pages' plugins (Album) and the bridge's picker.
        WindvaneJob.sInitFlag.set(false);
        new WindvaneJob().start(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(ImageBrowserTest.Pictures.class, MediaStore.AUTHORITY);
        SmartWindvaneActivity page = Robolectric.buildActivity(SmartWindvaneActivity.class, cartSettleIntent()).setup().get();
        // The page asks for two photos (WindVane.call('Album', 'photoChoose', ...)) through its web view's bridge.
        WVUCWebView web = (WVUCWebView) page.windvaneFragment.webView.webView;
        WVCallMethodContext call = pluginCall(web, "Album", "photoChoose", "{\"maxSelectedCount\":2}");
        final String[] answer = new String[1];
        WVJsBridge.getInstance().exCallMethod(web.getEntryManager(), call, failed -> answer[0] = "failed " + failed,
                succeeded -> answer[0] = succeeded);
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(8000, pick.requestCode);
        BrowserActivity album = Robolectric.buildActivity(BrowserActivity.class, pick.intent).setup().get();
        for (int i = 0; i < 200 && album.images.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        album.gridView.performItemClick(null, 1, 1);
        album.gridView.performItemClick(null, 0, 0);
        album.doneView.performClick();

        shadowOf(page).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The page's success answer names each picked photo by its media store id.
        assertTrue(answer[0], answer[0].contains("\"success\":true"));
        assertTrue(answer[0], answer[0].contains("\"original\":\"storage://album/100.png?type=o\""));
        assertTrue(answer[0], answer[0].contains("\"original\":\"storage://album/101.png?type=o\""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPagesUploadOfTwoPhotosReportsEachPhotosUrlThroughItsCheck() throws Exception {
        startPagePluginsWithUploadServer();
        File red = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.jpg");
        File blue = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blue.jpg");
        photo(new FileOutputStream(red), Color.RED);
        photo(new FileOutputStream(blue), Color.BLUE);
        // the media store's photos 100 and 101
        Robolectric.setupContentProvider(ImageBrowserTest.Pictures.class, MediaStore.AUTHORITY).paths =
                Arrays.asList(red.getPath(), blue.getPath());
        SmartWindvaneActivity activity = Robolectric.buildActivity(SmartWindvaneActivity.class, cartSettleIntent()).setup().get();
        WebView page = webView(activity.windvaneFragment.webView);
        WVBridgeEngine bridge = (WVBridgeEngine) shadowOf(page).getJavascriptInterface("__windvane__");

        call(page, bridge, "Album.uploadPhotos", "{\"memberId\":\"m1\",\"photoIds\":[\"100\",\"101\"]}", "onSuccess");
        // The page checks until each photo has its url; a check reports the uploads finished since the last one.
        JSONObject urls = new JSONObject();
        for (int i = 0; i < 200 && urls.size() < 2; i++) {
            Thread.sleep(25);
            JSONObject state = call(page, bridge, "Album.checkUploadStatus", "{}", "onSuccess").getJSONObject("data");
            for (String id : state.keySet()) {
                if (state.getJSONObject(id).containsKey("url")) {
                    urls.put(id, state.getJSONObject(id).getString("url"));
                }
            }
        }
        assertEquals(0x800000, colourOf(urls.getString("100")));
        assertEquals(0x000080, colourOf(urls.getString("101")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPagesCameraUploadAnswersThePageWithThePhotosUrl() throws Exception {
        startPagePluginsWithUploadServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        SmartWindvaneActivity page = Robolectric.buildActivity(SmartWindvaneActivity.class, cartSettleIntent()).setup().get();
        // The page takes a photo to upload (WindVane.call('WVCamera', 'takePhoto', ...)) through its web view's bridge.
        WVUCWebView web = (WVUCWebView) page.windvaneFragment.webView.webView;
        WVCallMethodContext call = pluginCall(web, "WVCamera", "takePhoto", "{\"mode\":\"camera\",\"type\":\"1\"}");
        List<String> answers = new ArrayList<>();
        WVJsBridge.getInstance().exCallMethod(web.getEntryManager(), call, answers::add, answers::add);
        // The camera app writes its photo where the page's camera asked for it.
        ShadowActivity.IntentForResult shot = shadowOf(page).getNextStartedActivityForResult();
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        photo(RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output), Color.BLUE);
        shadowOf(page).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first answer, the one that the page's callback takes, gives the uploaded photo's url.
        String url = JSON.parseObject(answers.get(0)).getString("url");
        assertTrue(answers.toString(), url != null && url.startsWith(UploadServer.get().url("files/")));
        assertEquals(0x000080, colourOf(url));
    }

    /** The device's calendars: a read-only holiday calendar (id 1) and the user's own (id 3); events and reminders are kept. */
    public static class Calendars extends android.content.ContentProvider {
        public android.database.sqlite.SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = android.database.sqlite.SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, calendar_access_level INTEGER, isPrimary INTEGER)");
            db.execSQL("INSERT INTO calendars VALUES (1, 200, 0), (3, 700, 1)");
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id, title, description, dtstart, dtend,"
                    + " eventTimezone, uid2445, hasAlarm)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id, minutes, method)");
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return android.content.ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(uri.getPathSegments().get(0), selection, args);
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPagesReminderGoesIntoTheUsersOwnCalendar() throws Exception {
        // WindvaneJob registers the pages' plugins (Reminder).
        WindvaneJob.sInitFlag.set(false);
        new WindvaneJob().start(RuntimeEnvironment.getApplication());
        Calendars calendars = Robolectric.setupContentProvider(Calendars.class, android.provider.CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CALENDAR,
                android.Manifest.permission.WRITE_CALENDAR);
        SmartWindvaneActivity page = Robolectric.buildActivity(SmartWindvaneActivity.class, cartSettleIntent()).setup().get();
        // The page books a sale's start (WindVane.call('Reminder', 'book', ...)) through its web view's bridge.
        WVUCWebView web = (WVUCWebView) page.windvaneFragment.webView.webView;
        WVCallMethodContext call = pluginCall(web, "Reminder", "book",
                "{\"id\":\"sale-7\",\"title\":\"Tea sale\",\"startDate\":\"2099-01-01 08:00\","
                        + "\"endDate\":\"2099-01-01 09:00\"}");
        List<String> answers = new ArrayList<>();
        WVJsBridge.getInstance().exCallMethod(web.getEntryManager(), call, failed -> answers.add("failed " + failed),
                succeeded -> answers.add("success"));
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[success]", answers.toString());
        try (android.database.Cursor events = calendars.db.rawQuery(
                "SELECT calendar_id, title FROM events WHERE uid2445 = 'sale-7'", null)) {
            assertTrue(events.moveToFirst());
            assertEquals(3, events.getInt(0));
            assertEquals("Tea sale", events.getString(1));
        }
    }

    /** Writes a photo of one colour as a JPEG. */
    private static void photo(OutputStream out, int colour) throws IOException {
        try (OutputStream jpeg = out) {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colour);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        }
    }

    /** The colour of the middle of the JPEG that the address gives back, as the top bit of each channel. */
    private static int colourOf(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap photo = BitmapFactory.decodeStream(in);
            return photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2) & 0x808080;
        }
    }

    @Test
    public void backClosesEveryOpenScreenOnlyWhenAskedTo() {
        Activity below = Robolectric.buildActivity(Activity.class).setup().get();
        SmartWindvaneActivity plain = Robolectric.buildActivity(SmartWindvaneActivity.class, cartSettleIntent()).setup().get();
        plain.onBackPressed();
        assertTrue(plain.isFinishing());
        assertFalse(below.isFinishing());

        Intent finishAll = cartSettleIntent().putExtra("EXTRA_BACK_ACTION", "BACK_ACTION_FINISHALL");
        SmartWindvaneActivity activity = Robolectric.buildActivity(SmartWindvaneActivity.class, finishAll).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(below.isFinishing());
    }

    @Test
    public void thePagesBridgeCallsGetTheirDataBackAsJson() throws Exception {
        new StartTest().signOut();
        try {
            // The launch jobs register the web pages' plugins (WindvaneJob).
            final CountDownLatch jobsDone = new CountDownLatch(1);
            StartupManager.registerAsyncInitListener(jobsDone::countDown);
            StartupManager.allowPrivacy();
            for (int i = 0; i < 400 && jobsDone.getCount() > 0; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            SmartWindvaneActivity activity = Robolectric.buildActivity(SmartWindvaneActivity.class, cartSettleIntent()).setup().get();
            WebView page = webView(activity.windvaneFragment.webView);
            WVBridgeEngine bridge = (WVBridgeEngine) shadowOf(page).getJavascriptInterface("__windvane__");

            JSONObject info = call(page, bridge, "TBAppInfo.getAppInfo", "{}", "onSuccess");
            assertEquals(RuntimeEnvironment.getApplication().getPackageName(), info.getJSONObject("data").getString("id"));
            assertEquals("Android", info.getJSONObject("data").getString("os"));
            call(page, bridge, "H5Storage.save", "{\"key\":\"city\",\"value\":\"Hang\\\"zhou\"}", "onSuccess");
            assertEquals("Hang\"zhou", call(page, bridge, "H5Storage.get", "{\"key\":\"city\"}", "onSuccess").getString("data"));
            // a call without a key fails
            assertEquals("HY_FAILED", call(page, bridge, "H5Storage.get", "{}", "onFailure").getString("ret"));
        } finally {
            new StartTest().signOut();
        }
    }

    /** Calls the plugin method as the page's script does; returns the answer that reaches the page's callback. */
    private static JSONObject call(WebView page, WVBridgeEngine bridge, String method, String params, String callback) throws Exception {
        bridge.nativeCall(method, params, method, "https://order.retail.example/page/placeOrder.html");
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(page).getLastEvaluatedJavascript();
        String prefix = "window.WindVane." + callback + "('" + method + "',";
        assertTrue(js, js.contains(prefix));
        String answer = js.substring(js.indexOf(prefix) + prefix.length(), js.lastIndexOf(')'));
        return JSON.parseObject((String) new JSONTokener(answer).nextValue());
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
