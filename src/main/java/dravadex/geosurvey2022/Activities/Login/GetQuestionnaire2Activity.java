package dravadex.geosurvey2022.Activities.Login;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.GetServerData;

/**
 * Opened by GetQuestionnaire when the SOAP download fails: fetches the same questionnaire as JSON
 * through GetServerData, which stores it and then opens MainActivity.
 */
public class GetQuestionnaire2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_questionnaire2);
        new GetServerData().getquestionniredata(GetQuestionnaire2Activity.this);
    }
}
