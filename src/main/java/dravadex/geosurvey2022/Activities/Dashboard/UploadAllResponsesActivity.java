/*
 * Uploads one finished survey response to the server as soon as the screen opens. onCreate reads
 * the user id and survey medium from the AppSettings preferences, checks connectivity once, and
 * takes a respondent id from the finished-respondent cursor. Submitserver then stores a location
 * row, collects seven JSON arrays from GetResponsedetails into jsArrayall and starts
 * SendPostRequest. That task posts jsArrayall as the request body, and its onPostExecute picks the
 * next screen from the first line of the server reply. The background task reads the fields
 * mRespondentId, jsArrayall, AppURL and AppVersion, so Submitserver must fill them before the task
 * is started.
 */
package dravadex.geosurvey2022.Activities.Dashboard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravadex.geosurvey2022.Activities.Respondent.GetResponsedetails;
import dravadex.geosurvey2022.Activities.Survey.SubmitResponseMsgActivity;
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

public class UploadAllResponsesActivity extends AppCompatActivity {

    Connectivity connectivity;
    URL url;
    Integer lUID = 0;
    AllDB lAllDB;
    /**
     * Connectivity is sampled once in onCreate and never refreshed, so a network change while this
     * screen is open is not seen.
     */
    Boolean conn;
    String AppVersion = "";
    String AppURL="";
    Integer SurveyMedId = 1;
    JSONArray jsArray;
    /**
     * Outer payload array; each element is itself a JSON array, added in a fixed order by
     * Submitserver.
     */
    JSONArray jsArrayall;
    GPSTracker gps;
    /**
     * These stay 0 unless GetLocation finds GPS available.
     */
    double latitude = 0;
    double longitude = 0;
    /**
     * Remains null until geocoding is attempted, which decides whether an empty address string is
     * stored.
     */
    StringBuilder sblocAddress;
    int responseCode = 0;
    Integer mRespondentId = 0;
    /**
     * QueSetId and ResName keep these initial values in this file and are only forwarded as extras
     * to the result screen.
     */
    Integer QueSetId = 1;
    String ResName = "";

    /**
     * Both arrays must exist before Submitserver calls put on jsArrayall.
     */
    public UploadAllResponsesActivity() {
        jsArray = new JSONArray();
        jsArrayall = new JSONArray();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_all_responses);

        AppURL=new Globals(this).app_url;
        AppVersion = new GetAppVersion().getversioninformation(this);
        SurveyMedId = getSurveyMedium("SurveyMedium");
        lUID = getIntSP("SP_UID");
        connectivity = new Connectivity();
        conn = connectivity.isConnected(this);

        lAllDB = new AllDB(this);
        // The cursor is read only through column 0, taken as the respondent id, for the current
        // user id.
        Cursor cur = lAllDB.GetfinishedRespondentIds(lUID);

        if (cur != null) {
            if (cur.getCount() != 0) {
                // Only the last finished respondent id is kept and submitted
                if (cur.moveToFirst()) {
                    do {
                        try {
                            mRespondentId = cur.getInt(0);
                        } catch (Exception e) {
                            Toast.makeText(this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                        }
                    } while (cur.moveToNext());
                }
                // Reached only when the cursor has at least one row; if every getInt call threw,
                // mRespondentId keeps its earlier value of 0.
                Submitserver(mRespondentId);
            }
            cur.close();
        }
    }

