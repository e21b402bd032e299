/*
 * Checks one respondent's status with the server and records the result in the local database.
 * GetRespondentStatus builds an AsyncTask that shows a blocking spinner, sends a POST whose
 * parameters ride in the query string, and keeps the last line of the reply. Back on the UI thread
 * it writes status 2 through AllDB when that line reads "true". The spinner is dismissed whatever
 * the outcome.
 */
package dravadex.geosurvey2022.comman;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class Chkrespondentdatcount {

    /**
     * ResName starts empty and QueSetId starts at zero.
     */
    public Chkrespondentdatcount() {
        ResName="";
        QueSetId=0;
    }
    String QSetName;
    private ProgressDialog dialog;
    AllDB allDB;
    Context context;
    String AppURL = "";
    String AppVersion = "";
    String myJSON;
    Integer statuscode=0;

    String ResName;
    Integer QueSetId;
    /**
     * Both arguments must stay live until the task finishes: context backs the dialog and the
     * database, and activity supplies the base URL inside the background task. AppVersion is read
     * here, before the task starts, and the task captures it.
     */
    public  void  GetRespondentStatus(Context context,Integer RespondentId,Activity activity){
        AppVersion= new GetAppVersion().getversioninformation(context);
        AppURL = new Globals(context).app_url;
        class GetDataJSON extends AsyncTask<String, Void, String> {

            /**
             * Built together with the task object, so GetRespondentStatus must be called on the UI
             * thread, which AsyncTask.execute also requires.
             */
            private ProgressDialog dialog = new ProgressDialog(context);

            @Override
            protected String doInBackground(String... params) {

                String result = null;
                String inputLine;
                HttpURLConnection connection=null;
                try {
                    //Create a URL object holding our url
                    Globals g = new Globals(activity);
                    // For RespondentId 42 the request goes to the base URL plus
                    // getrespondentstatus.php?AppVersion=<version>&RespondentId=42.
                    URL myUrl = new URL(g.app_url+"getrespondentstatus.php?AppVersion="+AppVersion+
                            "&RespondentId="+String.valueOf(RespondentId));
                    //Create a connection
                    connection =(HttpURLConnection)
                            myUrl.openConnection();
                    //Set method
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    //Connect to our url
                    BufferedOutputStream bos = new BufferedOutputStream(connection.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(bos,"UTF-8"));
                    // No bytes are written, so the POST carries an empty body and all data travels
                    // in the query string.
                    writer.flush();
                    int responsecode = connection.getResponseCode();
                    // A non-200 code becomes an IOException, so it goes through the same catch as
                    // network errors and leaves result null.
                    if(responsecode != HttpURLConnection.HTTP_OK)
                        throw new IOException("Invalid response from server: " + responsecode);
                    //Create a new InputStreamReader
                    InputStreamReader streamReader = new
                            InputStreamReader(connection.getInputStream());
                    //Create a new buffered reader
                    BufferedReader reader = new BufferedReader(streamReader);
                    //Keep only the last line of the response
                    while((inputLine = reader.readLine()) != null){
                        result = inputLine;
                    }
                    return result;
                }
                //Catch and print any errors
                catch (Exception e){
                    e.printStackTrace();
                } finally {
                    if (connection != null) // Make sure the connection is not null.
                        connection.disconnect();
                }
                // Null here means the request failed before any line was read, or the body was
                // empty.
                return result;

            }

            @Override
            protected void onPostExecute(String result) {


                // Only the exact text true, after trimming spaces, changes the database; "TRUE",
                // "false", null and anything else leave the respondent untouched.
                if (result != null) {
                    if (result.trim().equals("true")) {

                        // A fresh AllDB is opened for this one update, which sets the respondent's
                        // status to 2.
                        new AllDB(context).UpdateResponseStatus(RespondentId,2);
                    }
                }
                // Runs on every path, so the non-cancelable spinner from onPreExecute is always
                // removed.
                dialog.dismiss();
            }

            @Override
            protected void onPreExecute() {
                this.dialog.setMessage("Please Wait...");
                this.dialog.setIndeterminate(false);
                this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // The user cannot back out while the request runs; only onPostExecute removes the
                // dialog.
                this.dialog.setCancelable(false);
                this.dialog.show();

            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute();
    }



}
