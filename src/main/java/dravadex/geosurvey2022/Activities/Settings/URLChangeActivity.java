/*
 * Lists the server URLs kept in the local database and lets the user add another, which is also
 * saved under the URLNAME preference in AppSettings. onCreate must look up the views before wiring
 * them: AddNewUrl needs btnAdd, edurl and lAllDB, and openhiddenactivity needs toolbar_icon and
 * rout. Tapping the toolbar icon counts taps toward revealing the hidden layout, and Back opens
 * AboutUsActivity.
 */
package dravadex.geosurvey2022.Activities.Settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravadex.geosurvey2022.Activities.Dashboard.AboutUsActivity;
import dravadex.geosurvey2022.Adapter.URLAdapter;
import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.URLs;

import java.util.ArrayList;

public class URLChangeActivity extends AppCompatActivity {
    AllDB lAllDB;
    EditText edurl;Button btnAdd;String strurl="";
    String lastUrl="";
    URLAdapter arratAdapter = null;
    ImageView toolbar_icon;
    RelativeLayout rout;
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_urlchange);
        lAllDB=new AllDB(this);
        ShowListData();
        edurl=findViewById(R.id.edurl);
        btnAdd=findViewById(R.id.btnAdd);
        AddNewUrl();
        toolbar_icon=findViewById(R.id.toolbar_icon);
        rout=findViewById(R.id.rout);
        openhiddenactivity();
    }
    public void ShowListData() {

        lAllDB=new AllDB(this);
        ArrayList<URLs> arraylist = lAllDB.getServerUrls();
        ListView lstview =findViewById(R.id.listView1);
        arratAdapter = new URLAdapter(this, arraylist,this);
        lstview.setAdapter(arratAdapter);

    }
    public void AddNewUrl()
    {
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strurl=edurl.getText().toString();
                // Only empty text is rejected; any non-empty text is stored as a URL with no
                // format check.
                if(strurl.length()<=0)
                {
                    edurl.setError("Please Enter valid URL");
                }
                else {
                    // The new id is one past the current maximum, so if the highest stored id is 3
                    // the new row gets 4.
                    Integer lnewid = lAllDB.maxURLId() + 1;
                    lAllDB.InsertURL(lnewid, strurl, 1);
                    SetURLName("URLNAME", strurl);
                    arratAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    // Tapping the toolbar icon five times reveals the hidden layout
    public void openhiddenactivity()
    {
        toolbar_icon.setOnClickListener(new View.OnClickListener() {
            // The counter belongs to this listener object and is never reset, so it lasts as long
            // as the activity; taps after the fifth keep the layout visible and the toast keeps
            // counting up.
            int clickcount=0;
            @Override
            public void onClick(View view) {
                clickcount++;
                if(clickcount>=5)
                {
                    rout.setVisibility(View.VISIBLE);
                }
                Toast.makeText(URLChangeActivity.this,"Step "+clickcount,Toast.LENGTH_SHORT).show();
            }
        });

    }
    public void SetURLName(String key, String pURLName)
    {
        SharedPreferences sp = getSharedPreferences("AppSettings", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, pURLName);
        // apply() writes the preference in the background without reporting success.
        edit.apply();
    }

    @Override
    public void onBackPressed() {
        Intent myIntent = new Intent(URLChangeActivity.this,AboutUsActivity.class );
        startActivity(myIntent);
    }
}
