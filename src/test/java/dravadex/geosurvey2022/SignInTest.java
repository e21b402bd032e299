/*
 * Robolectric tests that drive the sign-in screens (phone number, OTP, registration profile,
 * academic year and first download) against the SurveyServer started by ServerTestBase. They check
 * both where each screen sends the user and what ends up in the server's JSON tables, the local
 * AllDB and the "AppSettings" preferences. Each test builds activities with start or otpScreen,
 * fills and taps views with type and click, and then waits on waitForStarted. That call pumps the
 * main looper until the next activity is launched, because the app's network calls finish on
 * background threads. Server tables are read through row under a lock on server.db, which tests
 * also hold while changing those tables.
 */
package dravadex.geosurvey2022;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import dravadex.geosurvey2022.Activities.Dashboard.MainActivity;
import dravadex.geosurvey2022.Activities.Dashboard.StartActivity;
import dravadex.geosurvey2022.Activities.Login.ACYearActivity;
import dravadex.geosurvey2022.Activities.Login.InitializeActivity;
import dravadex.geosurvey2022.Activities.Login.OTPActivity;
import dravadex.geosurvey2022.Activities.Login.PhoneNoActivity;
import dravadex.geosurvey2022.Activities.Profile.ProfileActivity;
import dravadex.geosurvey2022.Activities.Settings.VerifyChar;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.GetDeviceStatus;
import dravadex.geosurvey2022.comman.GetSchools;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SignInTest extends ServerTestBase {

    private <T extends Activity> T start(Class<T> c, Intent intent) {
        // setup() runs the activity through create, start, resume and visible, so any request
        // fired from onCreate is already under way when the activity is returned.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private OTPActivity otpScreen(String phone) {
        // The intent carries the OTP "AB12" as if it had already been sent. The tests type it back
        // in different cases, so a match on "ab12" shows that the comparison ignores case.
        return start(OTPActivity.class, new Intent(context, OTPActivity.class).putExtra("phoneNo", phone).putExtra("OTP", "AB12"));
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private String startedClass(Activity a) {
        // Returns the class name of the next launched activity. It blocks through waitFor for up
        // to 15 seconds and fails with "timed out" if nothing starts.
        return waitForStarted(a).getComponent().getClassName();
    }

    private JSONObject row(String table, String key, String value) {
        // Locks server.db so the scan never runs while a server thread is changing the same
        // JSONArray.
        synchronized (server.db) {
            for (int i = 0; i < server.db.optJSONArray(table).length(); i++) {
                JSONObject r = server.db.optJSONArray(table).optJSONObject(i);
                // Returns the first row whose field, read as a string, equals value. A missing
                // field reads as "" and so never matches a non-empty value; the method returns
                // null when no row matches.
                if (r.optString(key).equals(value)) return r;
            }
        }
        return null;
    }

    @Test
    public void phoneNumberSendsOtpAndOpensOtpScreen() {
        PhoneNoActivity a = start(PhoneNoActivity.class, null);
        type(a, R.id.editPhone, "9876543210");
        click(a, R.id.buttonNext);
        Intent next = waitForStarted(a);
        // The OTP screen must receive a four-character code, and it must be the same code the
        // server stored for this mobile number.
        assertEquals(OTPActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getStringExtra("OTP").length());
        assertEquals(next.getStringExtra("OTP"), row("otps", "Mobile", "9876543210").optString("OTP"));
    }

    @Test
    public void otpSignsInKnownStudentAndSendsNewNumberToRegistration() {
        OTPActivity a = otpScreen("9876543210");
        type(a, R.id.editOTP, "ab12");
        click(a, R.id.buttonNext);
        Intent next = waitForStarted(a);
        // A known number leads to InitializeActivity with Downloadresponse 1. The student's id,
        // year and medium are copied into preferences, and the name is cached in AllDB.
        assertEquals(InitializeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("Downloadresponse", 0));
        assertEquals(1001, prefs().getInt("SP_UID", 0));
        assertEquals(2025, prefs().getInt("SP_ACYear", 0));
        assertEquals(0, prefs().getInt("SurveyMedium", -1));
        assertEquals("ANITA DESAI", new AllDB(context).getStudentName(1001));
        // The server's LoginStatus is updated asynchronously after the screen moves on, so it is
        // polled rather than asserted once.
        waitFor(() -> row("students", "StudentId", "1001").optInt("LoginStatus") == 1);

        OTPActivity b = otpScreen("9000000000");
        type(b, R.id.editOTP, "AB12");
        click(b, R.id.buttonNext);
        // A number with no student record goes to ProfileActivity instead, and the number is kept
        // in SP_MobileNo for the registration form.
        assertEquals(ProfileActivity.class.getName(), startedClass(b));
        assertEquals("9000000000", prefs().getString("SP_MobileNo", ""));
        // resend makes and sends a new OTP; "change number" goes back
        click(b, R.id.textResend);
        // The resend relaunches the OTP screen, and the new code in that intent must match what
        // the server now holds for the number.
        assertEquals(waitForStarted(b).getStringExtra("OTP"), row("otps", "Mobile", "9000000000").optString("OTP"));
        click(b, R.id.textChangeNo);
        assertEquals(PhoneNoActivity.class.getName(), startedClass(b));
    }

    @Test
    public void registrationSavesStudentOnServerAndLocally() {
        // Seeds SP_MobileNo the way the OTP screen leaves it, since registration reads the number
        // from preferences.
        prefs().edit().putString("SP_MobileNo", "9000000000").commit();
        ProfileActivity a = start(ProfileActivity.class, null);
        type(a, R.id.edName, "Ravi Kale");
        ((Spinner) a.findViewById(R.id.spinner1)).setSelection(2);
        ((Spinner) a.findViewById(R.id.spinner2)).setSelection(2);
        ((Spinner) a.findViewById(R.id.spinnerACYear)).setSelection(1);
        type(a, R.id.edRollNo, "7");
        type(a, R.id.edMailId, "ravi@example.com");
        type(a, R.id.edDivision, "B");
        // The teacher code is typed in lower case; it is stored in upper case as TCH20002.
        type(a, R.id.edOTP, "tch20002");
        click(a, R.id.tvverify);
        // The verify tap looks up the school on the server in the background, so the test waits
        // for the school name to appear before ticking the confirmation box that Next requires.
        waitFor(() -> ((TextView) a.findViewById(R.id.tvschool)).getText().toString().equals("New English School, Satara"));
        click(a, R.id.chkconfirmschool);
        click(a, R.id.buttonNext);
        assertEquals(InitializeActivity.class.getName(), startedClass(a));

        JSONObject s = row("students", "MobileNo", "9000000000");
        // The new student gets the next id, 1002, with the name, upper-cased code, year 2025, and
        // stream and medium 2 taken from the spinners.
        assertEquals("1002 Ravi Kale TCH20002 2025 2 2", s.optString("StudentId") + " " + s.optString("Name") + " "
                + s.optString("TeacherOTP") + " " + s.optString("ACYear") + " " + s.optString("Stream") + " " + s.optString("Medium"));
        assertEquals(DEVICE_ID, s.optString("AndroidId"));
        Cursor c = new AllDB(context).GetProfile(1002);
        c.moveToFirst();
        // Cursor columns 0, 4, 6 and 7 of the local profile hold mobile, roll number, division and
        // teacher code.
        assertEquals("9000000000 7 B TCH20002", c.getString(0) + " " + c.getString(4) + " " + c.getString(6) + " " + c.getString(7));
        assertEquals(1002, prefs().getInt("SP_UID", 0));
        assertEquals(2025, prefs().getInt("SP_ACYear", 0));
        // Preferences keep SurveyMedium 1 even though the server row records Medium 2.
        assertEquals(1, prefs().getInt("SurveyMedium", -1));
    }

    @Test
    public void academicYearIsStored() {
        ACYearActivity a = start(ACYearActivity.class, new Intent(context, ACYearActivity.class).putExtra("StudId", 1001));
        click(a, R.id.buttonNext);
        // With the spinner still on its first entry, Next starts nothing; only after position 1 is
        // chosen does it store 2025 and move on.
        assertNull(shadowOf(a).getNextStartedActivity());
        ((Spinner) a.findViewById(R.id.spinnerACYear)).setSelection(1);
        click(a, R.id.buttonNext);
        assertEquals(InitializeActivity.class.getName(), startedClass(a));
        assertEquals(2025, prefs().getInt("SP_ACYear", 0));
    }

    @Test
    public void firstDownloadPullsEarlierResponses() throws Exception {
        prefs().edit().putInt("SP_UID", 1001).commit();
        // Downloadresponse 1 asks InitializeActivity to pull the student's earlier answers before
        // opening MainActivity.
        InitializeActivity a = start(InitializeActivity.class, new Intent(context, InitializeActivity.class).putExtra("Downloadresponse", 1));
        assertEquals(MainActivity.class.getName(), startedClass(a));
        AllDB db = new AllDB(context);
        assertEquals(1, (int) db.GetResponsesCount(1001));
        // Checkbox answers are stored as comma-joined option numbers, here "1,3".
        assertEquals("1,3", db.getResponses(100101, 4));
        assertEquals(3, db.getTableResponsestoupload(100101).getCount());
        assertEquals(1, db.getRespondentGeoLocations(100101).getCount());
        File selfie = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "10010120250115_103000.jpg");
        // The selfie file is fetched after the screen has moved on, so the test polls until its
        // path is recorded. It then compares the file bytes with the Base64 Data of the server's
        // row.
        waitFor(() -> selfie.getPath().equals(db.getRespondentSelfoePath(100101)));
        assertArrayEquals(Base64.getDecoder().decode(row("selfies", "RespondentId", "100101").optString("Data")), Files.readAllBytes(selfie.toPath()));
    }

    @Test
    public void otherDeviceAsksThenNotifiesAndSignsIn() throws Exception {
        synchronized (server.db) {
            // Binding the student to a different AndroidId makes sign-in ask for confirmation in a
            // dialog; confirming still signs in and files a server notification.
            row("students", "StudentId", "1001").put("AndroidId", "another-device");
        }
        OTPActivity a = otpScreen("9876543210");
        type(a, R.id.editOTP, "AB12");
        click(a, R.id.buttonNext);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        assertEquals(InitializeActivity.class.getName(), startedClass(a));
        assertEquals(1001, prefs().getInt("SP_UID", 0));
        waitFor(() -> row("notifications", "StudentId", "1001") != null);
    }

    @Test
    public void refusesBadNumberOtpTeacherCodeAndYear() {
        PhoneNoActivity p = start(PhoneNoActivity.class, null);
        type(p, R.id.editPhone, "98765");
        click(p, R.id.buttonNext);
        assertNotNull(((EditText) p.findViewById(R.id.editPhone)).getError());

        OTPActivity o = otpScreen("9876543210");
        type(o, R.id.editOTP, "AB1");
        click(o, R.id.buttonNext);
        assertEquals("Please Enter Four Digit OTP", ((EditText) o.findViewById(R.id.editOTP)).getError().toString());
        type(o, R.id.editOTP, "AB13");
        click(o, R.id.buttonNext);
        assertEquals("OTP Not Matched", ((EditText) o.findViewById(R.id.editOTP)).getError().toString());

        ProfileActivity r = start(ProfileActivity.class, null);
        type(r, R.id.edOTP, "TCH99999");
        click(r, R.id.tvverify);
        waitFor(() -> ((TextView) r.findViewById(R.id.tvschool)).getText().toString().equals("Invalid Teacher's Code"));
        // An unknown teacher code hides the school confirmation box, and a name containing a digit
        // is refused on buttonNext1.
        assertFalse(r.findViewById(R.id.chkconfirmschool).isShown());
        type(r, R.id.edName, "Ravi 2");
        click(r, R.id.buttonNext1);
        assertNotNull(((EditText) r.findViewById(R.id.edName)).getError());

        assertNull(shadowOf(p).getNextStartedActivity());
        assertNull(shadowOf(o).getNextStartedActivity());
        assertNull(shadowOf(r).getNextStartedActivity());
        assertNull(row("otps", "Mobile", "98765"));
    }

    @Test
    public void callableHelpersWorkAgainstServer() {
        StartActivity s = start(StartActivity.class, null);
        // With no user stored, StartActivity first routes to PhoneNoActivity. Draining that launch
        // here ensures the next wait sees only the launch caused by VerifyDeviceStatus.
        assertEquals(PhoneNoActivity.class.getName(), startedClass(s)); // its own route: no user stored
        s.VerifyDeviceStatus(1001, DEVICE_ID);
        assertEquals(MainActivity.class.getName(), startedClass(s));

        PhoneNoActivity a = start(PhoneNoActivity.class, null);
        new GetSchools(a).lGetSchool(2);
        Intent school = waitForStarted(a);
        assertEquals(ProfileActivity.class.getName(), school.getComponent().getClassName());
        assertEquals("New English School, Satara", school.getStringExtra("TSschool"));

        OTPActivity o = otpScreen("9876543210");
        o.chkdupStudent("9876543210", DEVICE_ID);
        assertEquals(InitializeActivity.class.getName(), startedClass(o));
        assertEquals(1001, prefs().getInt("SP_UID", 0));

        // With the matching device id the status check opens MainActivity; with a different id it
        // logs out, removing SP_UID, and returns to PhoneNoActivity.
        new GetDeviceStatus().GetDeviceStatusdata(a, DEVICE_ID, 1001);
        assertEquals(MainActivity.class.getName(), startedClass(a));
        new GetDeviceStatus().GetDeviceStatusdata(a, "another-device", 1001);
        assertEquals(PhoneNoActivity.class.getName(), startedClass(a));
        assertFalse(prefs().contains("SP_UID"));

        // a name with the nukta sign (\u093C) and with precomposed nukta letters (\u095B, \u095E)
        assertTrue(new VerifyChar().IsAlphaStr("Zafar \u091C\u093C\u092B\u093C\u0930 \u095B\u095E\u0930"));
    }

    @Test
    public void deviceStatusCheckWithoutServerKeepsTheUser() {
        PhoneNoActivity a = start(PhoneNoActivity.class, null);
        prefs().edit().putInt("SP_UID", 1001).commit();
        // With the server stopped, the failed status check still opens MainActivity and keeps
        // SP_UID.
        server.stop();
        new GetDeviceStatus().GetDeviceStatusdata(a, DEVICE_ID, 1001);
        assertEquals(MainActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
        assertEquals(1001, prefs().getInt("SP_UID", 0));
    }
}
