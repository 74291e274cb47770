/*
 * Robolectric tests that drive the upload request classes against a local server started by
 * TestSupport. They cover plain, Luban-compressed and Zelory-compressed uploads, plus error codes.
 * send() issues NetWork.request and polls until either callback has stored the answer. Each file
 * the server kept is read back from TestSupport.DATA under files/uploads/<key>.
 */
package com.lorrovik.alib.networks.commons;

import static com.valdevio.zzhy.ui.ServerJobsTest.bounds;
import static com.valdevio.zzhy.ui.ServerJobsTest.jpeg;
import static org.junit.Assert.*;

import android.app.Activity;

import com.lorrovik.alib.base.C;
import com.valdevio.zzhy.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadRequestsTest {
    Activity a;
    /**
     * Both the success and error callbacks write this field. A test that sends twice resets it to
     * null in between, so the second wait doesn't return the old answer.
     */
    BaseResponse answer;
    /**
     * Set by the compress callback, so upload() can wait for compression to finish before sending.
     */
    boolean compressed;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        a = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Waits up to 30 s. Callers tell success from failure by getCode, where "0" means the server
     * accepted the upload.
     */
    BaseResponse send(BaseRequest r) throws Exception {
        NetWork.request(a, r, x -> answer = x, x -> answer = x);
        TestSupport.waitFor(() -> answer != null, 30000);
        return answer;
    }

    /** Compresses, uploads src under key and returns the one file the server kept. */
    File upload(UploadCompressFilesRequest r, String key, File src) throws Exception {
        r.api = "common/upload";
        r.addPath(key, src.getPath());
        // Compression runs asynchronously and must finish before send. Otherwise the original file
        // would be uploaded.
        r.compress(x -> compressed = true);
        TestSupport.waitFor(() -> compressed, 30000);
        assertEquals("0", send(r).getCode());
        // Only the first kept file is checked. The size comparison proves the stored file is
        // smaller than the source.
        File k = kept(key)[0];
        assertTrue(k.length() < src.length());
        return k;
    }

    static File[] kept(String key) {
        // listFiles returns null when nothing was stored under the key, so indexing the result
        // then fails the test.
        return new File(TestSupport.DATA, "files/uploads/" + key).listFiles();
    }

    @Test
    public void uploadFiles() throws Exception {
        File x = jpeg(30, 20), y = jpeg(40, 20);
        UploadFilesRequest r = new UploadFilesRequest();
        r.api = "common/upload";
        r.addPath("t2one", x.getPath());
        // Plain upload accepts both paths and File lists. The two files under t2two are kept as
        // two separate files.
        r.addFiles("t2two", Arrays.asList(x, y));
        assertEquals("0", send(r).getCode());
        // The byte-for-byte match shows a plain upload stores the file unchanged.
        assertArrayEquals(Files.readAllBytes(x.toPath()), Files.readAllBytes(kept("t2one")[0].toPath()));
        assertEquals(2, kept("t2two").length);
    }

    @Test
    public void uploadLuban() throws Exception {
        UploadLubanFilesRequest r = new UploadLubanFilesRequest();
        // A non-image file added to a Luban request is uploaded as is, as the byte comparison
        // below confirms.
        File raw = TestSupport.putData("t2raw.jpg", "not an image".getBytes());
        r.addFile("t2raw", raw);
        // A 1600x1200 JPEG comes back 800 px wide, so Luban compression halved the width here.
        assertEquals(800, bounds(upload(r, "t2luban", jpeg(1600, 1200))).outWidth);
        assertArrayEquals(Files.readAllBytes(raw.toPath()), Files.readAllBytes(kept("t2raw")[0].toPath()));
    }

    @Test
    public void uploadZelory() throws Exception {
        File k = upload(new UploadZeloryFilesRequest(), "t2zelory", jpeg(1600, 400));
        // Zelory output is stored as WebP, and a 1600x400 source keeps its 400 px height.
        assertEquals("image/webp", bounds(k).outMimeType);
        assertEquals(400, bounds(k).outHeight);
    }

    @Test
    public void errors() throws Exception {
        // While this marker file exists the server fails common/upload with code "2". The finally
        // block removes it, so later tests upload normally.
        File f = TestSupport.putData("fail/common_upload", new byte[0]);
        UploadFilesRequest r = new UploadFilesRequest();
        r.api = "common/upload";
        r.addPath("t2fail", jpeg(10, 10).getPath());
        try {
            assertEquals("2", send(r).getCode());
        } finally {
            f.delete();
        }
        answer = null;
        UploadFilesRequest empty = new UploadFilesRequest();
        empty.api = "common/upload";
        // A request with no files at all yields C.network.code_handle_error.
        assertEquals(C.network.code_handle_error, send(empty).getCode());
        answer = null;
        BaseRequest notJson = new BaseRequest() {
        };
        // The path "../t2" makes the server return a body that isn't valid JSON, which also maps
        // to code_handle_error.
        notJson.api = "../t2";
        assertEquals(C.network.code_handle_error, send(notJson).getCode());
    }
}
