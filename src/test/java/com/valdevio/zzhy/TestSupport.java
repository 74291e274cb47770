package com.valdevio.zzhy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lorrovik.alib.ui.web.base.WebBaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import wendu.dsbridge.DWebView;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/**
 * Test helpers: the backend stand-in (stubs/server, its own process, reached through the proxy
 * settings that surefire gives the JVM), the app started from its launcher intent, and waiting
 * while the main looper runs.
 */
public final class TestSupport {

    /** The stand-in server's data folder: a fresh copy of stubs/server/data for each run. */
    public static final File DATA = new File("target/stub-data");
    private static Process server;

    private TestSupport() {
    }

    public static synchronized void startServer() throws Exception {
        int port = Integer.getInteger("stub.port", 18089);
        if (server != null || listening(port)) return;
        Path data = DATA.toPath();
        if (Files.exists(data)) {
            try (Stream<Path> walk = Files.walk(data)) {
                walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        Path from = new File("stubs/server/data").toPath();
        try (Stream<Path> walk = Files.walk(from)) {
            for (Path p : (Iterable<Path>) walk::iterator) {
                Path to = data.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to);
            }
        }
        server = new ProcessBuilder("java", "-cp", "target/stub-server", "Server", String.valueOf(port),
                DATA.getPath(), "target/stub-server/keystore.jks").inheritIO().start();
        final Process started = server;
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        for (int i = 0; i < 100 && !listening(port); i++) Thread.sleep(100);
    }

    private static boolean listening(int port) {
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes a file into the stand-in's data folder (files/ is what it serves by GET). */
    public static File putData(String path, byte[] content) throws IOException {
        File f = new File(DATA, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content);
        return f;
    }

    /** Starts the launcher activity the way Android does: from the manifest's launcher intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The page side: the system web view under the X5 view, where Robolectric keeps JS and loads. */
    public static ShadowWebView page(WebBaseActivity activity) {
        return org.robolectric.Shadows.shadowOf((android.webkit.WebView) activity.getWebView().getView());
    }

    /**
     * Calls a bridge method the way the H5 page does, through the one JS interface that DSBridge
     * registers; returns what a synchronous method gives back. Asynchronous answers arrive as
     * window["cb"](value) in {@link ShadowWebView#getLastEvaluatedJavascript()}.
     */
    public static String call(WebBaseActivity activity, String method, String dataJson) {
        DWebView.Bridge bridge = (DWebView.Bridge) page(activity).getJavascriptInterface("_dsbridge");
        return bridge.call(method, "{\"data\":" + dataJson + ",\"_dscbstub\":\"cb\"}");
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
