/*
 * Robolectric tests of the dashboard. They cover MainActivity's home messages and the screens it
 * launches on its own, the questionnaire and notification lists, the options menu, teacher-code
 * verification in the profile fragment and the SMS dialog. Each test seeds shared preferences and
 * the local AllDB, builds an activity through its full lifecycle and drives its views with clicks
 * or text. It then checks the intent the activity started, the text on screen, rows stored
 * locally, or the stub server's JSON store in server.db.
 */
package dravadex.geosurvey2022;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import dravadex.geosurvey2022.Activities.Dashboard.AboutUsActivity;
import dravadex.geosurvey2022.Activities.Dashboard.MainActivity;
import dravadex.geosurvey2022.Activities.Dashboard.UploadAllResponsesActivity;
import dravadex.geosurvey2022.Activities.Respondent.RespondentSyncActivity;
import dravadex.geosurvey2022.Activities.Respondent.SyncResponsestatusActivity;
import dravadex.geosurvey2022.Activities.DownloadQues.DownloadQuestionnaireActivity;
import dravadex.geosurvey2022.Activities.Notification.NotificationList;
import dravadex.geosurvey2022.Activities.Questionnaire.QuestionnaireActivity;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.ui.Notification.NotificationFragment;
import dravadex.geosurvey2022.ui.Profile.ProfileFragment;
import dravadex.geosurvey2022.ui.Questionnaire.QuestionnaireFragment;
import dravadex.geosurvey2022.ui.SMSDialogFragment;
import dravadex.geosurvey2022.ui.help.HelpFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

public class DashboardTest extends ServerTestBase {

    /**
     * Idles the main looper first so pending layout runs and the rows exist. Only attached
     * children are reachable, so row is an index among the rows laid out on screen, not an adapter
     * position.
     */
    private String rowText(RecyclerView list, int row, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Builds a new MainActivity on each call, so the text read reflects the database as it stands
     * at that moment, after any rows the test has just written.
     */
    private String homeText(int id) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeOffersDownloadThenStartThenViewAll() {
        // With no questionnaire set stored, the home message asks for a download, and tapping
        // responsenum only restarts MainActivity. After a respondent is added the button text
        // changes, and marking set 1 through UpdateQueSet switches the message to viewing all
        // responses.
        prefs().edit().putInt("SP_UID", 1002).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Tap to download Questionnaire", ((TextView) activity.findViewById(R.id.tvmsg)).getText().toString());
        activity.findViewById(R.id.responsenum).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
        AllDB db = new AllDB(context);
        db.InsertRespondent(100201, "RAVI", "9123456780", 1);
        assertEquals("START\n2", homeText(R.id.responsenum));
        db.UpdateQueSet(1, 1);
        assertEquals("Tap to view all collected responses", homeText(R.id.tvmsg));
    }

    @Test
    public void moreResponsesOnServerOpenResync() {
        // For this user the test expects MainActivity, on opening, to start RespondentSyncActivity
        // by itself, passing ResDVal 1.
        prefs().edit().putInt("SP_UID", 1001).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent sync = waitForStarted(activity);
        assertEquals(RespondentSyncActivity.class.getName(), sync.getComponent().getClassName());
        assertEquals(1, sync.getIntExtra("ResDVal", 0));
    }

    @Test
    public void openingOnlineSetsUnconfirmedSubmittedRespondentTo2() {
        prefs().edit().putInt("SP_UID", 1002).commit();
        // The respondent is stored with status 3. Just building MainActivity must bring it to
        // status 2, which waitFor polls through SurveyTest.status because the change comes from
        // background work.
        new AllDB(context).ServerInsertRespondent(100201, "RAVI", "9123456780", 1, "15-01-2025 10:30:00", "", 3);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> SurveyTest.status(context, 100201) == 2);
    }

