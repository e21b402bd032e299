/*
 * Hides the action bar and routes onward, either through GetResponseData's download of earlier
 * responses or straight to MainActivity, depending on the Downloadresponse extra.
 */
package dravadex.geosurvey2022.Activities.Login;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dravadex.geosurvey2022.Activities.Dashboard.MainActivity;
import dravadex.geosurvey2022.comman.GetResponseData;

public class InitializeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        //****Downloadresponse 1: pull the student's earlier responses, which then opens MainActivity****
        if (getIntent().getIntExtra("Downloadresponse", 0) == 1) {
            GetResponseData getResponseData = new GetResponseData();
            getResponseData.GetRespondentsData(InitializeActivity.this, InitializeActivity.this);
        } else {
            // A missing extra reads as 0, so a caller that sets none, such as ProfileActivity,
            // lands here.
            Intent intent = new Intent(InitializeActivity.this, MainActivity.class);
            startActivity(intent);
        }
    }
}
