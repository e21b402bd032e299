/*
 * Tests questionnaire download and the local tables it fills. A SOAP download is tried first. When
 * it fails, the JSON path through GetQuestionnaire2Activity takes over, and the tests require that
 * nothing is stored until that path runs. Other tests cover dynamic questions, refreshing question
 * sets, the message shown when no server answers, table-question options and a database upgrade.
 * Counts are compared with the arrays in the stub server's seed data.
 */
package dravadex.geosurvey2022;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.DatabaseUtils;

import dravadex.geosurvey2022.Activities.Dashboard.MainActivity;
import dravadex.geosurvey2022.Activities.DownloadQues.DownloadQuestionnaireActivity;
import dravadex.geosurvey2022.Activities.Login.GetQuestionnaire2Activity;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.GetDyQuetionnaireData;
import dravadex.geosurvey2022.comman.GetQsetData;
import dravadex.geosurvey2022.comman.GetQuestionnaire;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends ServerTestBase {
    /**
     * Each pair links a local table name to the key of the matching array in the server's JSON
     * store.
     */
    private static final String[][] TABLES = {{"QueSet", "quesets"}, {"Questions", "questions"},
            {"QueOptions", "queoptions"}, {"TQuestions", "tquestions"}, {"TQueOptions", "tqueoptions"}};

    private long count(String table) {
        return DatabaseUtils.queryNumEntries(new AllDB(context).getReadableDatabase(), table);
    }

    private void assertQuestionnaireStored(boolean stored) {
        for (String[] t : TABLES) {
            // The table name is the assertion message, so a failure names the table. When stored
            // is false every table must be empty, so a partly written download also fails.
            assertEquals(t[0], stored ? server.db.optJSONArray(t[1]).length() : 0, count(t[0]));
        }
    }

    /** Presses Download and returns the screen that opens first. */
    private Intent download(DownloadQuestionnaireActivity activity) {
        // Download works asynchronously, so the result is the first intent the activity starts,
        // read after waiting.
        activity.findViewById(R.id.btndownload).performClick();
        return waitForStarted(activity);
    }

    @Test
    public void downloadsOverSoapThenAddsDynamicQuestions() {
        DownloadQuestionnaireActivity activity = Robolectric.buildActivity(DownloadQuestionnaireActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), download(activity).getComponent().getClassName());
        assertQuestionnaireStored(true);

        // The dynamic download for user 1001 must add one DyQuestions row with two DyQueOptions.
        // It also adds exactly one row to Questions beyond the server's count. The test waits on
        // the option count because the rows arrive in the background.
        new GetDyQuetionnaireData().getdyquestionniredata(activity, 1001);
        waitFor(() -> count("DyQueOptions") == 2);
        assertEquals(1, count("DyQuestions"));
        assertEquals(server.db.optJSONArray("questions").length() + 1, count("Questions"));
    }

    @Test
    public void soapFailureFallsBackToJson() {
        // Points SOAPURL at an endpoint the test expects to fail. The download then opens
        // GetQuestionnaire2Activity without writing a row, and that activity, built from the same
        // intent, stores everything before returning to MainActivity.
        prefs().edit().putString("SOAPURL", server.url() + "GS2021/Missing.asmx").commit();
        DownloadQuestionnaireActivity activity = Robolectric.buildActivity(DownloadQuestionnaireActivity.class).setup().get();
        Intent fallback = download(activity);
        assertEquals(GetQuestionnaire2Activity.class.getName(), fallback.getComponent().getClassName());
        assertQuestionnaireStored(false);

        GetQuestionnaire2Activity second = Robolectric.buildActivity(GetQuestionnaire2Activity.class, fallback).setup().get();
        assertEquals(MainActivity.class.getName(), waitForStarted(second).getComponent().getClassName());
        assertQuestionnaireStored(true);
    }

    @Test
    public void soapFaultWithHttp500OpensFallback() {
        DownloadQuestionnaireActivity activity = Robolectric.buildActivity(DownloadQuestionnaireActivity.class).setup().get();
        // Calls GetQuestionnaireSet directly with an id that, according to the test's name, draws
        // a SOAP fault with HTTP 500. The same fallback screen must open, with nothing stored.
        new GetQuestionnaire().GetQuestionnaireSet(4242, "1.0", new AllDB(activity), activity);
        assertEquals(GetQuestionnaire2Activity.class.getName(), waitForStarted(activity).getComponent().getClassName());
        assertQuestionnaireStored(false);
    }

    @Test
    public void questionSetRefreshStoresEverySet() throws Exception {
        synchronized (server.db) {
            // Copies the first set through a toString round trip so the original is left
            // unchanged, then gives the copy QueSetId 2, so the server lists two sets and both
            // must be stored.
            server.db.optJSONArray("quesets").put(new JSONObject(server.db.optJSONArray("quesets").optJSONObject(0).toString()).put("QueSetId", 2));
        }
        DownloadQuestionnaireActivity activity = Robolectric.buildActivity(DownloadQuestionnaireActivity.class).setup().get();
        new GetQsetData().getquestionniredata(activity, activity);
        waitFor(() -> count("QueSet") == 2);
    }

    @Test
    public void dynamicDownloadWithoutServerShowsRetryMessage() {
        DownloadQuestionnaireActivity activity = Robolectric.buildActivity(DownloadQuestionnaireActivity.class).setup().get();
        // Stops the stub before the request, so the only visible outcome is the retry toast.
        server.stop();
        new GetDyQuetionnaireData().getdyquestionniredata(activity, 1001);
        waitFor(() -> "Please try to download Questionnaire again.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void storesCrossedTableOptionsAndUpgradesInPlace() {
        AllDB db = new AllDB(context);
        // The two rows swap the second and third arguments. Each lookup must return its own row,
        // so the query keeps those two keys apart.
        db.InsertTableQueOptions(1, 2, 1, 1, "Yes", "", 1);
        db.InsertTableQueOptions(1, 1, 2, 1, "No", "", 1);
        assertEquals("Yes", db.getTQueOptions(1, 2, 1).get(0).getAnsText());
        assertEquals("No", db.getTQueOptions(1, 1, 2).get(0).getAnsText());

        // A stored response must survive onUpgrade from version 1 to 2, and the upgrade leaves
        // four QueTypeMaster rows.
        db.ServerInsertResponses(1L, 100101, 1, "RAMESH", "15-01-2025 10:30:00", 3);
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertEquals(1, count("Responses"));
        assertEquals(4, count("QueTypeMaster"));
    }
}
