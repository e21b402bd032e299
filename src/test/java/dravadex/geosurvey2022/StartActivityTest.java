/*
 * Robolectric tests of StartActivity's first routing decision. The decision depends on the stored
 * SP_UID and SP_ACYear, a StudId extra, whether a network is active, and the server's answer on
 * whether this device may hold the account. Each case builds a fresh StartActivity and waits for
 * the activity it launches, so no launch left over from one case is picked up by the next.
 */
package dravadex.geosurvey2022;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import dravadex.geosurvey2022.Activities.Dashboard.MainActivity;
import dravadex.geosurvey2022.Activities.Dashboard.StartActivity;
import dravadex.geosurvey2022.Activities.Login.ACYearActivity;
import dravadex.geosurvey2022.Activities.Login.PhoneNoActivity;
import dravadex.geosurvey2022.Activities.Notification.NotificationList;
import dravadex.geosurvey2022.comman.AllDB;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartActivityTest extends ServerTestBase {

    private StartActivity start(Intent intent) {
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    private String startedClass(Intent intent) {
        StartActivity activity = start(intent);
        // Builds a new StartActivity for every call. Reusing one would return its first,
        // already-consumed launch.
        return waitForStarted(activity).getComponent().getClassName();
    }

    @Test
    public void showsVersionAndSendsNewUserToPhoneNumber() {
        StartActivity activity = start(null);
        assertEquals("Version 1.0 (1)", ((TextView) activity.findViewById(R.id.tv_Version)).getText().toString());
        assertEquals(PhoneNoActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
    }

    @Test
    public void verifiedDeviceOpensMain() {
        // A stored user and year plus a reachable server that accepts this device lead to
        // MainActivity, which receives the user as StudId.
        prefs().edit().putInt("SP_UID", 1001).putInt("SP_ACYear", 2025).commit();
        Intent main = waitForStarted(start(null));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1001, main.getIntExtra("StudId", 0));
    }

    @Test
    public void failedDeviceCheckOpensMainAsOfflineDoes() {
        // With the server stopped, the device check fails and still opens MainActivity, just as
        // when there is no network.
        server.stop();
        prefs().edit().putInt("SP_UID", 1001).putInt("SP_ACYear", 2025).commit();
        Intent main = waitForStarted(start(null));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1001, main.getIntExtra("StudId", 0));
    }

    @Test
    public void routesWithoutServer() {
        prefs().edit().putInt("SP_UID", 77).commit();
        // A user without a stored year is sent to ACYearActivity. A StudId extra, passed here as a
        // String, routes to NotificationList instead.
        assertEquals(ACYearActivity.class.getName(), startedClass(null));
        assertEquals(NotificationList.class.getName(), startedClass(new Intent(context, StartActivity.class).putExtra("StudId", "1")));
        prefs().edit().putInt("SP_ACYear", 2025).commit();
        // Removing the active network makes the app see itself as offline, so the stored user and
        // year lead straight to MainActivity.
        shadowOf((ConnectivityManager) context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(MainActivity.class.getName(), startedClass(null));
    }

    @Test
    public void refusedDeviceLogsOutUnlessStudentIsStored() throws Exception {
        synchronized (server.db) {
            // Rebinds the first seeded student to another device under the same lock the server
            // uses, so the check refuses this device.
            server.db.optJSONArray("students").optJSONObject(0).put("AndroidId", "another-device");
        }
        prefs().edit().putInt("SP_UID", 1001).putInt("SP_ACYear", 2025).commit();
        StartActivity activity = start(null);
        assertEquals(PhoneNoActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
        // The refusal clears SP_UID and sends the user back to PhoneNoActivity.
        assertFalse(prefs().contains("SP_UID"));

        // Once the student is stored locally, a refused check called directly keeps SP_UID and
        // opens MainActivity.
        new AllDB(context).InsertStudent(1001, "9876543210", "ANITA DESAI", 1, 1, "12", "a@b.in", "A", "", 1);
        prefs().edit().putInt("SP_UID", 1001).commit();
        activity.VerifyDeviceStatus(1001, DEVICE_ID);
        assertEquals(MainActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
        assertEquals(1001, prefs().getInt("SP_UID", 0));
    }
}
