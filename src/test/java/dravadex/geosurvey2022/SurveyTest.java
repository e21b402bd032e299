/*
 * Robolectric tests of the survey flow: starting a respondent, the text, number, radio, checkbox
 * and table question screens, location and selfie capture, review, upload to SurveyServer and the
 * retry path. seedDevice copies the server's first question set into the local AllDB and signs in
 * student 1001. answeredRespondent then adds a fully answered respondent, so later screens can be
 * opened directly. The next helper follows each screen's launch by building the launched activity
 * from the same intent, which chains the screens one at a time. Server-side counts come from held,
 * which reads server.db under its lock.
 */
package dravadex.geosurvey2022;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import dravadex.geosurvey2022.Activities.Dashboard.MainActivity;
import dravadex.geosurvey2022.Activities.Survey.FinishQuesActivity;
import dravadex.geosurvey2022.Activities.Survey.QueCheckboxActivity;
import dravadex.geosurvey2022.Activities.Survey.QueNumberActivity;
import dravadex.geosurvey2022.Activities.Survey.QueRadioActivity;
import dravadex.geosurvey2022.Activities.Survey.QueTextActivity;
import dravadex.geosurvey2022.Activities.Survey.RespondentActivity;
import dravadex.geosurvey2022.Activities.Survey.SelfieActivity;
import dravadex.geosurvey2022.Activities.Survey.SubmitResponseMsgActivity;
import dravadex.geosurvey2022.Activities.Survey.SubmittoServerActivity;
import dravadex.geosurvey2022.Activities.Survey.UpdateRemoveActivity;
import dravadex.geosurvey2022.comman.AllDB;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SurveyTest extends ServerTestBase {

    /** Student 1001 signed in, with the seed's questionnaire (and his dynamic question) on the device and location allowed. */
    static void seedDevice(Context c, JSONObject db, String teacherCode) throws Exception {
        AllDB a = new AllDB(c);
        // The teacherCode argument lands in the student's stored teacher code; the other profile
        // fields are fixed.
        a.InsertStudent(1001, "9876543210", "ANITA DESAI", 1, 1, "12", "anita.desai@example.com", "A", teacherCode, 1);
        // Only the first question set in the seed is copied.
        JSONObject s = db.getJSONArray("quesets").getJSONObject(0);
        a.InsertQueSet(s.getInt("QueSetId"), s.getString("QueSetName"), s.getString("QueSetNameDev"), s.getInt("FirstQueId"), s.getInt("Status"), s.getInt("SurveyCnt"));
        for (String t : new String[]{"questions", "dyquestions"}) {
            for (JSONObject q : rows(db, t)) {
                // Rows from both question tables go into the common question table. Rows that
                // carry a StudentId are also copied into the dynamic table for student 1001, with
                // status 2.
                a.InsertQuestions(q.getInt("QueSetId"), q.getInt("QueId"), q.getInt("QueNo"), q.getString("QueText"), q.getString("QueTextDev"), q.getInt("QueTpyeId"),
                        q.getString("HintText"), q.getString("HintTextDev"), q.getInt("NextQueId"), q.getInt("Status"), q.getString("MinVal"), q.getString("MaxVal"));
                if (q.has("StudentId")) a.InsertDyQuestions(1001, q.getInt("QueSetId"), q.getInt("QueId"), q.getInt("QueNo"), q.getString("QueText"), q.getString("QueTextDev"),
                        q.getInt("QueTpyeId"), q.getString("HintText"), q.getString("HintTextDev"), q.getInt("NextQueId"), 2, q.getString("MinVal"), q.getString("MaxVal"));
            }
        }
        for (String t : new String[]{"queoptions", "dyqueoptions"}) {
            for (JSONObject o : rows(db, t)) {
                a.InsertQueOptions(o.getInt("QueSetId"), o.getInt("QueId"), o.getInt("AnsNo"), o.getString("AnsText"), o.getString("AnsTextDev"), o.getInt("Status"));
                if (o.has("StudentId")) a.InsertDyQueOptions(1001, o.getInt("QueSetId"), o.getInt("QueId"), o.getInt("AnsNo"), o.getString("AnsText"), o.getString("AnsTextDev"), 2);
            }
        }
        for (JSONObject q : rows(db, "tquestions")) a.InsertTableQuestions(q.getInt("QueSetId"), q.getInt("QueId"), q.getInt("QueNo"), q.getString("QueText"),
                q.getString("QueTextDev"), q.getInt("QueTpyeId"), q.getString("HintText"), q.getString("HintTextDev"), q.getInt("NextQueId"), q.getInt("Status"));
        // Table-question columns and their options are kept in their own tables, keyed by QueNo
        // within the table question.
        for (JSONObject o : rows(db, "tqueoptions")) a.InsertTableQueOptions(o.getInt("QueSetId"), o.getInt("QueId"), o.getInt("QueNo"), o.getInt("AnsNo"),
                o.getString("AnsText"), o.getString("AnsTextDev"), o.getInt("Status"));
        // Granting fine location lets the location step read a fix without a permission prompt.
        shadowOf((android.app.Application) c).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Mode 0 is MODE_PRIVATE, the same "AppSettings" file that prefs() opens.
        c.getSharedPreferences("AppSettings", 0).edit().putInt("SP_UID", 1001).putInt("SP_ACYear", 2025).commit();
    }

    static java.util.List<JSONObject> rows(JSONObject db, String table) {
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        JSONArray a = db.optJSONArray(table);
        // A missing table yields an empty list instead of an error.
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    /** Respondent 100102 with every question answered, one table row and a selfie file, as the survey screens leave it. */
    static File answeredRespondent(Context c) throws Exception {
        AllDB a = new AllDB(c);
        a.InsertRespondent(100102, "SUNITA PAWAR", "9000000001", 1);
        String[] answers = {"SUNITA PAWAR", "4", "3", "1,3", "", "1"};
        // Question 5 is the table question. Its answer is the three InsertTResponses cells of row
        // 1, so it gets no Responses row, and answers[4] is never used.
        for (int q = 1; q <= 6; q++) if (q != 5) a.InsertResponses(100102, q, answers[q - 1]);
        a.InsertTResponses(100102, 5, 1, 1, "SITA");
        a.InsertTResponses(100102, 5, 1, 2, "35");
        a.InsertTResponses(100102, 5, 1, 3, "2");
        File selfie = new File(c.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "10010220250301_100000.jpg");
        selfie.getParentFile().mkdirs();
        // The selfie only has to exist; its 30 bytes are never decoded.
        Files.write(selfie.toPath(), new byte[30]);
        a.UpdateRespondentselfie(100102, selfie.getPath());
        // ShRespondentId and ResName are the preferences the screens read as the current
        // respondent.
        c.getSharedPreferences("AppSettings", 0).edit().putInt("ShRespondentId", 100102).commit();
        c.getSharedPreferences("MyPref", 0).edit().putString("ResName", "SUNITA PAWAR").commit();
        return selfie;
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        Intent intent = waitForStarted(from);
        // Rebuilds the launched class from the launched intent itself, so the next screen gets
        // exactly the extras the app passed.
        return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void surveysEveryQuestionTypeWithSelfieAndLocation() throws Exception {
        seedDevice(context, server.db, "TCH10001");
        // The camera feature has to be reported for the selfie button to send a capture intent.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        AllDB db = new AllDB(context);

        RespondentActivity respondent = Robolectric.buildActivity(RespondentActivity.class).setup().get();
        type(respondent, R.id.editName, "Sunita Pawar");
        type(respondent, R.id.editPhoneNo, "9000000001");
        click(respondent, R.id.buttonStart);
        // Starting a respondent assigns id 100101 and saves it as the current respondent.
        assertEquals(100101, prefs().getInt("ShRespondentId", 0));

        Activity q = next(respondent);
        assertEquals("Question 1 of 6", ((TextView) q.findViewById(R.id.tvquenum)).getText().toString());
        type(q, R.id.editText, "sunita pawar");
        click(q, R.id.buttonNext);
        q = next(q);
        type(q, R.id.editText, "4");
        click(q, R.id.buttonNext);
        q = next(q);
        ((ViewGroup) q.findViewById(R.id.radioGroup1)).getChildAt(2).performClick();
        click(q, R.id.buttonNext);
        q = next(q);
        q.findViewById(0).performClick();
        q.findViewById(2).performClick();
        click(q, R.id.buttonNext);

        // the table: two rows added, the first edited, the second removed
        q = next(q);
        for (String[] row : new String[][]{{"Sita", "35", "2"}, {"Ravi", "40", "1"}}) {
            // Ids 101, 202 and 303 are the table question's three input fields. Inside 303 each
            // choice's view id is its option number, and choice 2 is shown as "Female" in the
            // list.
            type(q, 101, row[0]);
            type(q, 202, row[1]);
            q.findViewById(303).findViewById(Integer.parseInt(row[2])).performClick();
            click(q, R.id.buttonAdd);
        }
        ViewGroup rows = q.findViewById(R.id.lvrows);
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(0).performClick();
        // Tapping a row opens the edit screen. Submit and Remove each launch the table screen
        // again, so q is rebuilt after every change.
        Activity edit = next(q);
        type(edit, 202, "36");
        click(edit, R.id.buttonSubmit);
        q = next(edit);
        ((ViewGroup) q.findViewById(R.id.lvrows)).getChildAt(1).performClick();
        click(edit = next(q), R.id.buttonRemove);
        q = next(edit);
        assertEquals("1. SITA | 36 | Female", ((TextView) ((ViewGroup) q.findViewById(R.id.lvrows)).getChildAt(0)).getText().toString());
        click(q, R.id.buttonNext);

        q = next(q);
        ((ViewGroup) q.findViewById(R.id.radioGroup1)).getChildAt(0).performClick();
        // The fix has to be simulated before Next so that the location step records it.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(fix);
        click(q, R.id.buttonNext);

        SelfieActivity selfie = next(q);
        click(selfie, R.id.btnSelfie);
        Intent camera = shadowOf(selfie).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The output Uri's last path segment is the file name the app expects in the Pictures
        // folder. The test writes a small file there before returning RESULT_OK, so the app
        // records that path.
        String photo = ((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photo);
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(selfie).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(file.getPath(), db.getRespondentSelfoePath(100101));
        assertEquals("Latitude : 18.52", ((TextView) selfie.findViewById(R.id.tvlat)).getText().toString());
        click(selfie, R.id.btnfinish);
        Intent finish = waitForStarted(selfie);
        assertEquals(FinishQuesActivity.class.getName(), finish.getComponent().getClassName());

        assertEquals("SUNITA PAWAR|4|3|1,3|null|1", db.getResponses(100101, 1) + "|" + db.getResponses(100101, 2) + "|" + db.getResponses(100101, 3) + "|"
                + db.getResponses(100101, 4) + "|" + db.getResponses(100101, 5) + "|" + db.getResponses(100101, 6));
        // maxRowId is still 2 after the second row was removed, while the member count is 1, so
        // row numbers are not reused.
        assertEquals(2, (int) db.maxRowId(100101, 5));
        assertEquals(1, (int) db.totalfamilymember(100101, 5));
        android.database.Cursor location = db.getRespondentGeoLocations(100101);
        assertTrue(location.moveToFirst());
        assertEquals("1 18.52 73.85", location.getInt(2) + " " + location.getString(3) + " " + location.getString(4));
    }

    static int status(Context c, int respondentId) {
        android.database.Cursor cursor = new AllDB(c).getRespondentdetails(respondentId);
        // Column 6 of the respondent details is the status, with -1 when no respondent row exists.
        // The tests see 2 after Finish and 3 after a successful upload.
        return cursor.moveToFirst() ? cursor.getInt(6) : -1;
    }

    /** Rows the stand-in holds for a respondent in one of its tables. */
    int held(String table, int respondentId) {
        synchronized (server.db) {
            int n = 0;
            for (JSONObject r : rows(server.db, table)) if (r.optInt("RespondentId") == respondentId) n++;
            return n;
        }
    }

    static Intent forRespondent(Context c, Class<?> screen) {
        return new Intent(c, screen).putExtra("intResName", "SUNITA PAWAR").putExtra("RespondentId", 100102).putExtra("resStatus", 2);
    }

    @Test
    public void reviewsAndSubmitsToTheServer() throws Exception {
        seedDevice(context, server.db, "TCH10001");
        File selfie = answeredRespondent(context);
        FinishQuesActivity finish = Robolectric.buildActivity(FinishQuesActivity.class, forRespondent(context, FinishQuesActivity.class)).setup().get();
        // The review list shows one entry per question, six in all.
        assertEquals(6, ((ViewGroup) finish.findViewById(R.id.lvqueset)).getChildCount());
        click(finish, R.id.buttonFinish);
        assertEquals(2, status(context, 100102));

        SubmittoServerActivity submit = next(finish);
        assertEquals(View.GONE, submit.findViewById(R.id.rl).getVisibility());
        click(submit, R.id.btnsubmit);
        SubmitResponseMsgActivity outcome = next(submit);
        assertEquals(3, status(context, 100102));
        assertEquals(View.VISIBLE, outcome.findViewById(R.id.btnnew).getVisibility());
        // Expected counts are one respondent, five answers (question 5 has none), three table
        // cells and one location row.
        assertEquals("1 5 3 1", held("respondents", 100102) + " " + held("responses", 100102) + " " + held("tresponses", 100102) + " " + held("locations", 100102));
        // The selfie goes up separately and later, so it is polled. Index 1 in selfies and
        // respondents is the row after the seed's.
        waitFor(() -> held("selfies", 100102) == 1);
        synchronized (server.db) {
            JSONObject image = rows(server.db, "selfies").get(1);
            assertEquals(selfie.getName(), image.getString("FileName"));
            assertEquals("SUNITA PAWAR", rows(server.db, "respondents").get(1).getString("RespondentName"));
        }
    }

    @Test
    public void refusesBadNamesAndTextAnswers() throws Exception {
        seedDevice(context, server.db, "TCH10001");
        RespondentActivity respondent = Robolectric.buildActivity(RespondentActivity.class).setup().get();
        type(respondent, R.id.editName, "R2 D2");
        click(respondent, R.id.buttonStart);
        // "R2 D2" is refused by a toast for its digit; "Al" passes that check but is refused on
        // the field as too short a name.
        assertEquals("Special Characters,Numbers and blank fields are not allowed here", ShadowToast.getTextOfLatestToast());
        type(respondent, R.id.editName, "Al");
        click(respondent, R.id.buttonStart);
        assertEquals("Please Enter Name of the Respondent", ((EditText) respondent.findViewById(R.id.editName)).getError().toString());
        assertNull(shadowOf(respondent).getNextStartedActivity());

        prefs().edit().putInt("ShRespondentId", 100102).commit();
        QueTextActivity text = Robolectric.buildActivity(QueTextActivity.class, new Intent(context, QueTextActivity.class).putExtra("QueSetId", 1).putExtra("QueId", 1)).setup().get();
        type(text, R.id.editText, "Ram 2");
        click(text, R.id.buttonNext);
        assertEquals("Special Characters,Numbers and blank fields are not allowed here.", ShadowToast.getTextOfLatestToast());
        type(text, R.id.editText, "A");
        click(text, R.id.buttonNext);
        assertEquals("Minimum allowed length is 2", ((EditText) text.findViewById(R.id.editText)).getError().toString());
        type(text, R.id.editText, "A very long name of more than forty letters");
        click(text, R.id.buttonNext);
        assertEquals("Maximum allowed length is 40", ((EditText) text.findViewById(R.id.editText)).getError().toString());
        assertNull(shadowOf(text).getNextStartedActivity());
        assertNull(new AllDB(context).getResponses(100102, 1));
    }

    @Test
    public void refusesNumbersOutsideMinAndMax() throws Exception {
        seedDevice(context, server.db, "TCH10001");
        prefs().edit().putInt("ShRespondentId", 100102).commit();
        QueNumberActivity number = Robolectric.buildActivity(QueNumberActivity.class, new Intent(context, QueNumberActivity.class).putExtra("QueSetId", 1).putExtra("QueId", 2)).setup().get();
        EditText field = number.findViewById(R.id.editText);
        // 21 and 0 fall outside 1 to 20, and an empty field reports the minimum. 20 is then
        // accepted, so the maximum is inclusive.
        for (String[] c : new String[][]{{"21", "Maximum allowed is 20"}, {"0", "Minimum allowed is 1"}, {"", "Minimum allowed is 1"}}) {
            field.setText(c[0]);
            click(number, R.id.buttonNext);
            assertEquals(c[1], field.getError().toString());
        }
        assertNull(shadowOf(number).getNextStartedActivity());
        field.setText("20");
        click(number, R.id.buttonNext);
        assertEquals("20", new AllDB(context).getResponses(100102, 2));
    }

    @Test
    public void refusesToFinishWithAnUnansweredQuestion() throws Exception {
        seedDevice(context, server.db, "TCH10001");
        answeredRespondent(context);
        // Removing question 3's answer makes Finish name that question and stay on the screen.
        new AllDB(context).getWritableDatabase().execSQL("delete from Responses where QueId = 3");
        SelfieActivity selfie = Robolectric.buildActivity(SelfieActivity.class, new Intent(context, SelfieActivity.class).putExtra("QueSetId", 1)).setup().get();
        click(selfie, R.id.btnfinish);
        assertEquals("Incomplete Response - Please Answer Que No 3", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(selfie).getNextStartedActivity());
    }

    /** A submit tap with the stand-in down: the upload and the status check fail, the screen stays; the stand-in is back after. */
    static void submitWhileDown(ServerTestBase t, Activity screen, int button) throws Exception {
        // Saves the port so the server can restart at the same URL stored in preferences. It
        // counts dialogs so the wait can see two new ones appear and the last one close.
        int port = new java.net.URL(t.server.url()).getPort(), shown = ShadowDialog.getShownDialogs().size();
        t.server.stop();
        click(screen, button);
        t.waitFor(() -> ShadowDialog.getShownDialogs().size() == shown + 2 && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        t.server.start(port);
    }

    static int uploadedBlocks(ServerTestBase t) {
        // lastUpload is the JSON array body of the most recent upload; its length is the number of
        // blocks sent.
        return ((JSONArray) t.server.lastUpload).length();
    }

    @Test
    public void replyOtherThanOneOffersRetry() throws Exception {
        seedDevice(context, server.db, "TCH10001");
        answeredRespondent(context);
        new AllDB(context).UpdateResponseStatus(100102, 2);
        JSONArray students;
        synchronized (server.db) {
            students = server.db.getJSONArray("students");
            // With the students table empty, the server replies with something other than 1. The
            // original array is kept so that it can be restored for the retry.
            server.db.put("students", new JSONArray());
        }
        SubmittoServerActivity submit = Robolectric.buildActivity(SubmittoServerActivity.class, forRespondent(context, SubmittoServerActivity.class)).setup().get();
        submitWhileDown(this, submit, R.id.btnsubmit);
        click(submit, R.id.btnsubmit);
        SubmitResponseMsgActivity failed = next(submit);
        assertEquals(7, uploadedBlocks(this));
        // The failed reply reaches the outcome screen as ResultStatus "-1" with Retry shown, the
        // local status stays 2 and the server stores no respondent.
        assertEquals("-1", failed.getIntent().getStringExtra("ResultStatus"));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.btnRetry).getVisibility());
        assertEquals(2, status(context, 100102));
        assertEquals(0, held("respondents", 100102));

        synchronized (server.db) {
            server.db.put("students", students);
        }
        submitWhileDown(this, failed, R.id.btnRetry);
        click(failed, R.id.btnRetry);
        SubmitResponseMsgActivity done = next(failed);
        // The retry sends the same seven blocks, and once accepted it sets the status to 3 and the
        // server holds the respondent.
        assertEquals(7, uploadedBlocks(this));
        assertEquals(2, done.getIntent().getIntExtra("resStatus", 0));
        assertEquals(3, status(context, 100102));
        assertEquals(1, held("respondents", 100102));
    }

    <T extends Activity> T question(Class<T> screen, int queId) {
        // Opens a question screen directly for question set 1, skipping the screens before it.
        return Robolectric.buildActivity(screen, new Intent(context, screen).putExtra("QueSetId", 1).putExtra("QueId", queId)).setup().get();
    }

    /** The screen stays open after its first save (as it does under a later one); a second tap must save the changed answer. */
    @Test
    public void secondTapOnAQuestionSavesTheChangedAnswer() throws Exception {
        seedDevice(context, server.db, "TCH10001");
        prefs().edit().putInt("ShRespondentId", 100102).commit();
        Activity q = question(QueTextActivity.class, 1);
        type(q, R.id.editText, "Sita");
        click(q, R.id.buttonNext);
        type(q, R.id.editText, "Gita");
        click(q, R.id.buttonNext);
        q = question(QueNumberActivity.class, 2);
        type(q, R.id.editText, "4");
        click(q, R.id.buttonNext);
        type(q, R.id.editText, "5");
        click(q, R.id.buttonPrevious);
        q = question(QueRadioActivity.class, 3);
        // Tapping radio option 0 and then option 1 must leave "2". On the checkbox screen, id 0 is
        // saved first, then id 1 is added and saved through Previous, giving "1,2".
        for (int option = 0; option < 2; option++) {
            ((ViewGroup) q.findViewById(R.id.radioGroup1)).getChildAt(option).performClick();
            click(q, R.id.buttonNext);
        }
        q = question(QueCheckboxActivity.class, 4);
        q.findViewById(0).performClick();
        click(q, R.id.buttonNext);
        q.findViewById(1).performClick();
        click(q, R.id.buttonPrevious);
        AllDB db = new AllDB(context);
        assertEquals("GITA|5|2|1,2", db.getResponses(100102, 1) + "|" + db.getResponses(100102, 2) + "|" + db.getResponses(100102, 3) + "|" + db.getResponses(100102, 4));
    }

    @Test
    public void tableRowEditShowsSavedChoices() throws Exception {
        seedDevice(context, server.db, "TCH10001");
        AllDB db = new AllDB(context);
        // Adds a fourth checkbox column to table question 5, with three options, and stores "1,3"
        // for it in row 1.
        db.InsertTableQuestions(1, 5, 4, "Works in", "", 4, "", "", 0, 1);
        for (int no = 1; no <= 3; no++) db.InsertTableQueOptions(1, 5, 4, no, "Place " + no, "", 1);
        answeredRespondent(context);
        db.InsertTResponses(100102, 5, 1, 4, "1,3");
        UpdateRemoveActivity edit = Robolectric.buildActivity(UpdateRemoveActivity.class,
                new Intent(context, UpdateRemoveActivity.class).putExtra("QueSetId", 1).putExtra("QueId", 5).putExtra("pnum", 1)).setup().get();
        String ticks = "";
        // Each checkbox's id is (400 + option) * 100 + column number: option 1 is 40104 and option
        // 3 is 40304, and both must come up ticked.
        for (int no = 1; no <= 3; no++) ticks += ((CheckBox) edit.findViewById((400 + no) * 100 + 4)).isChecked() + " ";
        assertEquals("true false true ", ticks);
    }

    @Test
    public void respondentScreenClosesOnceTheCountIsReached() throws Exception {
        seedDevice(context, server.db, "TCH10001");
        answeredRespondent(context);
        // A SurveyCnt of 1 with one respondent already stored means the limit is reached.
        new AllDB(context).getWritableDatabase().execSQL("update QueSet set SurveyCnt = 1");
        RespondentActivity respondent = Robolectric.buildActivity(RespondentActivity.class).setup().get();
        // The screen sends the user to MainActivity and finishes during setup, so the launch is
        // already recorded without waiting.
        assertEquals(MainActivity.class.getName(), shadowOf(respondent).getNextStartedActivity().getComponent().getClassName());
        assertTrue(respondent.isFinishing());
    }
}
