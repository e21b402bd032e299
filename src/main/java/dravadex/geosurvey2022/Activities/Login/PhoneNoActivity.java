package dravadex.geosurvey2022.Activities.Login;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PhoneNoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
