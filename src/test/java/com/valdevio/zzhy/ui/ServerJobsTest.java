/*
 * Robolectric tests that start the local test server through TestSupport, launch MainActivity and
 * drive its page bridge methods (photo picking and upload, PDF opening, driver path, image saving,
 * version update). Each test calls start() or launchWith() first, because both reset the shared
 * fields a and c that every helper reads. Asynchronous answers are read back from the last
 * JavaScript the page evaluated (cb()), from intents the activity started, from toasts and logs,
 * and from files the server or app wrote. Files under TestSupport.DATA steer the server:
 * "fail/<name>" entries and a rewritten version.json are always removed or restored in finally
 * blocks so later tests see the original data.
 */
package com.valdevio.zzhy.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorrovik.alib.R;
import com.valdevio.zzhy.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerJobsTest {
    /**
     * Limit passed to every TestSupport.waitFor in this class.
     */
    static final int T = 30000;
    /**
     * Both fields are overwritten by each start(), so helpers always act on the newest activity;
     * after c.recreate() the test must reassign a itself.
     */
    MainActivity a;
    ActivityController<MainActivity> c;

    MainActivity start() throws Exception {
        TestSupport.startServer();
        return a = (c = TestSupport.<MainActivity>launch()).get();
    }

    /**
     * Gives "" when the page has evaluated nothing yet, so cb() can call startsWith and substring
     * without a null check.
     */
    String js() {
        String s = TestSupport.page(a).getLastEvaluatedJavascript();
        return s == null ? "" : s;
    }

    /** The page's async answer. */
    String cb() throws Exception {
        // Waits until the latest script is a call of window["cb"]; an earlier script or a later
        // unrelated one keeps it waiting.
        TestSupport.waitFor(() -> js().startsWith("window[\"cb\"]("), T);
        // The prefix window["cb"]( is 13 characters, so the slice is the call's single argument, a
        // JSON string literal: for window["cb"]("[\"u\"]");delete… JSON.parse yields the String
        // ["u"]. An argument that is not a string literal fails the cast.
        return (String) JSON.parse(js().substring(13, js().lastIndexOf(");delete")));
    }

    static void click(View v) {
        // performClick returns true only when a click listener ran, so this also asserts the view
        // is wired; idling the main looper then runs what the listener posted.
        assertTrue(v.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** A JPEG with a gradient, w x h. */
    public static File jpeg(int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        // The red-to-blue gradient gives the JPEG varied pixel content instead of a flat colour.
        p.setShader(new LinearGradient(0, 0, w, h, Color.RED, Color.BLUE, Shader.TileMode.MIRROR));
        new Canvas(b).drawRect(0, 0, w, h, p);
        File f = File.createTempFile("t2_", ".jpg");
        try (OutputStream o = new FileOutputStream(f)) {
            // Quality 100, so any size or byte change seen later comes from the app's own
            // processing.
            b.compress(Bitmap.CompressFormat.JPEG, 100, o);
        }
        return f;
    }

    public static BitmapFactory.Options bounds(File f) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the header is decoded: outWidth, outHeight and outMimeType are filled and no pixels
        // are allocated.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), o);
        return o;
    }

    static File kept(String url) {
        return new File(TestSupport.DATA, "files" + url.substring(19));
    }

    /** Clicks album in the picker and answers the picker intent with the files. */
    void pick(int result, File... files) {
        // Idling first lets the PhotoPicker fragment be added before its album view is looked up.
        ShadowLooper.idleMainLooper();
        click(a.getFragmentManager().findFragmentByTag("PhotoPicker").getView().findViewById(R.id.album));
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, r.intent.getAction());
        Intent data = new Intent();
        // files must hold at least one file: the first becomes the ClipData with an empty label,
        // each further file is appended as an item. The data goes back even with RESULT_CANCELED.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        data.setClipData(clip);
        shadowOf(a).receiveResult(r.intent, result, data);
    }

    VersionUpdateDialog dialog() {
        // null while no update dialog is shown.
        return (VersionUpdateDialog) a.getFragmentManager().findFragmentByTag("VersionUpdateDialog");
    }

    VersionUpdateDialog launchWith(boolean force, String url, int code) throws Exception {
        TestSupport.putData("version.json", ("{\"title\":\"2\",\"content\":\"c\",\"force\":" + force
                + ",\"url\":\"" + url + "\",\"versionCode\":" + code + "}").getBytes());
        // Clearing the log stops an up-to-date message from an earlier launch ending the wait
        // below at once.
        ShadowLog.clear();
        start();
        // The check ends either with the dialog or with the "###" log line saying the app is
        // already up to date; in that case this returns null.
        TestSupport.waitFor(() -> dialog() != null || ShadowLog.getLogsForTag("###").stream()
                .anyMatch(l -> l.msg.equals("已是最新版本")), T);
        return dialog();
    }

    @Test
    public void versionUpdate() throws Exception {
        TestSupport.startServer();
        // Read after startServer so the original version.json can be restored in finally.
        byte[] v0 = Files.readAllBytes(new File(TestSupport.DATA, "version.json").toPath());
        try {
            // force=true shows the forced layout with no cancel button.
            VersionUpdateDialog d = launchWith(true, "t2/u.apk", 11);
            assertEquals(View.VISIBLE, d.updateForceLl.getVisibility());
            assertFalse(d.updateCancelTv.isShown());
            // u.apk is not on the server yet, so this download fails and the retry row appears.
            click(d.updateForceTv);
            TestSupport.waitFor(() -> d.updateRetryLl.getVisibility() == View.VISIBLE, T);
            // 200000 bytes are now served, so the retry reaches the finished layout with 100% and
            // a package install intent through the app's file provider.
            TestSupport.putData("files/t2/u.apk", new byte[200000]);
            d.updateRetryTv.performClick();
            assertEquals(View.VISIBLE, d.updateProgressLl.getVisibility());
            TestSupport.waitFor(() -> d.updateOverLl.getVisibility() == View.VISIBLE, T);
            assertEquals("100%", d.updateProgressTv.getText().toString());
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals("application/vnd.android.package-archive", i.getType());
            assertEquals("com.valdevio.zzhy.fileprovider", i.getData().getAuthority());
            File apk = new File(Environment.getExternalStorageDirectory(),
                    com.lorrovik.alib.base.C.app.file_path_update.substring(1) + "/zzhy_shipper_update.apk");
            assertEquals(200000, apk.length());

            // the activity is recreated while the dialog shows and downloads: the dialog comes back
            // with its version, and the old one's download still ends in the file, with no crash
            java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
            Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
            // Exceptions thrown on download threads would otherwise go unnoticed; they are
            // collected here and the previous handler comes back in finally.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
            try {
                VersionUpdateDialog r = launchWith(true, "t2/u.apk", 11);
                // Deleting the file from the first download means the length check below can only
                // pass through the download started before recreate.
                apk.delete();
                click(r.updateForceTv);
                c.recreate();
                a = c.get();
                assertEquals("版本V2", dialog().updateVersionTv.getText().toString());
                // Stops early on the first crash as well as on a complete file.
                TestSupport.waitFor(() -> !crashes.isEmpty() || apk.length() == 200000, T);
                // The pause and idle let callbacks posted late by the old dialog run, so a crash
                // they cause is caught before the assertion.
                Thread.sleep(300);
                ShadowLooper.idleMainLooper();
                assertEquals(Arrays.asList(), crashes);
                assertEquals(200000, apk.length());
            } finally {
                Thread.setDefaultUncaughtExceptionHandler(h);
            }

            // With force=false the cancel button is shown and dismisses the dialog.
            VersionUpdateDialog n = launchWith(false, "t2/u.apk", 11);
            assertTrue(n.updateCancelTv.isShown());
            click(n.updateCancelTv);
            assertNull(dialog());
            // versionCode 10 brings no dialog while 11 does.
            assertNull(launchWith(true, "t2/u.apk", 10));
            // With fail/system_appVersion present the version check also ends without a dialog.
            TestSupport.putData("fail/system_appVersion", v0);
            assertNull(launchWith(true, "t2/u.apk", 11));
        } finally {
            new File(TestSupport.DATA, "fail/system_appVersion").delete();
            TestSupport.putData("version.json", v0);
        }
    }

    @Test
    public void choosePhoto() throws Exception {
        start();
        TestSupport.call(a, "choosePhoto", "2");
        File src = jpeg(1600, 1200);
        // Two 1600×1200 images must come back as two URLs, each kept by the server at 800 pixels
        // wide (halved here).
        pick(Activity.RESULT_OK, src, jpeg(1600, 1200));
        JSONArray urls = JSON.parseArray(cb());
        assertEquals(2, urls.size());
        for (Object u : urls) {
            assertTrue(u.toString().startsWith("https://oss.example/uploads/files/"));
            assertEquals(800, bounds(kept(u.toString())).outWidth);
        }
    }

    @Test
    public void choosePhotoForOCR() throws Exception {
        start();
        // The "3" passed in comes back as the answer's type.
        TestSupport.call(a, "choosePhotoForOCR", "3");
        File src = jpeg(800, 600);
        pick(Activity.RESULT_OK, src);
        JSONObject d = JSON.parseObject(cb());
        assertEquals(3, d.getIntValue("type"));
        assertEquals("证件识别是占位：此服务不识别证件文字", d.getString("note"));
        File k = kept(d.getString("url"));
        assertEquals(800, bounds(k).outWidth);
        // An 800-wide source is already 800 wide, yet the kept bytes differ, so the image is
        // re-encoded even when no scaling is needed.
        assertFalse(Arrays.equals(Files.readAllBytes(src.toPath()), Files.readAllBytes(k.toPath())));
    }

    @Test
    public void uploadErrors() throws Exception {
        TestSupport.startServer();
        // Empty marker files make both upload calls fail; each method then answers "[]" instead of
        // URLs.
        File f1 = TestSupport.putData("fail/common_upload", new byte[0]);
        File f2 = TestSupport.putData("fail/common_uploadCertificate", new byte[0]);
        try {
            for (String m : new String[]{"choosePhoto", "choosePhotoForOCR"}) {
                start();
                TestSupport.call(a, m, "1");
                pick(Activity.RESULT_OK, jpeg(100, 100));
                assertEquals("[]", cb());
            }
        } finally {
            f1.delete();
            f2.delete();
        }
        start();
        TestSupport.call(a, "choosePhotoForOCR", "1");
        // A cancelled pick gives a toast saying no picture was chosen, though data with a file is
        // still sent.
        pick(Activity.RESULT_CANCELED, jpeg(10, 10));
        assertEquals("未选择任何图片", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A minimal two-page PDF: objects 3 and 4 are /Type/Page; object 2 is /Type/Pages and is not
     * counted as a page.
     */
    static final String PDF = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R 4 0 R]/Count 2>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 99 99]>>endobj\n"
            + "4 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 99 99]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n";

    PDFActivity openPdf(String path) throws Exception {
        start();
        // openPDF answers synchronously with data "1" before the viewer opens.
        assertEquals("1", JSON.parseObject(TestSupport.call(a, "openPDF", "\"https://oss.example/" + path + "\"")).getString("data"));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), i.getComponent().getClassName());
        // Robolectric only records started intents, so the viewer is built from that intent by
        // hand.
        return Robolectric.buildActivity(PDFActivity.class, i).setup().get();
    }

    @Test
    public void openPDF() throws Exception {
        TestSupport.putData("files/t2/a.pdf", PDF.getBytes());
        PDFActivity p = openPdf("t2/a.pdf");
        TestSupport.waitFor(() -> p.pdfView.getPageCount() == 2, T);
        assertEquals(View.GONE, p.progressBar.getVisibility());
        assertEquals(View.GONE, p.errorTv.getVisibility());
    }

    @Test
    public void pdfErrorAndClose() throws Exception {
        // The server has no such file, so loading ends with the error text and no progress bar.
        PDFActivity p = openPdf("t2/none.pdf");
        TestSupport.waitFor(() -> p.errorTv.getVisibility() == View.VISIBLE, T);
        assertEquals(View.GONE, p.progressBar.getVisibility());
        click(p.closeIv);
        assertTrue(p.isFinishing());
    }

    @Test
    public void nativeDriverPath() throws Exception {
        start();
        // order_id 1 comes back as the int extra id, and its path has five points.
        TestSupport.call(a, "nativeDriverPath", "{\"order_id\":1}");
        assertEquals("跳转成功", cb());
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(1, i.getIntExtra("id", 0));
        AMapPathActivity m = Robolectric.buildActivity(AMapPathActivity.class, i).setup().get();
        TestSupport.waitFor(() -> m.pathPoints.size() == 5, T);
        assertEquals(30.274085, m.pathPoints.get(0).latitude, 1e-9);
        assertEquals(120.180262, m.pathPoints.get(4).longitude, 1e-9);
        // The same intent is reused with id 2, an order the server has no path for, which ends in
        // a toast.
        i.putExtra("id", 2);
        Robolectric.buildActivity(AMapPathActivity.class, i).setup();
        TestSupport.waitFor(() -> "no path for this order".equals(ShadowToast.getTextOfLatestToast()), T);
    }

    @Test
    public void saveImageToLocal() throws Exception {
        start();
        TestSupport.putData("files/t2/s.jpg", Files.readAllBytes(jpeg(64, 48).toPath()));
        TestSupport.call(a, "saveImageToLocal", "\"https://oss.example/t2/s.jpg\"");
        assertEquals("保存成功", cb());
        // The media-scanner broadcast carries the saved file's URI, the only way the test learns
        // where the image went.
        Intent b = shadowOf(a.getApplication()).getBroadcastIntents().stream()
                .filter(x -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(x.getAction())).findFirst().get();
        File f = new File(b.getData().getPath());
        assertTrue(f.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        // The saved file must decode as a JPEG at the source's 64-pixel width.
        assertEquals("image/jpeg", bounds(f).outMimeType);
        assertEquals(64, bounds(f).outWidth);
    }
}
