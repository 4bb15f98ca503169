package com.alipay.mobile.security.bio.runtime.download.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.alipay.bis.core.protocol.BioLibFile;
import com.alipay.bis.core.protocol.BioModelFile;
import com.alipay.bis.core.protocol.BioRuntimeDependency;
import com.alipay.mobile.security.bio.runtime.download.BioDownloadItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bio resource check: a saved file whose MD5 matches is already downloaded, a missing one or one
 * with another MD5 is to be downloaded, and only the libraries of the process's architecture count.
 */
@RunWith(RobolectricTestRunner.class)
public class BioResCheckerImplTest {

    private static BioModelFile model(String name, String md5) {
        BioModelFile f = new BioModelFile();
        f.setFileName(name);
        f.setMd5(md5);
        return f;
    }

    private static BioLibFile lib(String name, String arch) {
        BioLibFile f = new BioLibFile();
        f.setFileName(name);
        f.setArch(arch);
        f.setMd5("00");
        return f;
    }

    @Test
    public void savedFilesWithTheirMd5AreDownloadedTheRestAreNot() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BioResCheckerImpl checker = new BioResCheckerImpl();
        checker.init(context, null);
        File folder = new File(context.getFilesDir(), "bio");
        folder.mkdirs();
        File saved = new File(folder, "face.model");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            out.write("model".getBytes(StandardCharsets.UTF_8));
        }
        String md5 = BioResCheckerImpl.getFileMd5(saved);

        BioModelFile present = model("face.model", md5.toUpperCase());
        BioModelFile stale = model("face.model", "0123");
        BioModelFile missing = model("eye.model", md5);
        BioRuntimeDependency dependency = new BioRuntimeDependency();
        dependency.setModelFiles(Arrays.asList(present, stale, missing));
        dependency.setLibFiles(Arrays.asList(lib("libbio32.so", "armeabi-v7a"), lib("libbio64.so", "arm64-v8a")));

        List<BioDownloadItem> need = new ArrayList<>();
        List<BioDownloadItem> done = new ArrayList<>();
        assertEquals(3, checker.checkRes(context, dependency, need, done));
        assertEquals(Arrays.<BioDownloadItem>asList(present), done);
        assertSame(stale, need.get(0));
        assertSame(missing, need.get(1));
        assertEquals(folder.getAbsolutePath(), missing.getSavePath());
    }
}
