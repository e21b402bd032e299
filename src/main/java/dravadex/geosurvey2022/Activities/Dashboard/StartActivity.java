/*
 * Shows a full-screen launch screen labelled with the installed version, then after one second
 * picks the next screen from intent extras and the private "AppSettings" preferences. A user with
 * a stored id, a chosen academic year and a network connection is checked against the server by
 * Android device id and app version. The reply, plus a local registration check, decides between
 * opening the main screen and logging out. Logging out clears the preferences and returns to the
 * phone-number screen. A Retrofit-based check with the same decision rules sits beside the
 * AsyncTask one.
 */
package dravadex.geosurvey2022.Activities.Dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravadex.geosurvey2022.Activities.Login.ACYearActivity;
import dravadex.geosurvey2022.Activities.Login.PhoneNoActivity;
import dravadex.geosurvey2022.Activities.Notification.NotificationList;
import dravadex.geosurvey2022.Interfaces.VerifyDeviceStatus;
import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.Connectivity;
import dravadex.geosurvey2022.comman.GetAppVersion;
import dravadex.geosurvey2022.comman.GetQsetData;
import dravadex.geosurvey2022.comman.GetSetACYear;
import dravadex.geosurvey2022.comman.Globals;
import dravadex.geosurvey2022.comman.UpdateStatus;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StartActivity extends AppCompatActivity {
    private static final String TAG_RespondentCount = "RespondentCount";
    private static final String TAG_RESULTS = "resRespondentCount";
    String AppVersion = "";
    String AppURL = "";
    String AndroidId;
    Integer localRespondentCount = 0;
    Integer ServerRespondentCount;
    /**
     * Captured once in onCreate and not refreshed, so openMain acts on the connection state from
     * one second earlier.
     */
    Boolean conn;
    Connectivity connectivity;
    AllDB allDB;
    /**
     * Written by the Retrofit callback in VerifyDeviceStatus; the AsyncTask path uses its own
     * local variable of the same name.
     */
    String webresult;
    String myJSON = "";
    Integer lUID = 0;
    /**
     * Set only from the Retrofit success callback and not read anywhere in this class.
     */
    Integer statuscode = 0;
    Integer RespondentCount = 0;
    JSONArray rescntarray = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);
        final Handler handler = new Handler();
        final Globals globals = new Globals(StartActivity.this);
        AppURL = globals.app_url;

        GetAppVersion getAppVersion = new GetAppVersion();
        AppVersion = getAppVersion.getversioninformation(StartActivity.this);
        connectivity = new Connectivity();
        conn = connectivity.isConnected(StartActivity.this);

        allDB = new AllDB(this);
        // Must be filled before the delayed openMain runs, because the device check sends this
        // value.
        AndroidId = getAndroidDeviceId();

        // The Handler is built on the main thread, so openMain and the activity starts it triggers
        // run there after a 1000 ms delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openMain();
            }
        }, 1000);

        // Runs right after posting the delayed task, so the version label is set while the launch
        // screen is still showing.
        getversioninformation();
    }

    public void openMain() {
        // A "StudId" string extra of "1" opens the notification list; any other string value
        // clears the session through doLogout.
        if (getIntent().hasExtra("StudId")) {
            if (getIntent().getStringExtra("StudId").equalsIgnoreCase("1")) {
                startActivity(new Intent(StartActivity.this, NotificationList.class));
            } else {
                doLogout();
            }
        } else {
            // A missing key reads as 0, which means no user is stored and sends the flow to the
            // phone-number screen.
            int lUID = getIntSP("SP_UID");
            if (lUID > 0) {
                GetSetACYear getSetACYear = new GetSetACYear();
                Integer ACYear = getSetACYear.getACYear(StartActivity.this, "SP_ACYear");
                // An academic year of 0 means none has been chosen, so the user is sent to pick
                // one with their id attached.
                if (ACYear != 0) {

                    if (conn) {
                        // The device check runs in the background, and the two data helpers below
                        // start immediately without waiting for its reply.
                        UpdatedeviceStatus(lUID, AndroidId, StartActivity.this);

                        GetQsetData getQsetData = new GetQsetData();
                        getQsetData.getquestionniredata(StartActivity.this, this);

                        UpdateStatus updateStatus = new UpdateStatus();
                        updateStatus.UpdateStudentData(StartActivity.this, this);

                    } else {
                        // Offline launches skip server verification and open the main screen
                        // straight away with the stored id.
                        Intent intent = new Intent(StartActivity.this, MainActivity.class);
                        intent.putExtra("StudId", lUID);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(StartActivity.this, ACYearActivity.class);
                    intent.putExtra("StudId", lUID);
                    startActivity(intent);
                }

            } else {
                Intent intent = new Intent(StartActivity.this, PhoneNoActivity.class);
                startActivity(intent);
            }
        }
    }

    public int getIntSP(String CodeName) {
        SharedPreferences sharedPref = getSharedPreferences(
                "AppSettings", Context.MODE_PRIVATE);
        // Returns 0 when the key is absent, and callers treat that as "not set".
        return sharedPref.getInt(CodeName, 0);
    }

    /**
     * Network work happens on a background thread in doInBackground; navigation happens on the
     * main thread in onPostExecute. AppVersion is read again first so the request carries the
     * current version.
     */
    public void UpdatedeviceStatus(final Integer StudentId, final String AndroidDeviceId, final Activity pActivity) {
        GetAppVersion getAppVersion = new GetAppVersion();
        AppVersion = getAppVersion.getversioninformation(StartActivity.this);
        class GetDataJSON extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                HttpURLConnection conn = null;
                String webresult = null;
                try {

                    Globals globals = new Globals(pActivity);
                    // The student id, device id and version travel as query parameters; the
                    // request body stays empty.
                    URL url = new URL(globals.app_url + "VerifyAndroidIdAsync.php?StudentId=" + String.valueOf(StudentId) + "&AndroidDeviceId=" + AndroidDeviceId + "&AppVersion=" + AppVersion);

                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");

                    BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    // Nothing is written before the flush, so the POST is sent with an empty body.
                    writer.flush();

                    int response = conn.getResponseCode();

                    // The exception is caught below and leaves webresult null, which onPostExecute
                    // handles like the offline case.
                    if (response != HttpURLConnection.HTTP_OK)
                        throw new IOException("Invalid response from server: " + response);

                    BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    // keep only the last line of the response
                    String line = null;
                    while ((line = rd.readLine()) != null) {
                        webresult = line;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                return webresult;
            }

            @Override
            protected void onPostExecute(String result) {

                // A null result, from any exception or a non-200 status, opens the main screen as
                // the offline route does.
                if (result != null) {
                    // The reply "1" means the device is accepted. For any other reply, such as
                    // "0", the local database decides: a registration count above 0 still opens
                    // the main screen, and a count of 0 logs out.
                    if (!result.equalsIgnoreCase("1")) {
                        int ResCount = allDB.CheckStudRegistered(StudentId);
                        if (ResCount > 0) {
                            Intent intent = new Intent(StartActivity.this, MainActivity.class);
                            intent.putExtra("StudId", StudentId);
                            startActivity(intent);
                        } else {
                            doLogout();
                        }
                    } else {
                        Intent intent = new Intent(StartActivity.this, MainActivity.class);
                        intent.putExtra("StudId", StudentId);
                        startActivity(intent);
                    }

                } else {
                    Intent intent = new Intent(StartActivity.this, MainActivity.class);
                    intent.putExtra("StudId", StudentId);
                    startActivity(intent);
                }

            }

            @Override
            protected void onPreExecute() {
            }
        }

        GetDataJSON getData = new GetDataJSON();
        getData.execute();
    }

    /**
     * The call is asynchronous, so the returned webresult is whatever an earlier callback left
     * there, or null, and not this call's reply. Unlike UpdatedeviceStatus, this path starts
     * MainActivity without a "StudId" extra.
     */
    public String VerifyDeviceStatus(final Integer StudentId, final String AndroidDeviceId) {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(AppURL).build();
        VerifyDeviceStatus api = restAdapter.create(VerifyDeviceStatus.class);
        api.lVerifyDeviceStatus(StudentId.toString(), AndroidDeviceId, AppVersion, new Callback<Response>() {

            @Override
            public void success(Response result, Response response) {
                statuscode = response.getStatus();

                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                    // Only the first line of the body is read, and it is trimmed before being
                    // compared with "1".
                    webresult = reader.readLine().trim();

                    if (!webresult.equalsIgnoreCase("1")) {
                        int ResCount = allDB.CheckStudRegistered(StudentId);
                        if (ResCount > 0) {
                            Intent intent = new Intent(StartActivity.this, MainActivity.class);
                            startActivity(intent);
                        } else {
                            doLogout();
                        }
                    } else {
                        Intent intent = new Intent(StartActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // A failed call only shows the error text, so no screen is opened from this path.
                Toast.makeText(StartActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });

        return webresult;
    }

    public String getAndroidDeviceId() {
        String android_id = "";
        try {
            // Any exception during the lookup leaves the empty string as the result.
            android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }

        return android_id;
    }

    public void doLogout() {
        SharedPreferences sharedPref;
        sharedPref = getSharedPreferences(
                "AppSettings", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();
        // Removes every key in "AppSettings", including "SP_UID", so the next launch sees no
        // stored user and goes to the phone-number screen.
        editor.clear();
        editor.apply();
        finish();
        Intent intent = new Intent(getApplicationContext(), PhoneNoActivity.class);
        startActivity(intent);
        finish();
    }

    public void getversioninformation() {
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            // Example: versionName "2.1" with versionCode 7 produces the label "Version 2.1 (7)".
            int versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
            String versionName = packageInfo.versionName;

            TextView tv_Version = findViewById(R.id.tv_Version);
            tv_Version.setText("Version " + versionName + " (" + versionCode + ")");

        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the error is only logged and the label keeps whatever
            // text the layout gave it.
            e.printStackTrace();
        }
    }
}
