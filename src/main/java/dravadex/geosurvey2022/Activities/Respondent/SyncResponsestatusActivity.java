/*
 * Checks, one at a time, each respondent that the local database reports as submitted for the user
 * id stored in shared preferences, asking the server for that respondent's status and recording
 * the answer locally. The walk runs as a chain: getrespondentdata starts one background request,
 * and that request's onPostExecute calls getrespondentdata again. So requests never overlap, and
 * they share the resultSet cursor and the resindex counter. A running log of progress builds up in
 * reportmsg and is shown in tvmsg; the cursor is closed once every row has been handled.
 */
package dravadex.geosurvey2022.Activities.Respondent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dravadex.geosurvey2022.Activities.Dashboard.MainActivity;
import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.GetAppVersion;
import dravadex.geosurvey2022.comman.Globals;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class SyncResponsestatusActivity extends AppCompatActivity {
    Context context;
    AllDB allDB;
    TextView tvmsg,tvmsg1;
    Integer lUID=0;
    Integer resindex=-1;
    Cursor resultSet;
    String AppURL="",AppVersion="";
    Integer statuscode=0;String ResName="";
    Integer QueSetId=0;String QSetName;
    String myJSON;
    String reportmsg="";
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_sync_responsestatus);
        // Reads the user id under SP_UID; getIntSP yields 0 when the key has never been stored.
        lUID=getIntSP("SP_UID");
        inittoolbar();
        tvmsg1=findViewById(R.id.tvmsg1);
        tvmsg=findViewById(R.id.tvmsg);
        GetSubmitedRespondents();

    }
    public void GetSubmitedRespondents()
    {
        // The cursor is moved to its first row and resindex is reset to 0 so that the counter and
        // the cursor position advance together.
        resultSet=new AllDB(this).GetAllSubmitedRespondentIds(lUID);resultSet.moveToFirst();resindex=0;
        getrespondentdata();
    }
    // Checks the next respondent; called again after each check completes
    public void getrespondentdata() {
        try{
            // resindex counts rows already handed to a request; on an empty cursor this test fails
            // at once and the cursor is closed without any request.
            if (resindex < resultSet.getCount()) {
                GetRespondentStatus(resultSet.getInt(0),this);
                // Advancing here is fine because the id was already read synchronously; the next
                // row is only used when onPostExecute calls back into this method.
                resindex += 1; resultSet.moveToNext();
            } else {
                resultSet.close();
            }
        }catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        catch (RuntimeException ex) {
            ex.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void inittoolbar() {
        ImageView logo=findViewById(R.id.toolbar_icon);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SyncResponsestatusActivity.this, MainActivity.class);
                startActivity(intent);       }
        });
    }
    /**
     * Returns 0 when the key is missing from the AppSettings preferences.
     */
    public int getIntSP(String spkey)
    {SharedPreferences globalVariable = getSharedPreferences("AppSettings", Activity.MODE_PRIVATE);
        return  globalVariable.getInt(spkey,0);
    }

    public void GetRespondentStatus(final Integer pRespondentId, final Activity pActivity)
    {
        AppVersion=new GetAppVersion().getversioninformation(this);
        Globals globals = new Globals(this);
        AppURL=globals.app_url;

        class GetDataJSON extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                String result = null;
                HttpURLConnection urlConnection = null;
                try {
                    Globals globals = new Globals(pActivity);
                    // The version and respondent id travel only in the query string; the writer
                    // below is flushed without any content, so the POST body is empty.
                    URL url = new URL(globals.app_url+"getrespondentstatus.php?AppVersion="+AppVersion+"&RespondentId="+String.valueOf(pRespondentId));
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("POST");
                    OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.flush();
                    // Any status other than 200 is turned into an IOException that the catch below
                    // swallows, leaving result null.
                    int statusCode = urlConnection.getResponseCode();
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                                urlConnection.getInputStream()));
                        String inputLine;
                        // Keep only the last line of the response
                        while ((inputLine = bufferedReader.readLine()) != null){
                            result = inputLine;
                        }
                    } else {
                        throw new IOException("Invalid response from server: " + statusCode);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
                return result;
            }

            @Override
            protected void onPreExecute() {
                reportmsg=reportmsg+"\nChecking for  "+String.valueOf(pRespondentId)+" Respondent.";
                tvmsg.setText(reportmsg);
            }
            @Override
            protected void onPostExecute(String result) {

                // A null result, from a failure or an empty body, leaves the stored status
                // untouched, but the chain still continues below.
                if (result!=null) {
                    // Only the exact text "true", after trimming, counts as a match and gives
                    // status 3; any other reply, such as "false" or an error message, gives status
                    // 2.
                    if (!result.trim().equals("true"))
                    {
                        new AllDB(SyncResponsestatusActivity.this).UpdateResponseStatus(pRespondentId,2);
                        reportmsg=reportmsg+"\nStatus Updated for  "+String.valueOf(pRespondentId)+" Respondent.";
                        tvmsg.setText(reportmsg);
                    }
                   else  {
                        new AllDB(SyncResponsestatusActivity.this).UpdateResponseStatus(pRespondentId,3);
                        reportmsg=reportmsg+"\nNo Need To update for  "+String.valueOf(pRespondentId)+" Respondent.";
                        tvmsg.setText(reportmsg);
                    }

                }
                // Starts the next respondent; without this call only the first row would ever be
                // checked.
                getrespondentdata();

            }
        }
        GetDataJSON getData = new GetDataJSON();
        getData.execute();
    }

}
