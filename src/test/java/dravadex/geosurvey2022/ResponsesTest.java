/*
 * Tests the life of a collected response: listing respondents, viewing and submitting one, bulk
 * upload, status sync with the server, rebuilding the device from server data, and changing the
 * teacher code. Shared setup comes from SurveyTest: seedDevice writes the device's user data,
 * answeredRespondent adds an answered respondent and returns its selfie file, and status reads a
 * respondent's stored status. Checks go both to the local AllDB and to rows the stub server holds,
 * which held reads under the store's monitor.
 */
package dravadex.geosurvey2022;

import static dravadex.geosurvey2022.SurveyTest.answeredRespondent;
import static dravadex.geosurvey2022.SurveyTest.click;
import static dravadex.geosurvey2022.SurveyTest.rows;
import static dravadex.geosurvey2022.SurveyTest.seedDevice;
import static dravadex.geosurvey2022.SurveyTest.status;
import static dravadex.geosurvey2022.SurveyTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import dravadex.geosurvey2022.Activities.Dashboard.MainActivity;
import dravadex.geosurvey2022.Activities.Dashboard.UpdateTeacherOTPActivity;
import dravadex.geosurvey2022.Activities.Dashboard.UploadAllResponsesActivity;
import dravadex.geosurvey2022.Activities.Respondent.RespondentList;
import dravadex.geosurvey2022.Activities.Respondent.RespondentSyncActivity;
import dravadex.geosurvey2022.Activities.Respondent.ResponseViewActivity;
import dravadex.geosurvey2022.Activities.Respondent.SyncResponsestatusActivity;
import dravadex.geosurvey2022.Activities.Survey.SubmitResponseMsgActivity;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.GetStudentResponseCount;
import dravadex.geosurvey2022.comman.Chkrespondentdatcount;
import dravadex.geosurvey2022.comman.StatusUpdateSch;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ResponsesTest extends ServerTestBase {

    /**
     * setup() runs the whole launch lifecycle, and a null intent builds the screen with the
     * default one.
     */
    private <T extends Activity> T build(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private String startedClass(Activity from) {
        return waitForStarted(from).getComponent().getClassName();
    }

    /**
     * Returns the key's value from the first server row of that table with the respondent id, or
     * null when there is none. A non-null wait therefore means the upload has arrived.
     */
    private String held(String table, int respondentId, String key) {
        synchronized (server.db) {
            for (JSONObject r : rows(server.db, table)) if (r.optInt("RespondentId") == respondentId) return r.optString(key);
            return null;
        }
    }

    @Test
    public void listsRespondentsAndSubmitsOneResponse() throws Exception {
        seedDevice(context, server.db, "TCH10001");
        // A respondent already submitted (status 3) is stored beside the answered one. The list's
        // adapter items are plain strings of name, mobile and a status word, and they are compared
        // whole.
        new AllDB(context).ServerInsertRespondent(100101, "RAMESH PATIL", "9123456780", 1, "15-01-2025 10:30:00", "", 3);
        answeredRespondent(context);
        RespondentList list = build(RespondentList.class, null);
        ListView listView = list.findViewById(R.id.lvrespondent);
        assertEquals("RAMESH PATIL\n9123456780\nSubmitted", listView.getAdapter().getItem(0));
        assertEquals("SUNITA PAWAR\n9000000001\nIncomplete", listView.getAdapter().getItem(1));
        // Position 1 is the answered, still incomplete respondent, whose answers then open in
        // ResponseViewActivity.
        listView.performItemClick(null, 1, 1);

        Intent open = waitForStarted(list);
        assertEquals(ResponseViewActivity.class.getName(), open.getComponent().getClassName());
        ResponseViewActivity view = build(ResponseViewActivity.class, open);
        ViewGroup answers = view.findViewById(R.id.lvqueset);
        assertEquals(6, answers.getChildCount());
        // Goes down the nested view groups of answer 4, the table question, to its first data row,
        // whose three text views hold name, age and gender.
        View table = ((ViewGroup) ((ViewGroup) answers.getChildAt(4)).getChildAt(1)).getChildAt(1);
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) ((ViewGroup) table).getChildAt(0)).getChildAt(1);
        assertEquals("SITA 35 Female", ((TextView) firstRow.getChildAt(0)).getText() + " " + ((TextView) firstRow.getChildAt(1)).getText()
                + " " + ((TextView) firstRow.getChildAt(2)).getText());

        // SurveyTest first has the submit attempted while the server is down; the second click,
        // made with the server up, must succeed.
        SurveyTest.submitWhileDown(this, view, R.id.buttonSubmit);
        click(view, R.id.buttonSubmit);
        assertEquals(SubmitResponseMsgActivity.class.getName(), startedClass(view));
        // After submission the respondent has status 3 and the server holds its row. The selfie
        // arrives later, so it is waited for separately.
        assertEquals(7, SurveyTest.uploadedBlocks(this));
        assertEquals(3, status(context, 100102));
        assertEquals("SUNITA PAWAR", held("respondents", 100102, "RespondentName"));
        waitFor(() -> held("selfies", 100102, "FileName") != null);
    }

    @Test
    public void uploadsTheFinishedResponse() throws Exception {
        seedDevice(context, server.db, "TCH10001");
        File selfie = answeredRespondent(context);
        // Status 2 marks the response as finished. UploadAllResponsesActivity starts the upload on
        // opening, without a click, and reports resStatus 2 in its outcome intent.
        new AllDB(context).UpdateResponseStatus(100102, 2);
        UploadAllResponsesActivity upload = build(UploadAllResponsesActivity.class, null);
        Intent outcome = waitForStarted(upload);
        assertEquals(SubmitResponseMsgActivity.class.getName(), outcome.getComponent().getClassName());
        assertEquals(2, outcome.getIntExtra("resStatus", 0));
        assertEquals(3, status(context, 100102));
        assertEquals(selfie.getName(), held("selfies", 100102, "FileName"));
        assertEquals("2", held("locations", 100102, "LocId"));
    }

    @Test
    public void syncsResponseStatusWithTheServer() throws Exception {
        seedDevice(context, server.db, "TCH10001");
        AllDB db = new AllDB(context);
        db.ServerInsertRespondent(100101, "RAMESH PATIL", "9123456780", 1, "15-01-2025 10:30:00", "", 3);
        answeredRespondent(context);
        // Locally 100102 has status 3. The sync must report an update for it and no need for
        // 100101, note the double space in both messages, and leave 100101 at 3 and 100102 at 2.
        db.UpdateResponseStatus(100102, 3);
        SyncResponsestatusActivity sync = build(SyncResponsestatusActivity.class, null);
        TextView report = sync.findViewById(R.id.tvmsg);
        waitFor(() -> report.getText().toString().contains("Status Updated for  100102"));
        assertTrue(report.getText().toString().contains("No Need To update for  100101"));
        assertEquals("3 2", status(context, 100101) + " " + status(context, 100102));

        // StatusUpdateSch must raise 100101 from 2 back to 3. The UploadTime preference is the
        // sign that the background run has finished.
        db.UpdateResponseStatus(100101, 2);
        new StatusUpdateSch().ExecuteUpdateStatus(context);
        waitFor(() -> context.getSharedPreferences("MyPref", 0).contains("UploadTime"));
        assertEquals(3, status(context, 100101));

        // Chkrespondentdatcount must then set 100101 to status 2.
        new Chkrespondentdatcount().GetRespondentStatus(context, 100101, sync);
        waitFor(() -> status(context, 100101) == 2);
    }

    @Test
    public void resyncsWhatTheServerHolds() throws Exception {
        seedDevice(context, server.db, "TCH10001");
        File selfie = answeredRespondent(context);
        new AllDB(context).UpdateResponseStatus(100102, 2);
        // Uploads first so the server holds the response, then deletes the selfie and the database
        // and seeds again. The device now holds fewer responses than the server, which leads
        // MainActivity to a resync with ResDVal 1.
        waitForStarted(build(UploadAllResponsesActivity.class, null));
        selfie.delete();
        context.deleteDatabase("GeoSurvey2025.db");
        seedDevice(context, server.db, "TCH10001");

        MainActivity main = build(MainActivity.class, null);
        new GetStudentResponseCount().getStuResCount(main, main);
        Intent resync = waitForStarted(main);
        assertEquals(1, resync.getIntExtra("ResDVal", 0));
        RespondentSyncActivity activity = build(RespondentSyncActivity.class, resync);
        assertEquals(MainActivity.class.getName(), startedClass(activity));

        AllDB db = new AllDB(context);
        assertEquals(2, (int) db.GetResponsesCount(1001));
        // Joins the answers to questions 1, 2 and 4 and the status with bars, so one assertion
        // checks all the restored values.
        assertEquals("SUNITA PAWAR|4|1,3|3", db.getResponses(100102, 1) + "|" + db.getResponses(100102, 2) + "|" + db.getResponses(100102, 4) + "|" + status(context, 100102));
        assertEquals(1, (int) db.totalfamilymember(100102, 5));
        assertEquals(2, (int) db.chkkmldatacount(1001));
        File images = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Both images must be downloaded again into the pictures folder. The re-fetched selfie
        // must reach its full 30 bytes, so the wait also covers a partly written file.
        waitFor(() -> new File(images, "10010220250301_100000.jpg").length() == 30 && new File(images, "10010120250115_103000.jpg").exists());
    }

    @Test
    public void resyncWithoutServerReturnsToMain() {
        server.stop();
        // Even with no server, the resync screen must hand control back to MainActivity.
        RespondentSyncActivity activity = build(RespondentSyncActivity.class, new Intent(context, RespondentSyncActivity.class).putExtra("ResDVal", 1));
        assertEquals(MainActivity.class.getName(), startedClass(activity));
    }

    @Test
    public void updatesTheTeacherCode() throws Exception {
        // The seeded student has an empty teacher code. The screen shows stream, medium and
        // academic year from the stored student.
        seedDevice(context, server.db, "");
        UpdateTeacherOTPActivity screen = build(UpdateTeacherOTPActivity.class, null);
        assertEquals("Arts Marathi 2025-26", ((TextView) screen.findViewById(R.id.edStream)).getText() + " "
                + ((TextView) screen.findViewById(R.id.edMedium)).getText() + " " + ((TextView) screen.findViewById(R.id.edACYear)).getText());
        TextView school = screen.findViewById(R.id.tvschool);
        // An unknown code must produce the invalid message in tvschool rather than a school name.
        type(screen, R.id.edOTP, "TCH99999");
        click(screen, R.id.tvverify);
        waitFor(() -> school.getText().length() > 0);
        assertEquals("Invalid Teacher's Code", school.getText().toString());

        type(screen, R.id.edOTP, "TCH20002");
        click(screen, R.id.tvverify);
        waitFor(() -> school.getText().toString().equals("New English School, Satara"));
        // Ticking the confirmation after a valid verify shows buttonNext. Pressing it stores the
        // code locally and on the server, then returns to MainActivity.
        click(screen, R.id.chkconfirmschool);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonNext).getVisibility());
        click(screen, R.id.buttonNext);
        assertEquals(MainActivity.class.getName(), startedClass(screen));
        assertEquals("TCH20002", new AllDB(context).GetTeacherCode(1001));
        synchronized (server.db) {
            assertEquals("TCH20002", server.db.getJSONArray("students").getJSONObject(0).getString("TeacherOTP"));
        }
    }
}
