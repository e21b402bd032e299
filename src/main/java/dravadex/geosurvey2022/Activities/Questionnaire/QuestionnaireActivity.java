/*
 * Shows the questionnaire list screen by placing a QuestionnaireFragment into the container of
 * activity_main.
 */
package dravadex.geosurvey2022.Activities.Questionnaire;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.ui.Questionnaire.QuestionnaireFragment;

/**
 * Hosts QuestionnaireFragment, the list of stored question sets.
 */
public class QuestionnaireActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the one already there, so none is stacked twice.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new QuestionnaireFragment())
                    .commit();
        }
    }
}
