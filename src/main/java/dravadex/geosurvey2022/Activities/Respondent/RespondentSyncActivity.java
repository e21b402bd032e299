package dravadex.geosurvey2022.Activities.Respondent;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.GetResponseData;

/**
 * Opened by GetStudentResponseCount with ResDVal 1 when the server holds more responses of the
 * student than the device: says so and pulls them with GetResponseData, which then opens
 * MainActivity.
 */
public class RespondentSyncActivity extends AppCompatActivity {

    TextView tvmsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_respondent_sync);
        tvmsg = findViewById(R.id.tvmsg);

        if (getIntent().getIntExtra("ResDVal", 0) == 1) {
            tvmsg.setText("The server holds more of your responses than this device.\n\nDownloading them...");
            new GetResponseData().GetRespondentsData(this, this);
        }
    }
}
