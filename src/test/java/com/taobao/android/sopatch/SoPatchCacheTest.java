package com.taobao.android.sopatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taobao.android.sopatch.common.Global;
import com.taobao.android.sopatch.model.SoPatchConfigure;
import com.taobao.android.sopatch.model.SoPatchSoText;
import com.taobao.android.sopatch.model.SoPatchZipText;
import com.taobao.android.sopatch.storage.FileStorageProxy;
import com.taobao.android.sopatch.storage.SoPatchCache;
import com.taobao.android.sopatch.utils.MD5Utils;
import com.taobao.android.sopatch.utils.RuntimeAbiUtils;
import com.taobao.android.sopatch.utils.SoPatchUtils;
import com.taobao.android.sopatch.utils.SoPatchZipUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A so patch's configure is kept in its cache file and read back; a downloaded zip gives up the
 * libraries of the running ABI, which then count as valid patches by their md5.
 */
@RunWith(RobolectricTestRunner.class)
public class SoPatchCacheTest {

    @After
    public void reset() {
        SoPatchCache.lastContent = null;
        Global.instance().init(null);
    }

    @Test
    public void configureIsCachedAndReadBack() {
        Global.instance().init(RuntimeEnvironment.getApplication());
        SoPatchConfigure configure = new SoPatchConfigure("1.2.0", "so", 3, true);
        configure.setMd5("abc");
        List<SoPatchZipText> zips = new ArrayList<>();
        SoPatchZipText zip = new SoPatchZipText("https://cdn.invalid/p.zip", 7, "zipmd5", 100L);
        List<SoPatchSoText> libs = new ArrayList<>();
        libs.add(new SoPatchSoText("libfoo.so", 7, "somd5", 42L));
        zip.setSoTexts(libs);
        zips.add(zip);
        configure.setZipTexts(zips);
        SoPatchCache.updateSoPatchConfigureToDb(configure);

        SoPatchCache.lastContent = null;
        SoPatchConfigure read = SoPatchCache.getSoPatchConfigureFromDb();
        assertEquals("1.2.0", read.appVersion());
        assertEquals(3, read.priority());
        assertTrue(read.isBeta());
        assertEquals("remote", read.mode());
        SoPatchSoText lib = read.getZipTexts().get(0).getSoText("libfoo.so");
        assertEquals(7, lib.patchVersion());
        assertEquals(42L, lib.size());

        // An empty configure text deletes the cache file.
        SoPatchCache.writeStringToFile("");
        assertNull(SoPatchCache.getSoPatchConfigureFromDb());
    }

    @Test
    public void zipGivesUpTheLibrariesOfTheRunningAbi() throws Exception {
        Global.instance().init(RuntimeEnvironment.getApplication());
        SoPatchZipText zipText = new SoPatchZipText("https://cdn.invalid/p.zip", 9, "m", 0L);
        File zipFile = FileStorageProxy.getZipFile(zipText);
        String abi = RuntimeAbiUtils.getRuntimeAbi();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            out.putNextEntry(new ZipEntry("lib/" + abi + "/libbar.so"));
            out.write("native code".getBytes());
            out.closeEntry();
            out.putNextEntry(new ZipEntry("lib/other-abi/libbaz.so"));
            out.write("other".getBytes());
            out.closeEntry();
        }

        List<SoPatchSoText> extracted = SoPatchZipUtils.extraSoPatchFromZip(zipText);
        assertEquals(1, extracted.size());
        SoPatchSoText lib = extracted.get(0);
        assertEquals("libbar.so", lib.name());
        assertEquals(9, lib.patchVersion());
        assertEquals(MD5Utils.getFileMD5(FileStorageProxy.getSoFile(lib)), lib.md5());
        assertTrue(SoPatchUtils.checkSoPatchValid(lib));
        assertTrue(SoPatchUtils.checkSoPatchFileExist(lib));
    }
}
