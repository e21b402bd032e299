/*
 * Posts a student id and device id to the server and, from the reply, either logs the user out or
 * opens the main screen. GetDeviceStatusdata builds the JSON payload in instance fields, then
 * starts an AsyncTask that shows a blocking spinner, sends the payload and reads the first line of
 * the reply. onPostExecute then picks the next screen on the UI thread. doLogout wipes the
 * AppSettings preferences before sending the user to the phone-number screen.
 */
package dravadex.geosurvey2022.comman;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import dravadex.geosurvey2022.Activities.Dashboard.MainActivity;
import dravadex.geosurvey2022.Activities.Login.PhoneNoActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDeviceStatus {
    URL url;
    /**
     * jsonArray and jsArrayall belong to the instance, so each call on the same object appends
     * another entry instead of starting over.
     */
    JSONArray jsonArray = new JSONArray();
    String resmsg;
    JSONArray QSetarray = null;
    JSONArray Questionsarray;

    JSONArray jsArrayall = new JSONArray();
    String AppURL="";
    /**
     * Must be called on the UI thread, where the dialog and the AsyncTask are created. The return
     * value is read before the request runs, so it is resmsg as an earlier request on this
     * instance left it, or null.
     */
    public String GetDeviceStatusdata(final Context context, final String AndroidDeviceId,Integer StudentId ){
        AppURL = new Globals(context).app_url;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("StudentId",StudentId);
            jsonObject.put("AndroidDeviceId", AndroidDeviceId);
            jsonArray.put(jsonObject);
            // The body is an array nested in an array: StudentId 7 with device id "abc" is sent as
            // [[{"StudentId":7,"AndroidDeviceId":"abc"}]].
            jsArrayall.put(jsonArray);

            class SendPostRequest extends AsyncTask<String, Void, String> {

                private ProgressDialog dialog = new ProgressDialog(context);

                protected void onPreExecute() {
                    this.dialog.setMessage("Please Wait...");
                    this.dialog.setIndeterminate(false);
                    this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    this.dialog.setCancelable(false);
                    this.dialog.show();
                }

                protected String doInBackground(String... arg0) {
                    HttpURLConnection conn = null;
                    try {
                        url = new URL(AppURL + "pk.php");
                        JSONArray postDataParams = jsArrayall;
                        conn = (HttpURLConnection) url.openConnection();
                        // Connecting and reading are each capped at 15 seconds; a timeout throws,
                        // and the catch below turns it into a null result.
                        conn.setReadTimeout(15000 /* milliseconds */);
                        conn.setConnectTimeout(15000 /* milliseconds */);
                        conn.setRequestMethod("POST");
                        conn.setDoInput(true);
                        conn.setDoOutput(true);

                        OutputStream os = conn.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                        writer.write(postDataParams.toString());
                        writer.flush();
                        writer.close();
                        os.close();

                        int responseCode = conn.getResponseCode();
                        // Written from the background thread into the shared field, where a later
                        // call of GetDeviceStatusdata picks it up as its return value.
                        resmsg = conn.getResponseMessage();

                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            StringBuffer sb = new StringBuffer("");
                            // Only the first line of the response is used
                            String line = in.readLine();
                            // An empty body yields an empty string, not null, which onPostExecute
                            // treats as a refusal and logs out.
                            if (line != null) {
                                sb.append(line);
                            }

                            in.close();
                            return sb.toString();
                        } else {
                            // no answer from the server: the device is not known to be refused
                            return null;
                        }
                    } catch (Exception e) {
                        return null;
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }


                }

                @Override
                protected void onPostExecute(String result) {
                    //this method will be running on UI thread
                    // Only the server's refusal logs out; a failed request (null) opens the main
                    // screen, as the start screen's device check does.
                    if (result != null && !result.equalsIgnoreCase("1")){
                        // Any non-null reply other than 1, compared ignoring case, counts as a
                        // refusal; for example "0", or "1" with a trailing space, logs out.
                        doLogout(context);
                    }else {
                        Intent i = new Intent(context, MainActivity.class);
                        context.startActivity(i);
                    }
                    // Dismissed after the next screen is started, on both branches.
                    dialog.dismiss();
                }

            }

            SendPostRequest sendPostRequest = new SendPostRequest();
            sendPostRequest.execute();
        }
        catch (Exception e){ }
        return this.resmsg;
    }

    public void doLogout(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);  // 0 - for private mode
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // clear removes every key in AppSettings; apply updates memory at once and writes to disk
        // in the background.
        editor.clear();
        editor.apply();
        Intent intent = new Intent(context, PhoneNoActivity.class);
        context.startActivity(intent);

    }


}
