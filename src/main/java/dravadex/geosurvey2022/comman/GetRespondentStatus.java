/*
 * Asks getrespondentstatus.php about one respondent and opens SubmitResponseMsgActivity with the
 * outcome. GetRespondentStatus shows a spinner that cannot be cancelled, then starts an AsyncTask
 * that posts the request with AppVersion and RespondentId in the query string. A reply of true
 * marks the respondent with status 3 in AllDB and passes resStatus 2. Any other non-null reply
 * passes resStatus 1 and leaves the database alone. A null reply, from a network error or a
 * non-200 status, opens nothing, and the spinner is dismissed in every case.
 */
package dravadex.geosurvey2022.comman;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import dravadex.geosurvey2022.Activities.Survey.SubmitResponseMsgActivity;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetRespondentStatus {

    String myJSON;
    AllDB allDB;
    Integer QueSetId = 0;
    String QSetName;

    String ResName = "";
    Context context;
    private ProgressDialog dialog;

    String AppURL="";
    String AppVersion="";
    Integer statuscode = 0;

    /**
     * Declared void, so this is an ordinary method that shares the class name, not a constructor;
     * callers create an instance and then call it. It returns once the task is queued.
     */
    public void GetRespondentStatus(final Context context, final Integer pRespondentId, String resname, final Integer queSetId,
                                    String resultStatus, Activity pActivity) {

        GetAppVersion getAppVersion=new GetAppVersion();
        AppVersion=getAppVersion.getversioninformation(context);

        Globals g = new Globals(context);
        AppURL = g.app_url;

        // Get JSON Data
        class GetDataJSON extends AsyncTask<String, Void, String> {
            /**
             * This dialog shadows the outer class's dialog field, which the task never uses.
             */
            private ProgressDialog dialog;

            public GetDataJSON() {
                // Built in the constructor, which runs on the caller's thread before execute, so
                // the dialog already exists when onPreExecute shows it.
                dialog = new ProgressDialog(context);
            }

            @Override
            protected void onPreExecute() {
                dialog.setMessage("Please Wait...");
                dialog.setIndeterminate(false);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Not cancelable, so the spinner stays up until onPostExecute dismisses it.
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                // stays null when nothing could be read
                String result = null;
                URL url;
                HttpURLConnection urlConnection = null;
                // The base URL is read again here from a Globals built on pActivity rather than
                // from AppURL.
                Globals g = new Globals(pActivity);
                String stringUrl = g.app_url;
                try {
                    url = new URL(stringUrl+"getrespondentstatus.php?AppVersion="+AppVersion+"&RespondentId="+String.valueOf(pRespondentId));

                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("POST");
                    OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(outputStream, "UTF-8"));

                    // No body is written, so the parameters reach the server only through the
                    // query string.
                    writer.flush();
                    int responseCode = urlConnection.getResponseCode();
                    // read the output from the server
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        throw new IOException("Invalid response from server: " + responseCode);
                    }


                    BufferedReader reader = null;
                    reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                    String line = null;
                    // Each line overwrites result, so only the last line of the reply survives.
                    while ((line = reader.readLine()) != null) {
                        result = line;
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
            protected void onPostExecute(String result) {
                if (result != null) {
                    // The comparison is case-sensitive after trimming: a reply of true with
                    // surrounding whitespace counts, but True does not and falls to the else
                    // branch.
                    if (result.trim().equals("true")) {
                        // The database update happens before the activity starts; the else branch
                        // writes nothing.
                        new AllDB(context).UpdateResponseStatus(pRespondentId, 3);
                        Intent intent = new Intent(context, SubmitResponseMsgActivity.class);
                        intent.putExtra("QueSetId", queSetId);
                        intent.putExtra("intResName", resname);
                        intent.putExtra("RespondentId", pRespondentId);
                        // resStatus is the only extra that differs between the branches: 2 here
                        // and 1 below. All other extras are the same.
                        intent.putExtra("resStatus", 2);
                        intent.putExtra("PageVal", 2);
                        intent.putExtra("ResultStatus", resultStatus);
                        context.startActivity(intent);

                    } else {
                        Intent intent = new Intent(context, SubmitResponseMsgActivity.class);
                        intent.putExtra("QueSetId", queSetId);
                        intent.putExtra("intResName", resname);
                        intent.putExtra("RespondentId", pRespondentId);
                        intent.putExtra("resStatus", 1);
                        intent.putExtra("PageVal", 2);
                        intent.putExtra("ResultStatus", resultStatus);
                        context.startActivity(intent);
                    }
                }
                // Runs whether or not an activity was started, including when result is null, so
                // the spinner always closes.
                this.dialog.dismiss();

            }
        }
        GetDataJSON dataJSON = new GetDataJSON();
        dataJSON.execute();
    }

}
