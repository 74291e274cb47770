package com.valdevio.zzhy;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lorrovik.alib.ui.web.base.WebBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command (mvn test -Pstart): starts the backend stand-in, then the app from
 * its launcher intent under Robolectric, lets the launch screen pass, writes a screenshot of the
 * window to target/start/screen.png and prints what shows.
 * Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Activity activity = TestSupport.launch().get();
        // the version check answers from the server meanwhile
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        shot(activity, "screen.png");
        System.out.println("activity: " + activity.getClass().getName());
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing()) System.out.println("dialog showing: " + dialog.getClass().getName());
        for (android.app.Fragment f : activity.getFragmentManager().getFragments())
            System.out.println("fragment: " + f.getClass().getName());
        System.out.println("launch image: " + (activity.findViewById(R.id.launcher_rl).getVisibility() == View.VISIBLE ? "showing" : "gone"));
        System.out.println("loaded url: " + TestSupport.page((WebBaseActivity) activity).getLastLoadedUrl());
    }

    /** Draws the activity's window and each showing dialog's window over it into a PNG. */
    private static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing()) dialog.getWindow().getDecorView().draw(canvas);
        File out = new File("target/start/" + name);
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
