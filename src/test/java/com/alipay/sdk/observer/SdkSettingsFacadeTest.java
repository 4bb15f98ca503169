package com.alipay.sdk.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device identifier settings: read from the vendor's id provider and cached; a watched app id
 * is read again after the provider says it changed; without the provider there is no value.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkSettingsFacadeTest {

    /** The vendor's id provider as the device would have it. */
    public static class IdProvider extends ContentProvider {
        static final Map<String, String> VALUES = new ConcurrentHashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String value = VALUES.get(uri.getLastPathSegment());
            if (value == null) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            cursor.addRow(new Object[]{value});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        SdkSettingsProvider.instance = null;
        IdProvider.VALUES.clear();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        SdkSettingsProvider.instance = null;
        IdProvider.VALUES.clear();
    }

    @Test
    public void theIdsComeFromTheProviderAndAChangedAppIdIsReadAgain() {
        Robolectric.buildContentProvider(IdProvider.class).create("com.vivo.vms.IdProvider");
        String appIdPath = "VAID_" + app.getPackageName();
        IdProvider.VALUES.put("OAID", "oaid-1");
        IdProvider.VALUES.put(appIdPath, "vaid-1");

        assertEquals("oaid-1", SdkSettingsFacade.getPrimaryValue(app));
        assertEquals("vaid-1", SdkSettingsFacade.getSecondaryValue(app));

        IdProvider.VALUES.put(appIdPath, "vaid-2");
        assertEquals("vaid-1", SdkSettingsFacade.getSecondaryValue(app));
        app.getContentResolver().notifyChange(Uri.parse(SdkSettingsProvider.URI_BASE + "/" + appIdPath), null);
        assertEquals("vaid-2", SdkSettingsFacade.getSecondaryValue(app));
    }

    @Test
    public void aDeviceWithoutTheProviderHasNoIds() {
        assertNull(SdkSettingsFacade.getPrimaryValue(app));
        assertNull(SdkSettingsFacade.getValueByKey(app, "shop"));
        assertFalse(SdkSettingsFacade.isEnabled(app));
    }
}
