/*
 * Robolectric tests for SaveImageDialog and SaveImageUtil. show() puts a 40x40 red bitmap into an
 * ImageView, opens the dialog and idles the main looper so the fragment can be found by tag. The
 * tests check four things. Save writes exactly one matching image under sampleapp/images on
 * external storage and closes the dialog. Cancel and the shadow area each close it after a delay,
 * with no toast. Saving a missing URL reports null. Saving a served PNG returns a decoded file and
 * sends a media-scan broadcast.
 */
package com.lorrovik.alib.ui.simple.saveimg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrovik.alib.R;
import com.valdevio.zzhy.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveImageTest {
    final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    final ImageView iv = new ImageView(a);

    private SaveImageDialog show() {
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        iv.setImageBitmap(red);
        a.setContentView(iv, new ViewGroup.LayoutParams(40, 40));
        SaveImageDialog.show(a, iv);
        // Idling runs the pending fragment transaction; without it findFragmentByTag would return
        // null.
        ShadowLooper.idleMainLooper();
        return (SaveImageDialog) a.getFragmentManager().findFragmentByTag("SaveImageDialog");
    }

    private static void assertImage(int color, int w, int h, File f) {
        Bitmap b = BitmapFactory.decodeFile(f.getPath());
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
        // Only the centre pixel is sampled, and green is not compared. Example: expected red
        // (255,0,0) against a sampled (250,0,3) gives 5+3 = 8, which is under 16 and passes.
        int c = b.getPixel(w / 2, h / 2);
        assertTrue(Math.abs(Color.red(c) - Color.red(color)) + Math.abs(Color.blue(c) - Color.blue(color)) < 16);
    }

    @Test
    public void dialogSavesImageView() throws Exception {
        SaveImageDialog d = show();
        d.getView().findViewById(R.id.save_bt).performClick();
        // The save completes off the main flow, so the test waits up to 5 s for the "保存成功" toast
        // before checking files.
        TestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        File[] saved = new File(android.os.Environment.getExternalStorageDirectory(), "sampleapp/images").listFiles();
        assertEquals(1, saved.length);
        assertImage(Color.RED, 40, 40, saved[0]);
        assertFalse(d.isAdded());
    }

    @Test
    public void cancelAndShadowDismiss() {
        for (int id : new int[]{R.id.cancel_bt, R.id.shadow}) {
            SaveImageDialog d = show();
            d.getView().findViewById(id).performClick();
            // Right after the click the dialog is still attached. Dismissal waits for a delay, so
            // idling 150 ms removes it.
            assertTrue(d.isAdded());
            ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
            assertFalse(d.isAdded());
        }
        // Neither cancel path posts a toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savesUrlImageOrReportsFailure() throws Exception {
        TestSupport.startServer();
        Bitmap blue = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The PNG is stored under files/t4 so the test server can serve it for the t4/blue.png
        // URL.
        TestSupport.putData("files/t4/blue.png", png.toByteArray());
        // Arrays let the lambdas record a result and a done flag for each of the two calls.
        File[] got = new File[2];
        boolean[] done = new boolean[2];
        SaveImageUtil.saveImageUrlToFile(a, "https://oss.example/t4/none.png", f -> {
            got[0] = f;
            done[0] = true;
        });
        TestSupport.waitFor(() -> done[0], 20000);
        // The URL has no file on the server, so the callback receives null.
        assertNull(got[0]);
        SaveImageUtil.saveImageUrlToFile(a, "https://oss.example/t4/blue.png", f -> {
            got[1] = f;
            done[1] = true;
        });
        TestSupport.waitFor(() -> done[1], 20000);
        assertImage(Color.BLUE, 30, 20, got[1]);
        // The first broadcast sent must be a media scanner scan whose data is the saved file's
        // URI.
        Intent scan = shadowOf(a.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(got[1]), scan.getData());
    }
}
