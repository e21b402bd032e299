package dravadex.geosurvey2022;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;


import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.function.BooleanSupplier;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import surveystub.SurveyServer;

/** Starts the server stand-in on a free loopback port and points the app's URL settings at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    public static final String DEVICE_ID = "a1b2c3d4e5f60718";
    protected SurveyServer server;

    static {
        // Android's HttpURLConnection lets a POST write its body without setDoOutput(true), as the app's
        // requests do; the JVM's refuses. Under Robolectric the JVM's serves http, so it is told likewise.
        try {
            final URL jvm = new URL("http://127.0.0.1/");
            URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    URLConnection connection = new URL(jvm, u.toExternalForm()).openConnection();
                    connection.setDoOutput(true);
                    return connection;
                }
            });
        } catch (IOException | Error alreadySet) {
            // set once for the whole JVM
        }
    }
    protected Context context;

    @Before
    public void startServer() throws ReflectiveOperationException {
        // FileProvider keeps the roots of the first test's files folders; each test here has new ones.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = new SurveyServer(new File("stubs/seed.json"));
        server.start(0);
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        prefs().edit().putString("URLNAME", server.url()).putString("SOAPURL", server.soapUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected SharedPreferences prefs() {
        return context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, while background threads work. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity starts another one and returns that intent. */
    protected Intent waitForStarted(Activity activity) {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
