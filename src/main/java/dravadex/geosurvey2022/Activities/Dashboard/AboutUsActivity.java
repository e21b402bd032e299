/*
 * Shows the app name with the version text from GetAppVersion, plus a Settings button that starts
 * URLChangeActivity; Back is overridden to start MainActivity instead of closing this screen.
 */
package dravadex.geosurvey2022.Activities.Dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dravadex.geosurvey2022.Activities.Settings.URLChangeActivity;
import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.GetAppVersion;

/**
 * Shows the app name and version, and leads on to the server URL settings.
 */
public class AboutUsActivity extends AppCompatActivity {

    TextView tvAppVersion;
    Button btnSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        tvAppVersion = findViewById(R.id.tvAppVersion);
        // The label is the app name, then " Version ", then whatever getversioninformation returns
        // for this activity.
        tvAppVersion.setText(getString(R.string.app_name) + " Version " + new GetAppVersion().getversioninformation(AboutUsActivity.this));
        btnSettings = findViewById(R.id.btnSettings);
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutUsActivity.this, URLChangeActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // URLChangeActivity sends Back here, so Back from here goes on to the dashboard.
        Intent intent = new Intent(AboutUsActivity.this, MainActivity.class);
        // super.onBackPressed is not called and the activity is not finished, so it stays on the
        // stack beneath the new MainActivity.
        startActivity(intent);
    }
}
