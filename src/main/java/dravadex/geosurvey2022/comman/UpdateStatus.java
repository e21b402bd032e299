/*
 * Fetches the stored user's profile status from the server in the background and applies the reply
 * to the local database. UpdateStudentData reads the user id from the "AppSettings" preferences
 * and the app version, then an AsyncTask posts to GetProfileStatus.php with both in the query
 * string. Back on the UI thread, resStatus chooses the work: 2 rewrites the profile from
 * resProfile, 3 marks each id in resRespondentIds with status 1, and 4 does both. lUID is shared
 * state read by UpdateProfileDetails, so UpdateStudentData must set it first on the same object.
 */
package dravadex.geosurvey2022.comman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import dravadex.geosurvey2022.Activities.Dashboard.MainActivity;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateStatus {

    String AppURL = "";
    String AppVersion = "", myJSON;
    Integer statuscode = 0, lUID = 0, ProfileStatus = 1;
    JSONArray Statusarray, Profilearray, Respondentsarray;
    AllDB allDB;
    Context context;

    public void UpdateStudentData( final Context context, final Activity mActivity){

        // Yields 0 when the key is absent, so the request then goes out with StudId=0.
        lUID = getIntSP("SP_UID", context);
        AppVersion = new GetAppVersion().getversioninformation(context);
        Globals globals = new Globals( context );
        AppURL = globals.app_url;

        class GetDataJSON extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {

                String uri = "", data = null;
                HttpURLConnection con = null;
                URL url = null;
                BufferedReader rd = null;

                try {

                    Globals globals = new Globals( mActivity );
                    // Both values travel in the query string although the method is POST; with
                    // lUID 57 the URL ends in GetProfileStatus.php?StudId=57&AppVersion= followed
                    // by the version.
                    uri = globals.app_url + "GetProfileStatus.php?StudId=" + lUID + "&AppVersion=" + AppVersion;
                    url = new URL(uri);
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");

                    // Opening the output stream sends a request body, but nothing is written to
                    // it; all parameters are in the URL.
                    BufferedOutputStream ops = new BufferedOutputStream(con.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(ops, "UTF-8"));
                    writer.flush();

                    int responseCode = con.getResponseCode();

                    // A non-200 code becomes an IOException, caught below, so the task returns
                    // null.
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        throw new IOException("Invalid response from server: " + responseCode);
                    }

                    rd = new BufferedReader(new InputStreamReader(con.getInputStream()));

                    String line = "";
                    // Each line overwrites data, so only the last line read is kept and parsed as
                    // JSON.
                    while ((line = rd.readLine()) != null) {
                        data = line;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (con != null)
                        con.disconnect();
                }
                // Null means a failure or an empty reply, and onPostExecute then does nothing.
                return data;
            }

            @Override
            protected void onPostExecute(String result) {

                if (result != null) {

                    if (statuscode > 399) { // 400 419 etc..

                        Toast.makeText(context, "Please try to download Questionnaire again.", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, MainActivity.class);
                        context.startActivity(intent);

                    } else {
                        try {

                            myJSON = result;
                            JSONObject jObj = new JSONObject(myJSON);
                            // A missing resStatus throws JSONException and its message is shown as
                            // a toast; any status other than 2, 3 or 4 leaves the database
                            // untouched.
                            ProfileStatus = jObj.getInt("resStatus");

                            if(ProfileStatus==2){
                                Profilearray = jObj.getJSONArray("resProfile");
                                UpdateProfileDetails(context, Profilearray);
                            }else if(ProfileStatus==3){
                                Respondentsarray = jObj.getJSONArray("resRespondentIds");
                                UpdateResponses(context, Respondentsarray);
                            }else if(ProfileStatus==4){
                                Profilearray = jObj.getJSONArray("resProfile");
                                Respondentsarray = jObj.getJSONArray("resRespondentIds");
                                // With status 4 the profile is written before the respondents are
                                // marked.
                                UpdateProfileDetails(context, Profilearray);
                                UpdateResponses(context, Respondentsarray);
                            }

                        }catch (NullPointerException e){
                            e.printStackTrace();
                        } catch (JSONException e) {
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        } catch (RuntimeException e){
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            protected void onPreExecute() {

            }

        }
        GetDataJSON g = new GetDataJSON();
        g.execute();

    }

    public void UpdateProfileDetails(final Context ActivityContext, JSONArray UpdateProfile){

        // Each call opens a fresh AllDB and stores it in the shared field.
        allDB = new AllDB(ActivityContext);

        try{
            // An empty array changes nothing; a JSONException on any entry leaves the loop, so
            // entries after it are skipped.
            for(int i=0;i<UpdateProfile.length();i++)
            {
                JSONObject obj = UpdateProfile.getJSONObject(i);

                String Name = obj.getString("Name");
                long Stream = obj.getLong("Stream");
                long Medium = obj.getLong("Medium");
                String RollNo = obj.getString("RollNo");
                String MailId = obj.getString("MailId");
                String Division = obj.getString("Division");
                String TeacherOTP = obj.getString("TeacherOTP");

                try{
                    // lUID is the id read by UpdateStudentData, or 0 if that has not run on this
                    // object.
                    allDB.UpdateStudentProfile(lUID, Name, Stream, Medium, RollNo, MailId, Division, TeacherOTP);
                } catch (Exception e){
                    // A failed database write is only logged, and the loop continues with the next
                    // entry.
                    e.printStackTrace();
                }
                allDB.close();
            }
        }catch (JSONException e) {
            Toast.makeText(ActivityContext, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    public void UpdateResponses(final Context ActivityContext, JSONArray UpdateResponses)
    {
        allDB = new AllDB(ActivityContext);

        try{
            for(int i=0;i<UpdateResponses.length();i++)
            {
                JSONObject obj = UpdateResponses.getJSONObject(i);

                // A missing RespondentId throws JSONException, which ends the loop and shows a
                // toast.
                Integer ResId = obj.getInt("RespondentId");

                try{
                    // Each listed respondent gets status 1; a failing update is logged and the
                    // loop moves on.
                    allDB.UpdateResponseStatus(ResId, 1);
                } catch (Exception e){
                    e.printStackTrace();
                }
                allDB.close();
            }
        }catch (JSONException e) {
            Toast.makeText(ActivityContext, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Reads the private "AppSettings" preferences file and returns 0 when the key is missing.
     */
    public int getIntSP(String key, Context context) {
        SharedPreferences pref = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return pref.getInt(key, 0);
    }
}
