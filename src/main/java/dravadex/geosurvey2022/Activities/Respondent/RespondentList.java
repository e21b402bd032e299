/*
 * Lists the signed-in student's respondents and opens one when tapped. The student id comes from
 * AppSettings under SP_UID, and AllDB returns Respondent objects for it. Each object becomes a
 * three-line row of name, mobile and status word. mRespondents and the adapter's items are built
 * in the same order, so a tapped row's position selects its Respondent. Back always starts
 * MainActivity.
 */
package dravadex.geosurvey2022.Activities.Respondent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import dravadex.geosurvey2022.Activities.Dashboard.MainActivity;
import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.Respondent;

import java.util.ArrayList;

/**
 * Lists the respondents of the signed-in student with name, mobile and status. A tap opens the
 * response in ResponseViewActivity.
 */
public class RespondentList extends AppCompatActivity {

    ListView lvrespondent;
    ArrayList<Respondent> mRespondents;
    /**
     * Stays 0 when no SP_UID is stored, and that 0 is passed to AllDB unchanged.
     */
    Integer lUID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_respondent_list);

        lUID = getIntSP("SP_UID");
        mRespondents = new AllDB(this).GetRespondentlist(lUID);

        ArrayList<String> items = new ArrayList<>();
        for (Respondent respondent : mRespondents) {
            items.add(respondent.getRespondentName() + "\n" + respondent.getRespondentMobile() + "\n" + getStatusText(respondent.getStatus()));
        }
        lvrespondent = findViewById(R.id.lvrespondent);
        lvrespondent.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        lvrespondent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mRespondents directly, which holds only because items was
                // built from it in the same loop order.
                Respondent respondent = mRespondents.get(position);
                Intent intent = new Intent(RespondentList.this, ResponseViewActivity.class);
                intent.putExtra("intResName", respondent.getRespondentName());
                intent.putExtra("RespondentId", respondent.getRespondentId());
                intent.putExtra("resStatus", respondent.getStatus());
                startActivity(intent);
            }
        });
    }

    // 1 = started, 2 = finished on the device, 3 = submitted to the server
    public String getStatusText(Integer Status) {
        // Any value other than 2 or 3, including 1, reads Incomplete. Status is unboxed for the
        // comparison, so a null Status throws NullPointerException.
        if (Status == 3) {
            return "Submitted";
        } else if (Status == 2) {
            return "Finished, not submitted";
        }
        return "Incomplete";
    }

    public int getIntSP(String key) {
        SharedPreferences pref = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return pref.getInt(key, 0);
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity instead of finishing; because super is not called, this screen
        // remains in the back stack beneath it.
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }
}
