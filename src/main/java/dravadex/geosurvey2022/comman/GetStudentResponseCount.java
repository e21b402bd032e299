/*
 * Checks whether the server holds more respondent records for the stored user than the local
 * database does, and if so opens RespondentSyncActivity. getStuResCount starts a background task
 * that reads the user id from "SP_UID" with getIntSP and POSTs to GetRespondentCount.php with that
 * id and the app version in the query string. On the UI thread, RespondentCount is read from the
 * first element of resRespondentCount and compared with AllDB.GetResponsesCount for the same id.
 * lUID and both counts are instance fields written by the task.
 */
package dravadex.geosurvey2022.comman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import dravadex.geosurvey2022.Activities.Respondent.RespondentSyncActivity;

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

public class GetStudentResponseCount {
    private static final String TAG_RESULTS = "resRespondentCount", TAG_RespondentCount = "RespondentCount";
    String myJSON,AppURL="",AppVersion="";
    JSONArray rescntarray=null;
    Integer lUID=0,ServerRespondentCount=0,localRespondentCount=0;
    AllDB allDB;

    /**
     * Returns at once and shows nothing. pActivity is used only to build Globals in the
     * background; context is used for preferences, the database and the Intent.
     */
    public void getStuResCount(Context context, Activity pActivity){
        AppVersion = new GetAppVersion().getversioninformation(context);
        Globals globals=new Globals(context);
        AppURL=globals.app_url;
        // allDB is created on the calling thread and used later in onPostExecute.
        allDB=new AllDB(context);
        class GetDataJSON extends AsyncTask<String, Void, String > {
            protected void onPreExecute() {

            }

            protected String doInBackground(String... params) {
                // A missing "SP_UID" reads as 0, so the request is then sent with StudentId=0.
                lUID=getIntSP("SP_UID",context);
                HttpURLConnection conn=null;
                String result=null;
                try
                {
                    Globals globals=new Globals(pActivity);
                    // For lUID 42 and AppVersion "1.3", the URL is the base URL followed by
                    // "GetRespondentCount.php?StudentId=42&AppVersion=1.3".
                    URL url = new URL(globals.app_url+"GetRespondentCount.php?StudentId="+lUID+"&AppVersion="+AppVersion);
                    conn = (HttpURLConnection)url.openConnection();
                    conn.setRequestMethod("POST");
                    // The parameters travel in the query string, so the POST body stays empty.
                    BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out,"UTF-8"));
                    writer.flush();
                    int status = conn.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        throw new IOException("Invalid response from server: " + status);
                    }
                    BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = null;
                    // only the last line of the response is kept
                    while ((line = rd.readLine()) != null) {
                        result=line;
                    }
                } catch (Exception ex) {
                    // Any failure before the first line is read leaves result null, and
                    // onPostExecute then does nothing.
                    ex.printStackTrace();
                } finally {
                    if(conn != null) {
                        conn.disconnect();
                    }
                }
                return result;
            }

            protected void onPostExecute(String result) {
                // A null result means no navigation and no message to the user.
                if(result != null) {
                    myJSON=result;
                    try
                    {
                        JSONObject jsObj=new JSONObject(myJSON);
                        rescntarray = jsObj.getJSONArray(TAG_RESULTS);
                        // Only the first element is read. An empty array throws a JSONException,
                        // which is caught below, and no navigation happens.
                        JSONObject jsonobject=rescntarray.getJSONObject(0);
                        ServerRespondentCount = jsonobject.getInt(TAG_RespondentCount);
                        localRespondentCount=allDB.GetResponsesCount(lUID);
                        // The sync screen opens only when the server count is strictly greater:
                        // server 5 and local 3 opens it, while 3 and 3 does not.
                        if(ServerRespondentCount>localRespondentCount)
                        {
                            Intent gotoSyncActivity = new Intent(context, RespondentSyncActivity.class);
                            // Passes the extra ResDVal with value 1 to RespondentSyncActivity.
                            gotoSyncActivity.putExtra("ResDVal",1);
                            context.startActivity(gotoSyncActivity);
                        }

                    }
                    catch (NullPointerException npe)
                    {
                        npe.printStackTrace();
                    }
                    catch (IllegalArgumentException iae)
                    {
                        iae.printStackTrace();
                    }
                    catch (RuntimeException re)
                    {
                        re.printStackTrace();
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        }
        new GetDataJSON().execute();
    }

    /**
     * Reads an int from "AppSettings", and a missing key gives 0. The parameter order here is name
     * then context, the reverse of the getters in GetSetACYear and GetSetMobileNo.
     */
    public int getIntSP(String PrefName, Context context)
    {
        int getval=0;
        SharedPreferences sharedPreferences=context.getSharedPreferences("AppSettings",context.MODE_PRIVATE);
        getval=sharedPreferences.getInt(PrefName,getval);
        return getval;
    }
}
