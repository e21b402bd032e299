package dravadex.geosurvey2022;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.DatabaseUtils;

import dravadex.geosurvey2022.Activities.Dashboard.MainActivity;
import dravadex.geosurvey2022.Activities.DownloadQues.DownloadQuestionnaireActivity;
import dravadex.geosurvey2022.Activities.Login.GetQuestionnaire2Activity;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.GetDyQuetionnaireData;
import dravadex.geosurvey2022.comman.GetQuestionnaire;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DownloadTest extends ServerTestBase {
    private static final String[][] TABLES = {{"QueSet", "quesets"}, {"Questions", "questions"},
            {"QueOptions", "queoptions"}, {"TQuestions", "tquestions"}, {"TQueOptions", "tqueoptions"}};

    private long count(String table) {
        return DatabaseUtils.queryNumEntries(new AllDB(context).getReadableDatabase(), table);
    }

    private void assertQuestionnaireStored(boolean stored) {
        for (String[] t : TABLES) {
            assertEquals(t[0], stored ? server.db.optJSONArray(t[1]).length() : 0, count(t[0]));
        }
    }

    /** Presses Download and returns the screen that opens first. */
    private Intent download(DownloadQuestionnaireActivity activity) {
        activity.findViewById(R.id.btndownload).performClick();
        return waitForStarted(activity);
    }

    @Test
    public void downloadsOverSoapThenAddsDynamicQuestions() {
        DownloadQuestionnaireActivity activity = Robolectric.buildActivity(DownloadQuestionnaireActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), download(activity).getComponent().getClassName());
        assertQuestionnaireStored(true);

        new GetDyQuetionnaireData().getdyquestionniredata(activity, 1001);
        waitFor(() -> count("DyQueOptions") == 2);
        assertEquals(1, count("DyQuestions"));
        assertEquals(server.db.optJSONArray("questions").length() + 1, count("Questions"));
    }

    @Test
    public void soapFailureFallsBackToJson() {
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
        new GetQuestionnaire().GetQuestionnaireSet(4242, "1.0", new AllDB(activity), activity);
        assertEquals(GetQuestionnaire2Activity.class.getName(), waitForStarted(activity).getComponent().getClassName());
        assertQuestionnaireStored(false);
    }
}
