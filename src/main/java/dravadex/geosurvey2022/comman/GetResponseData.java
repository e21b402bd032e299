/*
 * Downloads a student's saved survey data from the server into the local database, then fetches
 * any respondent selfies missing on the device. GetRespondentsData reads the student id from
 * preferences and posts to GetResponseData.php in a background task. Back on the UI thread it
 * splits the JSON into four arrays and imports them in a fixed order, ending with the selfie step.
 * That step starts one download per missing image; each download writes the file and records its
 * local path on the respondent row. The parsed arrays, the database handle and the download paths
 * and streams are instance fields shared by these steps.
 */
package dravadex.geosurvey2022.comman;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import dravadex.geosurvey2022.Activities.Dashboard.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetResponseData {

    //JSON Node Names Respondent Details
    private static final String TAG_resRespondentDetails = "resRespondentDetail";
    private static final String TAG_RespondentId = "RespondentId";
    private static final String TAG_QueSetId = "QueSetId";
    private static final String TAG_RespondentName = "RespondentName";
    private static final String TAG_RespondentMobile = "RespondentMobile";
    private static final String TAG_RegDateTime = "RegDateTime";
    private static final String TAG_ResSelfie = "ResSelfie";
    private static final String TAG_Status = "Status";

    //JSON Node Names Responses
    private static final String TAG_resResponses = "resResponses";
    private static final String TAG_ResponseId = "ResponseId";
    private static final String TAG_QueId = "QueId";
    private static final String TAG_Answer = "Answer";
    private static final String TAG_ResponseDateTime = "ResponseDateTime";

    //JSON Node Names Table Responses
    private static final String TAG_resTableResponses = "resTResponses";
    private static final String TAG_SrNo = "SrNo";
    private static final String TAG_QueNo = "QueNo";

    //JSON Node Names Geo Locations
    private static final String TAG_resGeoLocations = "resGeoLocations";
    private static final String TAG_StudentId = "StudentId";
    private static final String TAG_LocId = "LocId";
    private static final String TAG_Latitude = "Latitude";
    private static final String TAG_Longitude = "Longitude";
    private static final String TAG_LocAddress = "LocAddress";
    private static final String TAG_CDate = "CDate";
    private static final String TAG_MDate = "MDate";
    private static final String TAG_CIPAddress = "CIPAddress";
    private static final String TAG_MIPAddress = "MIPAddress";

    /**
     * Hold the four sections of the last parsed response; they are reassigned on each
     * GetRespondentsData run, so they only reflect the most recent import.
     */
    JSONArray RespondentDetailsArray, ResponseArray, TResponsesArray, GeoLocArray = null;
    AllDB allDB;
    String myJSON = "";
    /**
     * Student id read from preferences in the background task; it stays 0 when SP_UID was never
     * stored, and 0 is then sent to the server as is.
     */
    Integer lUID = 0;
    /**
     * Folder, path prefix, streams, URL and base file URL are fields rather than locals, so every
     * download task started from this instance writes to the same ones.
     */
    private File imagesFolder;
    private String pictureImagePath = "";
    InputStream input; OutputStream output; URL url; String file_url = "";

    String AppVersion = "";
    String AppURL = "";

    public void GetRespondentsData(Context context, Activity pActivity) {
        // Both values are read on the calling thread before the task starts; AppURL is also what
        // the selfie downloads build their URL from.
        AppVersion =  new GetAppVersion().getversioninformation(context);
        AppURL = new Globals(context).app_url;
        class GetDataJSON extends AsyncTask<String, Void, String> {
            /**
             * The dialog is built when the task object is constructed at the execute call, so that
             * call must come from a thread that can create UI.
             */
            private ProgressDialog dialog = new ProgressDialog(context);
            @Override
            protected void onPreExecute() {
                this.dialog.setMessage("Please Wait...");
                this.dialog.setIndeterminate(false);
                this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.dialog.setCancelable(false);
                this.dialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                HttpURLConnection conn = null;
                String jsonResult = null;
                //Read id of current student from SharePref
                lUID =  getIntSP("SP_UID",context);
                try {
                    // All parameters travel in the query string; for example, SP_UID holding 12
                    // gives GetResponseData.php?StudentId=12&AppVersion= followed by the installed
                    // version.
                    URL url = new URL(new Globals(pActivity).app_url+"GetResponseData.php?StudentId=" + lUID + "&AppVersion="+ AppVersion);

                    conn = (HttpURLConnection) url.openConnection();
                    // The POST carries an empty body: the writer is only flushed, never written
                    // to.
                    conn.setRequestMethod("POST");
                    OutputStream os = new BufferedOutputStream(conn.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.flush();

                    // Check if the response is a correct HTTP response, or error otherwise
                    int responseCode=conn.getResponseCode();
                    // Any status other than 200 is turned into an exception, so it follows the
                    // same path as a network failure and leaves jsonResult null.
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        throw new IOException("Invalid response from server: " + responseCode);
                    }

                    // Fetch the response and keep its last line
                    BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    // Because only the final line survives, the whole JSON document must arrive on
                    // the last line of the body.
                    while ((line = rd.readLine()) != null) {
                        jsonResult = line;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null)
                        conn.disconnect();
                }

                // Null here means the request failed; onPostExecute then imports nothing but still
                // navigates on.
                return jsonResult;
            }

            @Override
            protected void onPostExecute(final String result) {

                myJSON = result;
                try {
                    // The whole body must be one JSON object; a malformed one raises JSONException
                    // and its message is shown as a toast.
                    JSONObject jsonObj_items = new JSONObject(myJSON);
                    // getJSONArray throws if any of the four keys is missing or not an array, so
                    // the server must send all four, even when empty; otherwise nothing at all is
                    // imported.
                    RespondentDetailsArray = jsonObj_items.getJSONArray(TAG_resRespondentDetails);
                    ResponseArray = jsonObj_items.getJSONArray(TAG_resResponses);
                    TResponsesArray = jsonObj_items.getJSONArray(TAG_resTableResponses);
                    GeoLocArray = jsonObj_items.getJSONArray(TAG_resGeoLocations);

                    // An empty respondent list skips every section, including responses and
                    // locations that came with it.
                    if (RespondentDetailsArray.length() > 0) {
                        // Respondents are inserted first, and the selfie step runs last, because
                        // its downloads later call UpdateRespondentselfie on the rows inserted
                        // here. Each import method catches its own errors, so a failure in one
                        // section does not stop the next.
                        ResponseDetailslist(context, RespondentDetailsArray);
                        Responseslist(context, ResponseArray);
                        TableResponseslist(context, TResponsesArray);
                        TableGeoLocations(context, GeoLocArray);
                        Responseselfies(context, RespondentDetailsArray);
                    }

                } catch (JSONException e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    // a failed request leaves result null, so nothing is imported
                    e.printStackTrace();
                }
                // Runs after success, a JSON error and a failed request, so the user always lands on
                // MainActivity. The dialog is dismissed only after that activity is started.
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
                //Close ProgressDialog
                if (this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
            }
        }
        // No arguments are passed; doInBackground ignores its params and takes the id from
        // preferences.
        new GetDataJSON().execute();
    }

    /**
     * Inserts one local respondent row per JSON object.
     */
    public void ResponseDetailslist(Context context, JSONArray jsonArrayResN) {

        allDB = new AllDB(context);
        try {
            for (int i = 0; i < jsonArrayResN.length(); i++) {
                JSONObject c = jsonArrayResN.getJSONObject(i);
                // A missing or non-numeric field throws JSONException, which the outer catch
                // takes, so that row and every later row are skipped. An insert failure is caught
                // per row, and the loop goes on.
                Integer RespondentId = c.getInt(TAG_RespondentId);
                Integer QueSetId = c.getInt(TAG_QueSetId);
                String RespondentName = c.getString(TAG_RespondentName);
                String RespondentMobile = c.getString(TAG_RespondentMobile);
                String RegDateTime = c.getString(TAG_RegDateTime);
                String ResSelfie = c.getString(TAG_ResSelfie);
                Integer Status = c.getInt(TAG_Status);

                try {
                    // The argument order differs from the read order: QueSetId goes after the
                    // mobile number.
                    allDB.ServerInsertRespondent(RespondentId, RespondentName, RespondentMobile,QueSetId, RegDateTime, ResSelfie, Status);
                }catch (Exception e){
                    e.printStackTrace();}
                //Close Database Connection
                allDB.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (NullPointerException e) {
            e.printStackTrace();
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch (RuntimeException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts each answer object into the local responses table, with the same per-row and
     * whole-loop error rules as the respondent import.
     */
    public void Responseslist(Context context, JSONArray jsonArrayRes) {

        allDB = new AllDB(context);

        try {
            //**********Start Import Responses Records from Server******************//
            for (int i = 0; i < jsonArrayRes.length(); i++) {
                JSONObject c = jsonArrayRes.getJSONObject(i);
                // ResponseId is read as a long, unlike the other ids, which are ints.
                Long ResponseId = c.getLong(TAG_ResponseId);
                Integer RespondentId = c.getInt(TAG_RespondentId);
                Integer QueId = c.getInt(TAG_QueId);
                String Answer = c.getString(TAG_Answer);
                String ResponseDateTime = c.getString(TAG_ResponseDateTime);
                Integer Status = c.getInt(TAG_Status);
                try {
                    allDB.ServerInsertResponses(ResponseId, RespondentId, QueId, Answer, ResponseDateTime, Status);
                }catch (NullPointerException e) {
                    e.printStackTrace();
                }catch (NumberFormatException e) {
                    e.printStackTrace();
                }catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }catch (RuntimeException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
                //Close Database Connection
                allDB.close();
            }
            //**********End Import Responses Records from Server******************//
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch (RuntimeException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Imports answers given in table-style questions; besides the plain response fields, each row
     * carries SrNo and QueNo.
     */
    public void TableResponseslist(Context context, JSONArray jsonArrayTRes) {

        allDB = new AllDB(context);

        try {
            //**********Start Import Table Responses Records from Server******************//
            for (int i = 0; i < jsonArrayTRes.length(); i++) {
                JSONObject c = jsonArrayTRes.getJSONObject(i);
                Long ResponseId = c.getLong(TAG_ResponseId);
                Integer RespondentId = c.getInt(TAG_RespondentId);
                Integer QueId = c.getInt(TAG_QueId);
                Integer SrNo = c.getInt(TAG_SrNo);
                Integer QueNo = c.getInt(TAG_QueNo);
                String Answer = c.getString(TAG_Answer);
                String ResponseDateTime = c.getString(TAG_ResponseDateTime);
                Integer Status = c.getInt(TAG_Status);
                try {
                    allDB.ServerInsertTResponses(ResponseId, RespondentId, QueId, SrNo, QueNo, Answer, ResponseDateTime, Status);
                }catch (Exception e){
                    e.printStackTrace();
                }
                //Close Database Connection
                allDB.close();
            }
            //**********End Import Table Responses Records from Server******************//
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch (RuntimeException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Imports the recorded locations, keyed by student, respondent and LocId.
     */
    public void TableGeoLocations(Context context, JSONArray jsonArrayGeoLoc) {

        allDB = new AllDB(context);
        try {
            //**********Start Import GeoLocations Records from Server******************//
            for (int i = 0; i < jsonArrayGeoLoc.length(); i++) {
                JSONObject c = jsonArrayGeoLoc.getJSONObject(i);
                Integer StudentId = c.getInt(TAG_StudentId);
                Integer RespondentId = c.getInt(TAG_RespondentId);
                Integer LocId = c.getInt(TAG_LocId);
                // getDouble also accepts numbers sent as strings such as "18.52". A non-numeric
                // value throws JSONException and ends the whole loop.
                double Latitude = c.getDouble(TAG_Latitude);
                double Longitude = c.getDouble(TAG_Longitude);
                String LocAddress = c.getString(TAG_LocAddress);
                String CDate = c.getString(TAG_CDate);
                String MDate = c.getString(TAG_MDate);
                String CIPAddress = c.getString(TAG_CIPAddress);
                String MIPAddress = c.getString(TAG_MIPAddress);
                Integer Status = c.getInt(TAG_Status);

                try {
                    allDB.ServerInsertGeoLocations(StudentId, RespondentId, LocId,Latitude, Longitude, LocAddress, CDate, MDate, CIPAddress, MIPAddress, Status);
                }catch (NullPointerException e) {
                    e.printStackTrace();
                }catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }catch (RuntimeException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
                //Close Database Connection
                allDB.close();
            }
            //**********End Import GeoLocations Records from Server******************//
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch (RuntimeException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a download for each respondent whose selfie path from the server does not exist on
     * this device.
     */
    public void Responseselfies(Context context, JSONArray jsonArrayResN) {

        allDB = new AllDB(context);

        try {
            for (int i = 0; i < jsonArrayResN.length(); i++) {
                JSONObject c = jsonArrayResN.getJSONObject(i);
                // The server value is treated both as a local file path and as the source of the
                // download name.
                String ResSelfie = c.getString(TAG_ResSelfie);
                try {
                    //Check download selfie is already exists
                    File file = new File(ResSelfie);
                    // A JSONException from the getInt call below is caught by the inner handlers,
                    // so only that respondent is skipped.
                    if (!file.exists())
                        //Call Method(app_url/RespondentImages) to download selfie respondents
                        GetRespondentsselfie(context,c.getInt(TAG_RespondentId),ResSelfie.substring(ResSelfie.lastIndexOf("/") + 1));
                }catch (OutOfMemoryError e){e.printStackTrace();
                }catch (NullPointerException e) {
                    e.printStackTrace();
                }catch (RuntimeException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
                //Close Database Connection
                allDB.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (NullPointerException e) {
            e.printStackTrace();
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch (RuntimeException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the int stored under key in the private AppSettings preferences, or 0 when the key
     * is absent. Both branches return the same value.
     */
    public int getIntSP(String key, Context lcontext) {
        int lreturnvalue = 0;
        SharedPreferences sharedPref = null;
        sharedPref = lcontext.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        lreturnvalue = sharedPref.getInt(key,0);
        if (lreturnvalue != 0)
        { return lreturnvalue; }
        else
        { return lreturnvalue; }
    }

    //Download respondent's images from server ************************
    public void GetRespondentsselfie(Context context, Integer RespondentId, String DownloadURL){

       // Downloads one file from AppURL + "RespondentImages/" into the app's Pictures folder, where
       // SelfieActivity saves, and names it in the respondent's row, showing a horizontal progress bar.
       class DownloadFileFromURL extends AsyncTask<String, String, String> {
            //Show Dialog Box with Progress bar
            ProgressDialog dialogProgress;

            @Override
            protected void onPreExecute() {
                // Display ProgressBar
                dialogProgress = new ProgressDialog(context);
                // The dialog uses a 0–100 scale that matches the percentages published by
                // doInBackground.
                dialogProgress.setMessage("Downloading file. Please wait...");
                dialogProgress.setIndeterminate(false);
                dialogProgress.setMax(100);
                dialogProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Cancelling the dialog only hides it; the download keeps running, and later
                // progress updates are dropped because isShowing is false.
                dialogProgress.setCancelable(true);
                dialogProgress.show();
            }

            @Override
            protected String doInBackground(String... filename) {
                int count;

                 //Create folder to download images
                imagesFolder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                imagesFolder.mkdirs();
                 //Root URL Directory folder
                 pictureImagePath = imagesFolder.getAbsolutePath() + "/";
                 try {
                     file_url = AppURL+"RespondentImages/";
                     // For example, AppURL + "RespondentImages/" + "r12.jpg". The file name
                     // arrives as the single execute argument.
                     url = new URL(file_url+ filename[0]);

                     // This first connection is used only to read the length; the bytes come from
                     // a second connection opened by openStream below.
                     URLConnection conenection = url.openConnection();
                     conenection.connect();
                     // getting file length
                     int lenghtOfFile = conenection.getContentLength();

                     // input stream to read file - with 8k buffer
                     input = new BufferedInputStream(url.openStream(), 8192);

                     // Output stream to write file
                     output = new FileOutputStream(pictureImagePath + filename[0]);
                     // Data is copied in 1024-byte chunks, while the buffered input itself reads
                     // ahead 8192 bytes.
                     byte data[] = new byte[1024];

                     long total = 0;
                     while ((count = input.read(data)) != -1) {
                         total += count;
                         // publishing the progress....
                         // After this onProgressUpdate will be called
                         publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                         // writing data to file
                         output.write(data, 0, count);
                     }

                     // flushing output
                     output.flush();

                     // closing streams
                     output.close();
                     input.close();
                     // The respondent row is given the local path only after the whole file has
                     // been written and both streams closed; any earlier exception leaves the row
                     // unchanged.
                     new AllDB(context).UpdateRespondentselfie(RespondentId, pictureImagePath + filename[0]);

                 } catch (Exception e) {
                     // download failures are ignored, but the streams are closed
                     try {
                         if (output != null) output.close();
                         if (input != null) input.close();
                     } catch (IOException ioException) {
                         ioException.printStackTrace();
                     }
                 }
                // The result is unused; onPostExecute only closes the dialog.
                return null;
            }
            @Override
            protected void onProgressUpdate(String... progress) {
                // setting progress percentage
                if(this.dialogProgress!= null && dialogProgress.isShowing()) {
                    // Progress travels as a string, because the task's progress type is String,
                    // and is parsed back to an int here.
                    dialogProgress.setProgress(Integer.parseInt(progress[0]));
                }
            }

            @Override
            protected void onPostExecute(String file_url) {
                // dismiss the dialog after the file was downloaded
                if(this.dialogProgress!= null && dialogProgress.isShowing())
                { dialogProgress.dismiss(); }
            }
        }//Close Class of download respondents images
        // The file name becomes filename[0] in doInBackground.
        new DownloadFileFromURL().execute(DownloadURL);
    }//Close method Download Respondents Images
}//Close Class GetResponseData
