package soloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.sun.net.httpserver.HttpServer;
import com.taobao.soloader.object.PatchObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import soloader.core.source.impl.SoPatchSetTask;

/**
 * A so patch is downloaded through the download framework and then checked against the size and
 * md5 that the remote config gives for it.
 */
@RunWith(RobolectricTestRunner.class)
public class SoPatchDownloadTest {
    private static final byte[] BODY = "so patch bytes".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/libdemo.so", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private PatchObject patch(String path, File target) throws Exception {
        PatchObject patch = new PatchObject();
        patch.name = "libdemo.so";
        patch.baseVersion = "1.0.0";
        patch.patchVersion = "7";
        patch.downloadUrl = base + path;
        patch.patchFilePath = target.getAbsolutePath();
        File probe = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(probe)) {
            out.write(BODY);
        }
        patch.md5 = SoUtils.computeMd5(probe);
        patch.size = String.valueOf(BODY.length);
        return patch;
    }

    @Test
    public void downloadedPatchPassesItsChecks() throws Exception {
        File target = new File(tmp.getRoot(), "patch/libdemo.so");
        SoLoadResult.ResultCode result = SoUtils.downloadPatch(patch("/libdemo.so", target));
        assertSame(SoLoadResult.SUCCESS, result);
        assertArrayEquals(BODY, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void patchThatDoesNotMatchItsConfigIsRejected() throws Exception {
        PatchObject wrongMd5 = patch("/libdemo.so", new File(tmp.getRoot(), "a/libdemo.so"));
        wrongMd5.md5 = "0";
        assertSame(SoLoadResult.INVALID_MD5, SoUtils.downloadPatch(wrongMd5));

        PatchObject wrongSize = patch("/libdemo.so", new File(tmp.getRoot(), "b/libdemo.so"));
        wrongSize.size = "1";
        assertSame(SoLoadResult.INVALID_SIZE, SoUtils.downloadPatch(wrongSize));

        PatchObject incomplete = patch("/libdemo.so", new File(tmp.getRoot(), "c/libdemo.so"));
        incomplete.md5 = null;
        assertSame(SoLoadResult.INVALID_OBJECT, SoUtils.downloadPatch(incomplete));
    }

    @Test
    public void missingPatchReportsADownloadFailure() throws Exception {
        SoLoadResult.ResultCode result = SoUtils.downloadPatch(
                patch("/missing.so", new File(tmp.getRoot(), "d/missing.so")));
        assertEquals(SoLoadResult.DOWNLOAD_FAILED.code, result.code);
    }

    @Test
    public void patchWhoseMd5BeginsWithZeroPassesItsChecks() throws Exception {
        byte[] body = "so patch bytes 11".getBytes(StandardCharsets.UTF_8);
        server.createContext("/libzero.so", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        PatchObject zero = patch("/libzero.so", new File(tmp.getRoot(), "e/libzero.so"));
        // the config gives all 32 digits of the md5
        zero.md5 = "0c0f912e5610c1f1ea688edeab572d4e";
        zero.size = String.valueOf(body.length);
        assertSame(SoLoadResult.SUCCESS, SoUtils.downloadPatch(zero));
    }

    @Test
    public void patchZipThatCannotBeDownloadedIsNotReady() throws Exception {
        SoPatchSetTask task = new SoPatchSetTask(patch("/missing.zip", new File(tmp.getRoot(), "f/7.zip")));
        task.load();
        assertFalse(task.isReady());
    }
}
