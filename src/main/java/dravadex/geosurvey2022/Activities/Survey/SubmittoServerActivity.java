/*
 * Shows the question-set and respondent names after a survey is filled in, and lets the user
 * either upload that respondent's stored answers or start a new respondent. onCreate reads the
 * server base URL, app version, survey medium and user id, then attaches listeners to the buttons
 * and the teacher-code banner. A submit tap checks connectivity, stores a location row, collects
 * seven JSON sections into the shared jsArrayall and runs SendPostRequest. That task posts
 * jsArrayall and, from the server's reply, either marks the respondent uploaded and starts
 * SendSelfi, hands off to GetRespondentStatus, or opens SubmitResponseMsgActivity. jsArrayall must
 * be fully built before the task starts, because the background thread reads the field directly.
 */
package dravadex.geosurvey2022.Activities.Survey;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravadex.geosurvey2022.Activities.Dashboard.UpdateTeacherOTPActivity;
import dravadex.geosurvey2022.Activities.Respondent.GetResponsedetails;
import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.Connectivity;
import dravadex.geosurvey2022.comman.GPSTracker;
import dravadex.geosurvey2022.comman.GetAppVersion;
import dravadex.geosurvey2022.comman.GetRespondentStatus;
import dravadex.geosurvey2022.comman.Globals;
import dravadex.geosurvey2022.comman.QueOption;
import dravadex.geosurvey2022.comman.Question;
import dravadex.geosurvey2022.comman.TQue;
import dravadex.geosurvey2022.comman.TQueOption;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class SubmittoServerActivity extends AppCompatActivity {

    private Question mQuestion;

    ArrayList<QueOption> mQueOption;
    ArrayList<TQue> mTQue;
    ArrayList<TQueOption> mTQueOption;

    Button btnnew, btnsubmit, buttonBack;
    TextView textRespondent, tvQSet, tvquenum;
    /**
     * Only lUID gets the initial 0; mResStatus stays null until onCreate assigns it from the
     * intent.
     */
    Integer mResStatus,lUID = 0;
    /**
     * QSetName starts null and ResName starts as an empty string; onCreate overwrites both.
     */
    String QSetName,ResName = "";
    /**
     * QueSetId is never reassigned in this class, so 0 is what goes out as the QueSetId extra.
     */
    Integer  QueSetId = 0,mRespondentId = 0;
    Integer viewcnt = 0;
    /**
     * jsArray is scratch space for one section at a time; jsArrayall is the outer array that is
     * posted.
     */
    JSONArray jsArray = new JSONArray();
    JSONArray jsArrayall = new JSONArray();
    Integer cnt=0;
    /**
     * A value of 0 selects the "Dev" question-set name and the strdevtmsg banner text; any other
     * value selects the other variants.
     */
    Integer SurveyMedId = 1;
    CheckBox checkBox;

    LinearLayout featuresTable;

    URL url;
    GPSTracker gps;
    double latitude = 0.0;
    double longitude = 0.0;
    StringBuilder sblocAddress;
    Connectivity connectivity;
    Boolean conn;
    RelativeLayout rl;
    TextView tvtcodemsg;
    String AppVersion = "";
    String AppURL = "";
    /**
     * Both background tasks write this field.
     */
    int responseCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_submitto_server);

        Globals constant = new Globals(this);
        AppURL = constant.app_url;

        GetAppVersion getAppVersion = new GetAppVersion();
        AppVersion = getAppVersion.getversioninformation(this);

        // Preference missing means 1, so the non-Dev variants are the default.
        SurveyMedId=getSurveyMedium("SurveyMedium");

        // A missing SP_UID preference gives 0.
        lUID = getIntSP("SP_UID");

        Intent intent = getIntent();
        // The intRespondent name extra must be present, since it is upper-cased below and a null
        // would throw.
        ResName = intent.getStringExtra("intResName");
        mRespondentId = intent.getIntExtra("RespondentId", 0);
        mResStatus = (intent.getIntExtra("resStatus", 0));

        tvQSet = findViewById(R.id.tvQSet);
        textRespondent = findViewById(R.id.textRespondent);
        tvquenum = findViewById(R.id.tvquenum);

        btnnew = findViewById(R.id.btnnew);
        btnsubmit = findViewById(R.id.btnsubmit);

        AllDB db = new AllDB(this);

        // Question set 1 is always requested; only the lookup method changes with the medium.
        if(SurveyMedId == 0) {
            QSetName = db.GetQsetNameDev(1);
        }else{
            QSetName = db.GetQsetName(1);
        }
        tvQSet.setText(QSetName);
        textRespondent.setText(ResName.toUpperCase());
        tvquenum.setText("View Response");

        connectivity = new Connectivity();
        // This first check is only a snapshot; the submit handler checks again at tap time.
        conn = connectivity.isConnected(this);

        SurveyMedId=getSurveyMedium("SurveyMedium");
        tvtcodemsg = findViewById(R.id.tvtcodemsg);
        rl= findViewById(R.id.rl);

        // tvtcodemsg and rl must already be found before showalermsg and gototeachercode run, as
        // both use them.
        Submitserver();
        Newresponse();
        showalermsg();
        gototeachercode();
    }
    /**
     * Shows the teacher-code banner only when the stored code for lUID is an empty string; the
     * message text follows the survey medium. GetTeacherCode must return a non-null string, or
     * equalsIgnoreCase throws.
     */
    public void showalermsg()
    {
        AllDB db = new AllDB(this);
        String Otp = db.GetTeacherCode(lUID);
        if(SurveyMedId == 0) {
            tvtcodemsg.setText(R.string.strdevtmsg);
        }else{

            tvtcodemsg.setText(R.string.strengtmsg);
        }
        if(Otp.equalsIgnoreCase("")==true) {
            rl.setVisibility(View.VISIBLE);
        }
        else {
            rl.setVisibility(View.GONE);
        }

    }

    public void gototeachercode(){
        // A tap on the banner opens UpdateTeacherOTPActivity so the missing code can be entered.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubmittoServerActivity.this,UpdateTeacherOTPActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Left empty so the back key does nothing; the user leaves through the new-response button or
     * the post-submit navigation.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Reads from the private "AppSettings" store with a default of 1, unlike getIntSP, whose
     * default is 0.
     */
    public int  getSurveyMedium(String name)
    {
        SharedPreferences settings = getSharedPreferences("AppSettings" , Context.MODE_PRIVATE);
        return  settings.getInt(name, 1);
    }
    public int  getIntSP(String name)
    {
        SharedPreferences settings = getSharedPreferences("AppSettings" , Context.MODE_PRIVATE);
        return  settings.getInt(name, 0);
    }


    public void Submitserver(){

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked again here because it may have changed since onCreate.
                connectivity = new Connectivity();
                conn = connectivity.isConnected(SubmittoServerActivity.this);
                if(conn) {

                    AllDB db = new AllDB(SubmittoServerActivity.this);
                    try {
                        // Refreshes latitude, longitude and sblocAddress; if location is
                        // unavailable, the previous values (0.0 at first) are kept.
                        GetLocation();

                        // sblocAddress is null only when geocoding has never run, so an empty
                        // address string is stored instead.
                        if (sblocAddress == null) {
                            db.InsertGeoLocations(lUID,mRespondentId,2, latitude, longitude,"");
                        }else{
                            db.InsertGeoLocations(lUID,mRespondentId,2, latitude, longitude, sblocAddress.toString());
                        }

                        GetResponsedetails gres = new GetResponsedetails();

                        //Get Respondent Details
                        jsArrayall = new JSONArray();
                        // jsArrayall was just reset, so repeated taps do not pile up sections.
                        // Each tap produces exactly seven entries in a fixed order: respondent,
                        // responses, table responses, locations, an empty image slot, dynamic
                        // questions and dynamic options.
                        jsArray=gres.GetJsonRespondent(SubmittoServerActivity.this, mRespondentId);
                        jsArrayall.put(jsArray);

                        //Get Responces Details
                        jsArray=gres.GetJsonResponses(SubmittoServerActivity.this, mRespondentId);
                        jsArrayall.put(jsArray);

                        //Get Table Responces Details
                        jsArray=gres.GetJsonTableResponses(SubmittoServerActivity.this, mRespondentId);
                        jsArrayall.put(jsArray);

                        //Get Respondent Location Details
                        jsArray=gres.GetJsonRespondentLocations(SubmittoServerActivity.this, mRespondentId);
                        jsArrayall.put(jsArray);

                        //Empty placeholder for Respondent Images
                        jsArray = new JSONArray();
                        // The image slot stays empty here; the image goes in its own request
                        // through SendSelfi after a successful upload.
                        jsArrayall.put(jsArray);

                        //Get Dynamic Questions
                        jsArray=gres.Getdynamicque(SubmittoServerActivity.this, lUID);
                        jsArrayall.put(jsArray);

                        //Get Dynamic Options
                        jsArray=gres.Getdynamicqueoptions(SubmittoServerActivity.this, lUID);
                        jsArrayall.put(jsArray);

                        // Started only after jsArrayall is complete, because doInBackground reads
                        // that field directly.
                        SendPostRequest RL = new SendPostRequest();
                        RL.execute();

                    }catch (NullPointerException e) {
                        e.printStackTrace();
                    }catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                }else {
                    Toast.makeText(SubmittoServerActivity.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    // region Background Task For Send Selfi

    public class SendSelfi extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... param) {

            // "-2" remains the result on any exception or non-200 status.
            String result = "-2";
            HttpURLConnection conn = null;
            try {
                // The query string carries the app version and respondent id; the body is a
                // one-element array holding the respondent image.
                url = new URL(AppURL+"SaveSelfi.php?AppVersion=" + AppVersion + "&RespondentId=" + mRespondentId);

                JSONArray postDataParams;
                postDataParams = new JSONArray();
                GetResponsedetails gres = new GetResponsedetails();
                postDataParams.put(gres.GetRespondentImage(SubmittoServerActivity.this,mRespondentId));

                // *** Open connection *****************************************
                conn = (HttpURLConnection) url.openConnection();
                // Connect and read each time out after 15 seconds.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                //*** Write to server *******************************************
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(postDataParams.toString());
                writer.flush();
                writer.close();
                os.close();

                // *** Get Response from server ********************************************
                responseCode = conn.getResponseCode();
                conn.getResponseMessage();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer response = new StringBuffer("");
                    String line = "";
                    // Only the first line of the body is kept; for example, a reply of "1\nOK"
                    // gives "1".
                    if ((line = br.readLine()) != null) {
                        response.append(line);
                    }
                    br.close();
                    result = response.toString();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return result;
        }


        @Override
        protected void onPostExecute(String result) {

        }

    }
    // endregion

    // region Background Task For Send Responses To Server

    public class SendPostRequest extends AsyncTask<String, Void, String> {

        /**
         * Built when the task is constructed, which happens on the UI thread inside the click
         * handler.
         */
        private ProgressDialog dialog = new ProgressDialog(SubmittoServerActivity.this);

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Please Wait...");
            dialog.setIndeterminate(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot dismiss it while the post is in flight.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... param) {

            // "-2" covers both exceptions and non-200 replies; onPostExecute sends that value to
            // GetRespondentStatus.
            String result = "-2";
            HttpURLConnection conn = null;

            try {

                url = new URL(AppURL+"SaveResponsesnew.php?AppVersion=" + AppVersion + "&RespondentId=" + mRespondentId);

                // This is the same array object as the field, not a snapshot.
                JSONArray postDataParams = jsArrayall;

                conn = (HttpURLConnection) url.openConnection();

                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);

                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(postDataParams.toString());
                writer.flush();
                writer.close();
                os.close();

                responseCode = conn.getResponseCode();
                conn.getResponseMessage();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer response = new StringBuffer("");
                    String line = "";
                    // As in SendSelfi, only the first line of the reply becomes the result.
                    if ((line = br.readLine()) != null) {
                        response.append(line);
                    }
                    br.close();
                    result = response.toString();

                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            try {

                if (result != null) {

                    // A reply of exactly "1", ignoring case, counts as success.
                    if (result.equalsIgnoreCase("1")) // Update Respondent Status Function , Manage UI Screen........
                    {
                        dialog.dismiss();
                        AllDB db = new AllDB(SubmittoServerActivity.this);
                        // Local status becomes 3, while the message screen is given resStatus 2.
                        db.UpdateResponseStatus(mRespondentId,3);

                        // The image upload is started and not waited for; navigation continues at
                        // once.
                        SendSelfi ss = new SendSelfi();
                        ss.execute();

                        Intent gotoMsgIntent = new Intent(SubmittoServerActivity.this, SubmitResponseMsgActivity.class);
                        gotoMsgIntent.putExtra("QueSetId", QueSetId);
                        gotoMsgIntent.putExtra("intResName", ResName);
                        gotoMsgIntent.putExtra("RespondentId", mRespondentId);
                        gotoMsgIntent.putExtra("resStatus", 2);
                        gotoMsgIntent.putExtra("PageVal", 1);
                        gotoMsgIntent.putExtra("ResultStatus", result);
                        startActivity(gotoMsgIntent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                    else if (result.equalsIgnoreCase("-2"))
                    {
                        // The "-2" value is passed through, and this activity is given as the
                        // context.
                        GetRespondentStatus GRStatus = new GetRespondentStatus();
                        GRStatus.GetRespondentStatus(SubmittoServerActivity.this,mRespondentId,ResName,QueSetId,result,SubmittoServerActivity.this);

                    }
                    else
                    {
                        // Any other reply text goes to the message screen as ResultStatus, with
                        // resStatus 1.
                        Intent gotoMsgIntent = new Intent(SubmittoServerActivity.this, SubmitResponseMsgActivity.class);
                        gotoMsgIntent.putExtra("QueSetId", QueSetId);
                        gotoMsgIntent.putExtra("intResName", ResName);
                        gotoMsgIntent.putExtra("RespondentId", mRespondentId);
                        gotoMsgIntent.putExtra("resStatus", 1);
                        gotoMsgIntent.putExtra("PageVal", 1);
                        gotoMsgIntent.putExtra("ResultStatus", result);
                        startActivity(gotoMsgIntent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    }
                }

                // Runs after every branch; the isShowing check skips the dialog already dismissed
                // in the success branch.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

            } catch (IllegalArgumentException e) {
                e.printStackTrace();

            } catch (NullPointerException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    // endregion

    public void Newresponse(){

        btnnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // RespondentActivity is started without finishing this activity.
                Intent intent = new Intent(SubmittoServerActivity.this,RespondentActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });

    }

    /**
     * Fills the latitude and longitude fields and, if geocoding succeeds, builds sblocAddress as
     * the address lines, locality, postal code and country, separated by newlines. If the provider
     * is off, the settings prompt is shown and the fields are left unchanged.
     */
    public void GetLocation()
    {
        double lati, longi;
        Geocoder geocoder;
        List<Address> addresses;

        gps = new GPSTracker(SubmittoServerActivity.this);
        // check if GPS enabled
        if(gps.canGetLocation()){

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();

            lati = latitude; // latitude
            longi = longitude; // longitude

            geocoder = new Geocoder(SubmittoServerActivity.this, Locale.getDefault());
            try {
                // At most one address is asked for.
                addresses = geocoder.getFromLocation(lati, longi, 1); // 1 = max number of results
                // Replaced only when geocoding returns; an empty result list leaves an empty
                // builder, so an empty address is saved.
                sblocAddress = new StringBuilder();

                if (addresses.size() > 0) {
                    Address address = addresses.get(0);

                    for (int i=0; i<=address.getMaxAddressLineIndex(); i++){
                        sblocAddress.append(address.getAddressLine(i)).append("\n");
                    }

                    // A null locality or postal code is appended as the text "null" by
                    // StringBuilder.
                    sblocAddress.append(address.getLocality()).append("\n");
                    sblocAddress.append(address.getPostalCode()).append("\n");
                    sblocAddress.append(address.getCountryName());
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }else{

            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }

    }

}