    /**
     * Builds the upload payload for one respondent and starts the network task; it returns before
     * the upload finishes. The payload is positional: index 0 respondent, 1 responses, 2 table
     * responses, 3 locations, 4 image, 5 dynamic questions, 6 their options. Reordering the put
     * calls changes which index holds which array.
     */
    public void Submitserver(Integer pRespondentId) {
        if (conn) {
            try {

                // The location row is written before any JSON is gathered; the value 2 is passed
                // unchanged.
                GetLocation();
                if (sblocAddress == null) {
                    // A null builder means GPS was unavailable, so an empty address is stored with
                    // whatever coordinates are held, 0 and 0 at first.
                    lAllDB.InsertGeoLocations(lUID, pRespondentId, 2, latitude, longitude, "");
                } else {
                    lAllDB.InsertGeoLocations(lUID, pRespondentId, 2, latitude, longitude, sblocAddress.toString());
                }

                GetResponsedetails lGetResponsedetails = new GetResponsedetails();

                //1]Get Json for Respondent Table
                jsArray = lGetResponsedetails.GetJsonRespondent(this, pRespondentId);
                jsArrayall.put(jsArray);

                //2]Get Json for Responses
                jsArray = lGetResponsedetails.GetJsonResponses(this, pRespondentId);
                jsArrayall.put(jsArray);

                //3]Get Json for Table Responses
                jsArray = lGetResponsedetails.GetJsonTableResponses(this, pRespondentId);
                jsArrayall.put(jsArray);

                //4]Get Json for Respondent Location
                jsArray = lGetResponsedetails.GetJsonRespondentLocations(this, pRespondentId);
                jsArrayall.put(jsArray);

                //5]Get Json for Respondent Image
                jsArray = lGetResponsedetails.GetRespondentImage(this, pRespondentId);
                jsArrayall.put(jsArray);


                ////For multiple question in one--------------
                //6]Get Json for Respondent dynamic question
                jsArray = lGetResponsedetails.Getdynamicque(this, lUID);
                jsArrayall.put(jsArray);

                //7]Get Json for Respondent dynamic question option
                jsArray = lGetResponsedetails.Getdynamicqueoptions(this, lUID);
                jsArrayall.put(jsArray);
                ////---------End for multiple question in one-------------


                // Sync data to server
                new SendPostRequest().execute();
            } catch (NullPointerException npe) {
                // Any failure before execute means nothing is sent, and only a toast is shown.
                npe.printStackTrace();
                Toast.makeText(this, npe.getMessage(), Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
                Toast.makeText(this, iae.getMessage(), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Falls back to 1 when the key is absent, while getIntSP falls back to 0.
     */
    public int getSurveyMedium(String pref_key) {
        SharedPreferences shar = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return shar.getInt(pref_key, 1);
    }

    public int getIntSP(String pref_key) {
        SharedPreferences shar = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return shar.getInt(pref_key, 0);
    }

    /**
     * Fills latitude, longitude and sblocAddress from the GPS tracker and a single reverse-geocode
     * result. Without GPS, the coordinates keep their previous values and a settings prompt is
     * shown instead.
     */
    public void GetLocation() {

        gps = new GPSTracker(this);
        // Check if GPS enabled
        if (gps.canGetLocation()) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());
            try {
                // At most one address is requested; the lookup may block, and an IOException
                // leaves sblocAddress as it was.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                // The builder is created before the size check, so an empty result still yields a
                // non-null, empty address.
                sblocAddress = new StringBuilder();
                if (addresses.size() > 0) {
                    Address address = addresses.get(0);
                    // The upper bound is inclusive; getMaxAddressLineIndex returns -1 when there
                    // are no lines, so the loop is skipped.
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
                        sblocAddress.append(address.getAddressLine(i)).append("\n");

                    // StringBuilder.append writes the text "null" for a null locality, postal code
                    // or country name.
                    sblocAddress.append(address.getLocality()).append("\n");
                    sblocAddress.append(address.getPostalCode()).append("\n");
                    sblocAddress.append(address.getCountryName());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            gps.showSettingsAlert();
        }

    }

    /**
     * Posts jsArrayall and returns the first line of the reply, or "-2" when no usable reply
     * arrives.
     */
    public class SendPostRequest extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog = new ProgressDialog(UploadAllResponsesActivity.this);

        protected void onPreExecute() {
            dialog.setMessage("Please Wait...");
            dialog.setIndeterminate(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            // The dialog is not cancellable, so the user cannot interact until onPostExecute
            // dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }

        protected String doInBackground(String... arg0) {
            // "-2" is returned on any exception or a non-200 status, and onPostExecute sends that
            // value to GetRespondentStatus.
            String response="-2";
            HttpURLConnection conn = null;
            try {
                // Only the app version and respondent id go in the query string; the survey data
                // goes in the body.
                url = new URL(AppURL+"SaveResponsesnew.php?AppVersion=" + AppVersion + "&RespondentId=" + mRespondentId);

                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The writer is closed before getResponseCode so that the whole body has been sent
                // when the status is read.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(jsArrayall.toString());
                writer.flush();
                writer.close();
                os.close();

                responseCode = conn.getResponseCode();
                conn.getResponseMessage();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";
                    // Only the first line of the reply is used
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                        break;
                    }

                    in.close();
                    // An empty 200 reply gives an empty string, which falls through to the failure
                    // branch in onPostExecute.
                    response = sb.toString();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    // Runs on success and failure alike, so the connection is released either way.
                    conn.disconnect();
                }
            }
            return response;

        }


        /**
         * Example: a reply of "1" sets the respondent's status to 3 and opens the message screen
         * with resStatus 2. A reply of "-2" hands over to GetRespondentStatus. Any other text, for
         * example "0", opens the same screen with resStatus 1. The raw reply is passed along as
         * ResultStatus.
         */
        protected void onPostExecute(String result) {

            try {

                // doInBackground never returns null, because it starts from "-2" and otherwise
                // uses sb.toString().
                if (result != null) {
                    if (result.equalsIgnoreCase("1")) {
                        new AllDB(UploadAllResponsesActivity.this).UpdateResponseStatus(mRespondentId, 3);
                        Intent intent = new Intent(UploadAllResponsesActivity.this, SubmitResponseMsgActivity.class);
                        intent.putExtra("QueSetId", QueSetId);
                        intent.putExtra("intResName", ResName);
                        intent.putExtra("RespondentId", mRespondentId);
                        intent.putExtra("resStatus", 2);
                        intent.putExtra("PageVal", 2);
                        intent.putExtra("ResultStatus", result);
                        startActivity(intent);
                    } else if (result.equalsIgnoreCase("-2")) {

                        GetRespondentStatus lGetRespondentStatus = new GetRespondentStatus();
                        lGetRespondentStatus.GetRespondentStatus(UploadAllResponsesActivity.this, mRespondentId,ResName,QueSetId,result,UploadAllResponsesActivity.this );
                    } else {
                        Intent intent = new Intent(UploadAllResponsesActivity.this, SubmitResponseMsgActivity.class);
                        intent.putExtra("QueSetId", QueSetId);
                        intent.putExtra("intResName", ResName);
                        intent.putExtra("RespondentId", mRespondentId);
                        intent.putExtra("resStatus", 1);
                        intent.putExtra("PageVal", 2);
                        intent.putExtra("ResultStatus", result);
                        startActivity(intent);
                    }
                }

                // The dialog is dismissed after the next activity has been started.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            } catch (OutOfMemoryError oome) {
                oome.printStackTrace();
            } catch (RuntimeException rex) {
                rex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
