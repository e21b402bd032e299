package dravadex.geosurvey2022.Activities.Notification;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class NotificationList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
