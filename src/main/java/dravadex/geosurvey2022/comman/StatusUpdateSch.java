/*
 * Checks each submitted respondent of the current user against the server, one at a time, and
 * writes the answer back into AllDB. GetSubmitedRespondents loads the ids into the cursor field,
 * and getrespondentdata handles one row and starts an AsyncTask. That task's onPostExecute calls
 * getrespondentdata again, so requests run strictly in sequence. The shared state is resultSet and
 * resindex, which must be initialised before the chain starts. After the last row, the current
 * time is saved as "UploadTime" and the cursor is closed.
 */
package dravadex.geosurvey2022.comman;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StatusUpdateSch {
    public Context context;
    public void ExecuteUpdateStatus(Context mContext) {

        GetSubmitedRespondents(mContext);

    }


    /**
     * Must run first, because it sets up the cursor and resets resindex to 0. The user id comes
     * from "AppSettings", or 0 if that key was never stored.
     */
    public void GetSubmitedRespondents(Context mContext)
    {
        lUID = getIntSP("SP_UID",mContext);
        AllDB dbQue = new AllDB(mContext);
        resultSet = dbQue.GetAllSubmitedRespondentIds(lUID);
        resultSet.moveToFirst();
        resindex = 0;
        getrespondentdata(mContext);
    }

    /**
     * One step of the chain. Example with 3 rows, all online: steps at index 0, 1 and 2 each start
     * a request. The fourth call finds 3 >= 3 and stamps UploadTime.
     */
    public void getrespondentdata(Context mContext) {

            try  {
                if(resindex<resultSet.getCount()) {
                    Integer SelectedRespondentId = resultSet.getInt(0);
                    connectivity = new Connectivity();
                    conn = connectivity.isConnected(mContext);
                    if (conn) {
                        GetRespondentStatus(SelectedRespondentId, mContext);
                    }
                    // The index and cursor advance right after the AsyncTask starts, before it
                    // finishes, so the callback's next call already reads the following row.
                    resindex++;
                    resultSet.moveToNext();
                    // Offline, no request is started, so no onPostExecute re-enters this method.
                    // The chain stops here with UploadTime unchanged.
                    if (!conn) {
                        resultSet.close();
                    }
                }
                else if(resindex>=resultSet.getCount())
                {
                    Calendar c = Calendar.getInstance();
                    // The format gives the day, full month name, year and 24-hour time. The month
                    // name follows the device's default locale.
                    SimpleDateFormat df = new SimpleDateFormat("dd-MMMM-yyyy HH:mm:ss");
                    String formattedDate = df.format(c.getTime());

                    // This value is written to "MyPref", a different preferences file from the
                    // "AppSettings" file that getIntSP reads.
                    SharedPreferences UploadTime = mContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = UploadTime.edit();
                    editor.putString("UploadTime", formattedDate);
                    editor.apply();
                    resultSet.close();
                }
            }
            catch (NullPointerException ex) {
                ex.printStackTrace();
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            catch (RuntimeException e) {
                e.printStackTrace();

            }
            catch (Exception e) {
                e.printStackTrace();
            }

    }

    /**
     * Reads the app version and base URL, then runs one asynchronous status request for
     * pRespondentId. It returns at once, and the result is handled later on the main thread in
     * onPostExecute.
     */
    public void GetRespondentStatus(Integer pRespondentId ,Context mContext) {

        GetAppVersion getAppVersion = new GetAppVersion();


        AppVersion = getAppVersion.getversioninformation(mContext);

        Globals globals = new Globals(mContext);
        AppURL = globals.app_url;



        class GetDataJSON extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {

                URL url;
                HttpURLConnection urlConnection = null;
                String output = null;
                try
                {
                    Globals globals = new Globals(mContext);
                    // The version and respondent id travel in the query string, built by
                    // concatenation with the base URL from a fresh Globals.
                    url = new URL(globals.app_url + "getrespondentstatus.php?AppVersion=" + AppVersion+"&RespondentId="+pRespondentId);

                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("POST");

                    // Nothing is written to the body, so this is a POST with an empty body.
                    // getResponseCode below is what sends the request.
                    BufferedOutputStream out=new BufferedOutputStream(urlConnection.getOutputStream());

                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                    writer.flush();

                    int statusCode = urlConnection.getResponseCode();


                    // A non-200 status is thrown as IOException and caught below, so output stays
                    // null.
                    if (statusCode == HttpURLConnection.HTTP_OK)
                    {
                        BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        String line;
                        // only the last line of the response is kept
                        while ((line = br.readLine()) != null)
                        {
                            output = line;
                        }
                    }
                    else
                    {
                        throw new IOException("Invalid response from server: " + statusCode);
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally {
                    // The connection is released on both the success path and the failure path.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }

                // The result is null after any exception or an empty body.
                return output;
            }

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected void onPostExecute(String result) {

                // A null result leaves the stored status unchanged. A trimmed "true" sets status
                // 3, and any other text sets status 2.
                if (result != null) {

                    if(!result.trim().equals("true"))
                    {
                        AllDB dbAccess = new AllDB(mContext);
                        dbAccess.UpdateResponseStatus(pRespondentId, 2);

                    }
                    else
                    {
                        AllDB dbAccess = new AllDB(mContext);
                        dbAccess.UpdateResponseStatus(pRespondentId, 3);
                    }
                }
                // continue with the next submitted respondent
                getrespondentdata(mContext);
            }
        }
        GetDataJSON g = new GetDataJSON();
        // No parameters are passed because doInBackground ignores its params.
        g.execute();

    }


    /**
     * Returns 0 when the key is absent, so GetSubmitedRespondents then queries with user id 0.
     */
    public int getIntSP(String pName,Context mContext)
    {
        SharedPreferences prefs = mContext.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return prefs.getInt(pName, 0);
    }



    Connectivity connectivity;
    Boolean conn;
    Cursor resultSet;
    String myJSON;
    /**
     * resindex starts at -1 and only becomes usable once GetSubmitedRespondents sets it to 0.
     */
    Integer lUID=0,resindex=-1;
    String AppURL="",AppVersion="";
    Integer statuscode=0;

}