    @Test
    public void questionnaireActivityListsStoredSets() {
        // Stores one set with both an English and a Devanagari name, and the two name columns of
        // the first row are checked separately.
        new AllDB(context).InsertQueSet(1, "Household Survey", "कुटुंब सर्वेक्षण", 1, 1, 10);
        QuestionnaireActivity activity = Robolectric.buildActivity(QuestionnaireActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals("Household Survey", rowText(list, 0, R.id.tvQSetName));
        assertEquals("कुटुंब सर्वेक्षण", rowText(list, 0, R.id.tvQSetNameDev));
        activity.findViewById(R.id.btnClose).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());

        // back to the list from another fragment: its view is made again, its rows not doubled
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showFragment(new QuestionnaireFragment());
        main.showFragment(new HelpFragment());
        // Runs the queued fragment transactions so HelpFragment really replaces the list before
        // the back stack is popped.
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().popBackStackImmediate();
        View shown = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals(1, ((RecyclerView) shown.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void notificationListShowsTableRows() {
        AllDB db = new AllDB(context);
        // Two notifications are inserted in order. The list shows the newest first, so row 1 holds
        // the first message inserted.
        db.InsertNotifications("Survey open", "Start your survey", 0);
        db.InsertNotifications("Reminder", "Submit your responses", 0);
        NotificationList activity = Robolectric.buildActivity(NotificationList.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Start your survey", rowText(list, 1, R.id.tvMsg)); // newest first
        // The time column must start with a two-digit day, a two-digit month and a four-digit
        // year.
        assertTrue(rowText(list, 0, R.id.tvDateTime).matches("\\d\\d-\\d\\d-\\d{4} .*"));
    }

    @Test
    public void menuReachesEveryFragmentAndScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // RoboMenu is an in-memory menu that onCreateOptionsMenu fills. The order of shown must
        // match the order of the menu items, and the size check rules out extra items.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        Class<?>[] shown = {ProfileFragment.class, QuestionnaireFragment.class, NotificationFragment.class, HelpFragment.class,
                UploadAllResponsesActivity.class, SyncResponsestatusActivity.class, DownloadQuestionnaireActivity.class,
                AboutUsActivity.class};
        assertEquals(shown.length, menu.size());
        for (int i = 0; i < shown.length; i++) {
            assertTrue(activity.onOptionsItemSelected(menu.getItem(i)));
            shadowOf(Looper.getMainLooper()).idle();
            // Fragment entries must land in R.id.container and be visible. Activity entries are
            // checked through the next started intent, and reading it consumes it, so each pass
            // sees only its own launch.
            if (Fragment.class.isAssignableFrom(shown[i])) {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
                assertEquals(shown[i], fragment.getClass());
                assertEquals(View.VISIBLE, fragment.getView().getVisibility());
            } else {
                assertEquals(shown[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void profileFragmentVerifiesAndStoresTeacherCode() throws Exception {
        AllDB db = new AllDB(context);
        // The student is stored with an empty teacher code, so the profile starts unverified.
        db.InsertStudent(1001, "9876543210", "ANITA DESAI", 1, 1, "12", "a@b.in", "A", "", 1);
        prefs().edit().putInt("SP_UID", 1001).putInt("SP_ACYear", 2025).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showFragment(new ProfileFragment());
        shadowOf(Looper.getMainLooper()).idle();
        EditText code = activity.findViewById(R.id.edOTP);
        TextView school = activity.findViewById(R.id.tvschool);
        // Verification fills tvschool in the background, and the test waits until it is non-empty
        // before reading it.
        code.setText("TCH20002");
        activity.findViewById(R.id.tvverify).performClick();
        waitFor(() -> school.getText().length() > 0);
        assertEquals("New English School, Satara", school.getText().toString());
        activity.findViewById(R.id.chkconfirmschool).performClick();
        // an edit of the verified code, still eight long, must be verified again
        code.setText("TCH10001");
        // Changing the text hides buttonNext even though the checkbox was ticked. Only a new
        // verify and a new tick show it again.
        assertEquals(View.GONE, activity.findViewById(R.id.buttonNext).getVisibility());
        code.setText("TCH20002");
        activity.findViewById(R.id.tvverify).performClick();
        waitFor(() -> school.getText().length() > 0);
        activity.findViewById(R.id.chkconfirmschool).performClick();
        activity.findViewById(R.id.buttonNext).performClick();
        // The code must reach both the local student row and the first student in the stub
        // server's store.
        waitFor(() -> "TCH20002".equals(db.GetTeacherCode(1001)));
        // Reads the stub server's JSON store while holding its monitor.
        synchronized (server.db) {
            assertEquals("TCH20002", server.db.getJSONArray("students").getJSONObject(0).getString("TeacherOTP"));
        }
    }

    @Test
    public void smsDialogShowsItsLayout() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SMSDialogFragment dialog = new SMSDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "sms");
        // Idles the looper so the dialog's show transaction commits before its state is read. The
        // test expects the dialog's root view to be a TextView that mentions OTP.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(((TextView) dialog.getView()).getText().toString().contains("OTP"));
    }
}
