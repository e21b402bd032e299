/*
 * Tests three standalone screens: CSV export with a mail hand-off, opening the practical book, and
 * changing the server URL from the About screen. The export test loads questions and options from
 * the stub's seed straight into local tables, stores one respondent's answers and compares the
 * written file byte for byte. The URL test moves every request to a second stub server, proving
 * the stored URL is what later requests use.
 */
package dravadex.geosurvey2022;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import dravadex.geosurvey2022.Activities.Dashboard.AboutUsActivity;
import dravadex.geosurvey2022.Activities.DataExport.DataExportActivity;
import dravadex.geosurvey2022.Activities.Settings.URLChangeActivity;
import dravadex.geosurvey2022.Activities.ViewPractical.BookLangActivity;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.GetDyQuetionnaireData;
import dravadex.geosurvey2022.comman.GetServerData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import surveystub.SurveyServer;

public class ScreensTest extends ServerTestBase {

    @Test
    public void exportWritesCsvAndOffersItToTheStudentsMail() throws Exception {
        prefs().edit().putInt("SP_UID", 1001).commit();
        DataExportActivity activity = Robolectric.buildActivity(DataExportActivity.class).setup().get();
        activity.findViewById(R.id.btnexport).performClick();
        // With no responses stored, export only shows a toast.
        assertEquals("No responses to export", ShadowToast.getTextOfLatestToast());

        JSONObject seed = server.db;
        GetServerData data = new GetServerData();
        // GetServerData writes the seed's questions, options and table questions into local tables
        // without a network call, so the export has headers and option text to use.
        data.QuestionList(context, seed.getJSONArray("questions"));
        data.QueoptionsList(context, seed.getJSONArray("queoptions"));
        data.TableQuestionList(context, seed.getJSONArray("tquestions"));
        data.TableQueoptionsList(context, seed.getJSONArray("tqueoptions"));
        AllDB db = new AllDB(context);
        db.InsertStudent(1001, "9876543210", "ANITA DESAI", 1, 1, "12", "anita.desai@example.com", "A", "TCH10001", 1);
        db.InsertRespondent(100101, "RAMESH PATIL", "9123456780", 1);
        db.InsertResponses(100101, 1, "RAMESH PATIL");
        db.InsertResponses(100101, 3, "3");
        db.InsertResponses(100101, 4, "1,3");
        db.InsertTResponses(100101, 5, 1, 1, "SITA");
        db.InsertTResponses(100101, 5, 1, 3, "2");

        activity.findViewById(R.id.btnexport).performClick();
        File file = new File(((TextView) activity.findViewById(R.id.tvfilepath)).getText().toString());
        // Option ids become option text: answer 3 becomes one word, and answer 1,3 becomes two
        // words that are quoted because they contain a comma. Question 2 was never answered, so
        // its cell stays empty. The table block follows a blank line, where the missing age is
        // empty and gender 2 becomes its text.
        assertEquals("RespondentId,RespondentName,RespondentMobile,Name of the head of the family,Number of family members,"
                + "Type of house,Sources of drinking water\n100101,RAMESH PATIL,9123456780,RAMESH PATIL,,Pucca,\"Tap,Hand pump\"\n\n"
                + "RespondentId,SrNo,Name,Age,Gender\n100101,1,SITA,,Female\n",
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // The started activity is a chooser whose EXTRA_INTENT holds the ACTION_SEND. Its
        // recipient is the stored student's mail, and the attachment URI ends with the exported
        // file's name.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"anita.desai@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(file.getName(), ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    @Test
    public void practicalBookOpensInTheChosenMedium() {
        BookLangActivity activity = Robolectric.buildActivity(BookLangActivity.class).setup().get();
        for (String book : new String[]{"Eng", "Dev"}) {
            activity.findViewById(book.equals("Eng") ? R.id.btnEng : R.id.btnDev).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // Each medium opens a PDF under the current server base URL, with Eng or Dev as the
            // file's suffix.
            assertEquals(server.url() + "Books/PracticalBook" + book + ".pdf", intent.getDataString());
        }
    }

    @Test
    public void aboutLeadsToUrlChangeWhoseNewUrlEveryRequestThenUses() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("Geo Survey Version 1.0", ((TextView) about.findViewById(R.id.tvAppVersion)).getText().toString());
        about.findViewById(R.id.btnSettings).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        URLChangeActivity urls = Robolectric.buildActivity(URLChangeActivity.class, next).setup().get();
        ListView list = urls.findViewById(R.id.listView1);
        assertEquals(2, list.getAdapter().getCount());
        // Clicking the first row stores that row's URL as URLNAME.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("http://203.0.113.10/", prefs().getString("URLNAME", ""));

        // Five taps on the toolbar icon reveal the add-URL form.
        for (int i = 0; i < 5; i++) urls.findViewById(R.id.toolbar_icon).performClick();
        assertEquals(View.VISIBLE, urls.findViewById(R.id.rout).getVisibility());
        EditText edurl = urls.findViewById(R.id.edurl);
        // An empty URL is rejected with an error, and the list keeps two entries.
        urls.findViewById(R.id.btnAdd).performClick();
        assertEquals("Please Enter valid URL", edurl.getError().toString());
        assertEquals(2, list.getAdapter().getCount());

        // The second stub is started from the same seed on a free port. The first is stopped, so
        // the dynamic download can only succeed through the newly added URL. The finally block
        // stops the second stub even when an assertion fails.
        SurveyServer second = new SurveyServer(new File("stubs/seed.json"));
        second.start(0);
        try {
            server.stop();
            edurl.setText(second.url());
            urls.findViewById(R.id.btnAdd).performClick();
            assertEquals(3, list.getAdapter().getCount());
            assertEquals(second.url(), prefs().getString("URLNAME", ""));
            new GetDyQuetionnaireData().getdyquestionniredata(urls, 1001);
            waitFor(() -> DatabaseUtils.queryNumEntries(new AllDB(context).getReadableDatabase(), "DyQuestions") == 1);
        } finally {
            second.stop();
        }
    }
}
