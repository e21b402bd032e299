/*
 * Lets the user download the questionnaire set from the server and then returns to the main
 * screen. onCreate reads the user id and app version, checks connectivity once and wires the
 * download button. A click starts QDataSOAP, which calls GetQuestionnaire.GetQuestionnaireSet off
 * the main thread. Whether that call returns or throws, onPostExecute opens MainActivity.
 */
package dravadex.geosurvey2022.Activities.DownloadQues;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravadex.geosurvey2022.Activities.Dashboard.MainActivity;
import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.Connectivity;
import dravadex.geosurvey2022.comman.GetAppVersion;
import dravadex.geosurvey2022.comman.GetQuestionnaire;

import org.ksoap2.serialization.SoapObject;

public class DownloadQuestionnaireActivity extends AppCompatActivity {

    Button btndownload;
    String AppVersion = "";
    Integer lUID = 0;
    Connectivity connectivity;
    Boolean conn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_questionnaire);
        btndownload = findViewById(R.id.btndownload);
        lUID = getIntSP("SP_UID");
        AppVersion = new GetAppVersion().getversioninformation(this);
        connectivity = new Connectivity();
        // Checked only here, so reconnecting after the screen opens does not enable the download.
        conn = connectivity.isConnected(this);
        DownloadQuestionnaire();
    }

    /**
     * Only attaches the click listener; nothing is downloaded until the button is pressed.
     */
    public void DownloadQuestionnaire() {

        btndownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (conn) {
                    QDataSOAP runner = new QDataSOAP();
                    runner.execute();
                } else {
                    Toast.makeText(DownloadQuestionnaireActivity.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    //QUESTIONNAIRE
    public class QDataSOAP extends AsyncTask<Void, Void, String> {
        private AllDB mdb;
        SoapObject response = null;
        private String mStr;

        public QDataSOAP() {
            // The database helper is created on the main thread and then used by the background
            // call.
            mdb = new AllDB(DownloadQuestionnaireActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                GetQuestionnaire lGetQuestionnaire = new GetQuestionnaire();
                // Exceptions are swallowed, leaving mStr null.
                mStr = lGetQuestionnaire.GetQuestionnaireSet(0, AppVersion, mdb, DownloadQuestionnaireActivity.this);
            } catch (Exception e) {
            }
            return mStr;
        }

        protected void onPostExecute(String result) {

            // The result is ignored, so success and failure both lead to the main screen.
            Intent intent = new Intent(DownloadQuestionnaireActivity.this, MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Returns 0 when SP_UID has not been stored.
     */
    public int getIntSP(String pref_key) {
        SharedPreferences shar = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return shar.getInt(pref_key, 0);
    }

    /**
     * Back presses are consumed, so this screen is left only when the download task finishes.
     */
    @Override
    public void onBackPressed() {

    }
}
