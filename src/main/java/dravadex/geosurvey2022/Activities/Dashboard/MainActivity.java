/*
 * Hosts the dashboard: on first creation it puts HomeFragment into R.id.container, and on every
 * creation, when a connection is reported, it starts the response-count check and the status
 * update. A menu item either hands a new fragment to showFragment, which swaps the container and
 * records the step on the back stack, or starts a separate activity for upload, sync status,
 * download or about.
 */
package dravadex.geosurvey2022.Activities.Dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import dravadex.geosurvey2022.Activities.DownloadQues.DownloadQuestionnaireActivity;
import dravadex.geosurvey2022.Activities.Respondent.SyncResponsestatusActivity;
import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.Connectivity;
import dravadex.geosurvey2022.comman.GetStudentResponseCount;
import dravadex.geosurvey2022.comman.StatusUpdateSch;
import dravadex.geosurvey2022.ui.Notification.NotificationFragment;
import dravadex.geosurvey2022.ui.Profile.ProfileFragment;
import dravadex.geosurvey2022.ui.Questionnaire.QuestionnaireFragment;
import dravadex.geosurvey2022.ui.help.HelpFragment;
import dravadex.geosurvey2022.ui.home.HomeFragment;

/**
 * Main screen: a container showing HomeFragment, then one fragment at a time, and an options menu
 * reaching the other fragments and the screens nothing else opens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a rotation or process restore the fragment manager puts the previous fragment back
        // itself, so adding HomeFragment again would stack a second copy over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new HomeFragment()).commit();
        }
        // A server holding more of this student's responses than the device opens RespondentSyncActivity;
        // the submitted respondents' status is asked of the server.
        if (new Connectivity().isConnected(this)) {
            // Both calls run on each onCreate, including recreation after rotation; when offline
            // they are skipped, and nothing here tries them again.
            new GetStudentResponseCount().getStuResCount(this, this);
            new StatusUpdateSch().ExecuteUpdateStatus(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each fragment item builds a fresh instance, so picking the same item twice adds two
        // back-stack entries. Returning true marks the item handled; ids not listed fall through
        // to the superclass.
        int id = item.getItemId();
        if (id == R.id.nav_profile) {
            showFragment(new ProfileFragment());
        } else if (id == R.id.nav_questionnaire) {
            showFragment(new QuestionnaireFragment());
        } else if (id == R.id.nav_notification) {
            showFragment(new NotificationFragment());
        } else if (id == R.id.nav_help) {
            showFragment(new HelpFragment());
        } else if (id == R.id.nav_upload) {
            startActivity(new Intent(this, UploadAllResponsesActivity.class));
        } else if (id == R.id.nav_status) {
            startActivity(new Intent(this, SyncResponsestatusActivity.class));
        } else if (id == R.id.nav_download) {
            startActivity(new Intent(this, DownloadQuestionnaireActivity.class));
        } else if (id == R.id.nav_about) {
            startActivity(new Intent(this, AboutUsActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Replaces what the container shows; Back returns to the previous fragment.
     */
    public void showFragment(Fragment fragment) {
        // commit() schedules the transaction asynchronously; the fragment appears after the
        // current main-thread work finishes.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
