/*
 * Asks for the academic year and stores its leading four digits under SP_ACYear. It then opens
 * InitializeActivity with Downloadresponse set to 1, so the student's earlier responses are
 * fetched before the dashboard.
 */
package dravadex.geosurvey2022.Activities.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.GetSetACYear;

public class ACYearActivity extends AppCompatActivity implements View.OnClickListener {

    Spinner spinnerACYear;
    private Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        setContentView(R.layout.activity_acyear);
        spinnerACYear = findViewById(R.id.spinnerACYear);
        mButton = findViewById(R.id.buttonNext);
        mButton.setOnClickListener(this);
    }

    //****Store the chosen year (e.g. "2025-26" -> 2025) and open InitializeActivity*********
    public void onClick(View v) {
        // Position 0 counts as no choice, so nothing is saved until a later entry is picked.
        if (spinnerACYear.getSelectedItemPosition() == 0) {
            Toast.makeText(ACYearActivity.this, "Please Select Academic Year", Toast.LENGTH_SHORT).show();
        } else {
            // Every spinner entry past position 0 must begin with four digits, or parseInt throws.
            Integer ACYear = Integer.parseInt(spinnerACYear.getSelectedItem().toString().substring(0, 4));
            new GetSetACYear().setACYear(ACYearActivity.this, "SP_ACYear", ACYear);
            Intent intent = new Intent(ACYearActivity.this, InitializeActivity.class);
            intent.putExtra("Downloadresponse", 1);
            startActivity(intent);
        }
    }
}
