/*
 * Shows the outcome of sending one survey response and lets the user retry a failed send. onCreate
 * reads the outcome and the respondent from the launching intent. It picks the message and buttons
 * from that outcome and from stored response counts, then attaches the button handlers. A retry
 * runs SubmitResponse, which saves the current location, gathers seven JSON sections into
 * jsArrayall and starts SendPostRequest. That task posts the array on a worker thread. On the main
 * thread it then marks the response as sent and relaunches this screen with the new outcome, or
 * passes the failure on.
 */
package dravadex.geosurvey2022.Activities.Survey;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravadex.geosurvey2022.Activities.Dashboard.MainActivity;
import dravadex.geosurvey2022.Activities.Dashboard.UpdateTeacherOTPActivity;
import dravadex.geosurvey2022.Activities.Respondent.GetResponsedetails;
import dravadex.geosurvey2022.Activities.Respondent.RespondentList;
import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.Connectivity;
import dravadex.geosurvey2022.comman.GPSTracker;
import dravadex.geosurvey2022.comman.GetAppVersion;
import dravadex.geosurvey2022.comman.GetRespondentStatus;
import dravadex.geosurvey2022.comman.Globals;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class SubmitResponseMsgActivity extends AppCompatActivity {

    TextView tvfinmsghead, tvtcodemsg;
    Button btnclose, btnnew, btnRetry;
    /**
     * PageVal picks where Close goes: 1 opens the dashboard and any other value opens the
     * respondent list. Relaunches from this screen always set it to 2.
     */
    Integer PageVal =0;
    /**
     * resStatus 1 selects the failed-send layout with Retry. SurveyMedId chooses between two
     * teacher-code message strings: 0 selects one, and any other value selects the other.
     */
    Integer lUID=0,resStatus,SurveyMedId=1;
    URL url;
    /**
     * jsArray holds one section at a time while SubmitResponse builds jsArrayall, the outer array
     * that becomes the POST body.
     */
    JSONArray jsArray = new JSONArray();
    JSONArray jsArrayall = new JSONArray();
    String AppVersion = "";
    String AppURL ="";
    String ResName = "";
    Integer QueSetId = 0;
    Integer mRespondentId = 0;
    /**
     * Holds the HTTP status message of the last POST; here it is only logged.
     */
    String resmsg = "";
    /**
     * These stay 0.0 until GetLocation gets a fix, and they are stored with the response location
     * either way.
     */
    double latitude = 0.0d;
    double longitude = 0.0d;
    GPSTracker gps;
    /**
     * Built by GetLocation from the first geocoder match. It stays null until a lookup succeeds
     * and keeps its last address if a later lookup throws.
     */
    StringBuilder sblocAddress;
    /**
     * QSetId fixes question set 1 as the one whose survey count is compared with the user's
     * response count. QueSetId stays 0 and is only forwarded in relaunch intents and to
     * GetRespondentStatus.
     */
    Integer QSetId = 1;
    Connectivity connectivity;
    /**
     * Read in onCreate and again on each Retry tap, so SubmitResponse sees the connection state at
     * the moment of the tap.
     */
    Boolean conn;
    Integer SurveyCount = 0,ResCount = 0;
    String ResultStatus = "";


    /**
     * Reads all intent extras before choosing the layout. Missing int extras fall back to 0, so a
     * launch without resStatus shows one of the success layouts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_response_msg);
        btnclose = findViewById(R.id.btnclose);
        btnnew = findViewById(R.id.btnnew);
        btnRetry = findViewById(R.id.btnRetry);
        Globals oGlobals = new Globals(SubmitResponseMsgActivity.this);
        AppURL = oGlobals.app_url;

        SurveyMedId = getSurveyMedium("SurveyMedium");
        GetAppVersion oGetAppVersion = new GetAppVersion();
        AppVersion = oGetAppVersion.getversioninformation(SubmitResponseMsgActivity.this);
        lUID = getIntSP("SP_UID");
        Intent intent = getIntent();
        resStatus = intent.getIntExtra("resStatus", 0);
        PageVal = intent.getIntExtra("PageVal", 0);
        ResName = intent.getStringExtra("intResName");
        mRespondentId = intent.getIntExtra("RespondentId", 0);
        ResultStatus = intent.getStringExtra("ResultStatus");

        AllDB dbAllDB = new AllDB(SubmitResponseMsgActivity.this);
        // Both counts come from the local database: SurveyCount for question set 1, and ResCount
        // for the responses stored under the current user id.
        SurveyCount = dbAllDB.GetQsetSurveyCnt(QSetId);
        ResCount = dbAllDB.GetResponsesCount(lUID);

        connectivity = new Connectivity();
        conn = connectivity.isConnected(this);

        TextView tvmsg = findViewById(R.id.tvfinmsg);
        tvfinmsghead = findViewById(R.id.tvfinmsghead);
        // With resStatus 1 only Retry is offered. Otherwise, when ResCount has reached SurveyCount
        // (for example 5 of 5), neither New nor Retry is shown. Below the target (for example 3 of
        // 5), New is shown.
        if (resStatus == 1) {
            tvfinmsghead.setVisibility(View.GONE);
            btnnew.setVisibility(View.GONE);
            btnRetry.setVisibility(View.VISIBLE);
            tvmsg.setText("Unable to Submit your response now . \n\nYou can submit the response later, by tapping the Responses Received Button on Dashboard and selecting the Response to submit.");
        }
        else if(ResCount >= SurveyCount)
        {
            tvfinmsghead.setVisibility(View.GONE);
            btnnew.setVisibility(View.GONE);
            btnRetry.setVisibility(View.GONE);
            tvmsg.setText("You have submited Response to server.");
        }
        else
        {
            tvfinmsghead.setVisibility(View.GONE);
            btnnew.setVisibility(View.VISIBLE);
            btnRetry.setVisibility(View.GONE);
            tvmsg.setText("You have submited Response to server,go to collect new response.");
        }
        SurveyMedId = getSurveyMedium("SurveyMedium");
        tvtcodemsg = findViewById(R.id.tvtcodemsg);
        // Handlers are attached after every view lookup; showalermsg writes to tvtcodemsg, so it
        // must run after tvtcodemsg is found above.
        Newresponse();
        Closeresponse();
        showalermsg();
        gototeachercode();
        RetryResponse();
    }
    /**
     * Sets the teacher-code message by SurveyMedId, then shows the banner only while the stored
     * code is empty. The code is compared with equalsIgnoreCase, so GetTeacherCode has to return a
     * non-null string here.
     */
    public void showalermsg() {
        lUID = getIntSP("SP_UID");
        AllDB dbAllDB = new AllDB(SubmitResponseMsgActivity.this);
        RelativeLayout lvteacho = findViewById(R.id.rl);
        String TeacherCode = dbAllDB.GetTeacherCode(lUID);

        if(SurveyMedId==0)
        {
            tvtcodemsg.setText(R.string.strdevtmsg);
        }
        else
        {
            tvtcodemsg.setText(R.string.strengtmsg);
        }

        // The teacher-code prompt is only shown while no teacher code is stored
        if(TeacherCode.equalsIgnoreCase(""))
        { lvteacho.setVisibility(View.VISIBLE);}
        else
        { lvteacho.setVisibility(View.GONE);}

    }
    /**
     * Tapping the teacher-code banner starts UpdateTeacherOTPActivity without finishing this
     * screen.
     */
    public void gototeachercode() {
        RelativeLayout lvteacho = findViewById(R.id.rl);
        lvteacho.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SubmitResponseMsgActivity.this, UpdateTeacherOTPActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Starts RespondentActivity for a new response. The button is visible only in the below-target
     * success layout.
     */
    public void Newresponse() {
        btnnew.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SubmitResponseMsgActivity.this, RespondentActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Close does not finish this activity; it starts MainActivity or RespondentList on top, chosen
     * by PageVal.
     */
    public void Closeresponse() {
        btnclose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(PageVal==1)
                {
                    Intent intent = new Intent(SubmitResponseMsgActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(SubmitResponseMsgActivity.this, RespondentList.class);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Refreshes conn before sending, so a connection regained after onCreate is used.
     */
    public void RetryResponse() {
        btnRetry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            connectivity = new Connectivity();
            conn = connectivity.isConnected(SubmitResponseMsgActivity.this);
            SubmitResponse();
            }
        });
    }

    /**
     * Reads an int from the private AppSettings preferences and returns 0 when the key is absent;
     * here it supplies the user id SP_UID.
     */
    public int getIntSP(String key) {
        SharedPreferences sharedpreferences = getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return sharedpreferences.getInt(key, 0);
    }

    /**
     * Uses the same store but defaults to 1 when the key is missing, so an unset SurveyMedium
     * picks the non-zero message branch.
     */
    public int getSurveyMedium(String key) {
        SharedPreferences sharedpreferences = getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return sharedpreferences.getInt(key,1);
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    /**
     * Without a connection only a toast appears. With one, the location is saved first, then the
     * sections are collected and the POST is started. Any exception or OutOfMemoryError in these
     * steps is only printed, the POST is not started and the user sees no message.
     */
    public void SubmitResponse()
    {
        if (conn)
        {
            AllDB dbAllDB = new AllDB(SubmitResponseMsgActivity.this);

            try
            {
                GetLocation();
                // A missing address is stored as an empty string rather than null.
                if(sblocAddress == null)
                {
                    dbAllDB.InsertGeoLocations(lUID, mRespondentId, 2,latitude, longitude, "");
                }
                else
                {
                    dbAllDB.InsertGeoLocations(lUID, mRespondentId, 2,latitude, longitude, sblocAddress.toString());
                }

                GetResponsedetails obResponsedetails = new GetResponsedetails();
                jsArrayall = new JSONArray();
                // The first five sections are fetched by mRespondentId.
                jsArray =  obResponsedetails.GetJsonRespondent(SubmitResponseMsgActivity.this,mRespondentId);
                // jsArrayall is started afresh on each call, so a retry posts the seven entries
                // once. The order of these puts fixes each section's index in the posted array.
                jsArrayall.put(jsArray);

                jsArray =  obResponsedetails.GetJsonResponses(SubmitResponseMsgActivity.this,mRespondentId);
                jsArrayall.put(jsArray);

                jsArray =  obResponsedetails.GetJsonTableResponses(SubmitResponseMsgActivity.this,mRespondentId);
                jsArrayall.put(jsArray);

                jsArray =  obResponsedetails.GetJsonRespondentLocations(SubmitResponseMsgActivity.this,mRespondentId);
                jsArrayall.put(jsArray);

                jsArray =  obResponsedetails.GetRespondentImage(SubmitResponseMsgActivity.this,mRespondentId);
                jsArrayall.put(jsArray);

                // The last two sections are fetched by the user id lUID rather than by respondent.
                jsArray =  obResponsedetails.Getdynamicque(SubmitResponseMsgActivity.this,lUID);
                jsArrayall.put(jsArray);

                jsArray =  obResponsedetails.Getdynamicqueoptions(SubmitResponseMsgActivity.this,lUID);
                jsArrayall.put(jsArray);

                // The task reads jsArrayall, AppURL, AppVersion and mRespondentId from this
                // activity when it runs, so they must be set before this call.
                new SendPostRequest().execute();
            }
            catch(OutOfMemoryError e)
            {
                e.printStackTrace();
            }
            catch(NullPointerException e)
            {
                e.printStackTrace();
            }
            catch(IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(SubmitResponseMsgActivity.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Updates latitude, longitude and sblocAddress in place. Without a usable location it only
     * shows the settings alert and leaves all three unchanged.
     */
    public void GetLocation()
    {
        try
        {
            gps = new GPSTracker(SubmitResponseMsgActivity.this);
            if (gps.canGetLocation())
            {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();

                final Geocoder geocoder = new Geocoder(SubmitResponseMsgActivity.this, Locale.getDefault());
                List<android.location.Address> addresses;
                try
                {
                    // Asks for at most one match; an IOException leaves sblocAddress as it was.
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    sblocAddress = new StringBuilder();
                    if (addresses.size() > 0)
                    {
                        android.location.Address address = addresses.get(0);

                        // Address lines run from 0 to getMaxAddressLineIndex inclusive, so a
                        // maximum index of 1 adds two lines. Locality, postal code and country
                        // follow, each separated by a newline, with none after the country.
                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
                            sblocAddress.append(address.getAddressLine(i)).append("\n");
                        sblocAddress.append(address.getLocality()).append("\n");
                        sblocAddress.append(address.getPostalCode()).append("\n");
                        sblocAddress.append(address.getCountryName());
                    }
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                gps.showSettingsAlert();
            }
        }
        catch(NullPointerException e)
        {
            e.printStackTrace();
        }
        catch(IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs the upload off the main thread. onPreExecute shows a blocking spinner, doInBackground
     * returns the server's first reply line or "-2", and onPostExecute routes on that string.
     */
    public class SendPostRequest extends AsyncTask<String, Void, String>
    {
        /**
         * Created with the activity as its context, so it belongs to the screen that started the
         * task.
         */
        private ProgressDialog dialog = new ProgressDialog(SubmitResponseMsgActivity.this);

        protected void onPreExecute()
        {
            dialog.setMessage("Please Wait...");
            dialog.setIndeterminate(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot dismiss it while the request is running.
            dialog.setCancelable(false);
            dialog.show();
        }

        protected String doInBackground(String... arg0)
        {
            // "-2" marks a failed or unanswered request
            String strRes = "-2";
            HttpURLConnection conn = null;
            try
            {
                // AppVersion and RespondentId go in the query string, while the JSON array is sent
                // as the body.
                url = new URL( AppURL + "SaveResponsesnew.php?AppVersion="+AppVersion+"&RespondentId="+mRespondentId);

                Log.i("resss", jsArrayall.toString());

                conn = (HttpURLConnection) url.openConnection();
                // Connecting and reading each time out after 15000 ms (15 seconds); a timeout ends
                // in the catch below with a "-2" result.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // The whole array is written as one UTF-8 JSON string. Closing the writer before
                // getResponseCode completes the body.
                writer.write(jsArrayall.toString());

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                resmsg = conn.getResponseMessage();
                Log.i("MyRes", "Exif: " + resmsg);

                // Only a 200 reply is read, and only its first line; a longer body is cut to that
                // line.
                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = in.readLine();
                    if (line != null) {
                        sb.append(line);
                    }
                    in.close();
                    strRes = sb.toString();
                }
                else
                {
                    strRes = "-2";
                }

            }
            catch (Exception e)
            {
                strRes = "-2";
            }
            finally
            {
                if (conn != null)
                {
                    conn.disconnect();
                }
            }

            return strRes;
        }

        /**
         * Result "1" relaunches this screen with resStatus 2 and PageVal 2. "-2" is passed to
         * GetRespondentStatus. Any other text relaunches with resStatus 1, which shows Retry.
         */
        protected void onPostExecute(String result)
        {
            try
            {
                if (result != null)
                {
                     if(result.equalsIgnoreCase("1"))
                    {
                        AllDB dbAllDB = new AllDB(SubmitResponseMsgActivity.this);
                        // Before relaunching, the respondent is stored locally with status 3.
                        dbAllDB.UpdateResponseStatus(mRespondentId, 3);

                        Intent intent = new Intent(SubmitResponseMsgActivity.this, SubmitResponseMsgActivity.class);
                        intent.putExtra("QueSetId", QueSetId);
                        intent.putExtra("intResName", ResName);
                        intent.putExtra("RespondentId", mRespondentId);
                        intent.putExtra("resStatus",2);
                        intent.putExtra("PageVal",2);
                        intent.putExtra("ResultStatus",result);
                        startActivity(intent);
                    }
                    else
                    {
                        if (result.equalsIgnoreCase("-2"))
                        {
                            GetRespondentStatus obRespondentStatus = new GetRespondentStatus();
                            obRespondentStatus.GetRespondentStatus(SubmitResponseMsgActivity.this, mRespondentId, ResName, QueSetId, result,SubmitResponseMsgActivity.this);
                        }
                       else
                       {
                           Intent intent = new Intent(SubmitResponseMsgActivity.this, SubmitResponseMsgActivity.class);
                           intent.putExtra("QueSetId", QueSetId);
                           intent.putExtra("intResName", ResName);
                           intent.putExtra("RespondentId", mRespondentId);
                           intent.putExtra("resStatus",1);
                           intent.putExtra("PageVal",2);
                           intent.putExtra("ResultStatus",result);
                           startActivity(intent);
                       }
                    }
                }
                // The spinner is dismissed after the next screen is started, on every path that
                // reaches this line without an exception.
                if (dialog != null && dialog.isShowing())
                {
                    dialog.dismiss();
                }
            }
            catch(NullPointerException e)
            {
                e.printStackTrace();
            }
            catch(IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch(IllegalStateException e)
            {
                e.printStackTrace();
            }
            catch(OutOfMemoryError e)
            {
                e.printStackTrace();
            }
            catch(RuntimeException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
