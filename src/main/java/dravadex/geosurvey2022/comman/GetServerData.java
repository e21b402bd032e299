/*
 * Downloads the questionnaire from the server and stores it in the local database through AllDB,
 * then opens MainActivity. getquestionniredata starts a background task that shows a spinner,
 * POSTs to GetServerData.php under the Globals base URL, and keeps the last line of the reply.
 * Back on the UI thread, that line is parsed as one JSON object holding five arrays: questions,
 * question sets, options, table questions and table options. Each array is passed to its own list
 * method, which reads every element's fields and hands them to one AllDB insert call per element.
 * The parsed arrays, myJSON and allDB are instance fields written by the task and by the list
 * methods.
 */
package dravadex.geosurvey2022.comman;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

public class GetServerData {
    private ProgressDialog dialog;
    /**
     * Set in onPostExecute from the five top-level keys and then passed to the matching list
     * methods.
     */
    JSONArray QueOptionsarray,QSetarray,Questionsarray,TableQuestionsarray,TableQueOptionsarray=null;
    String myJSON,AppURL="",AppVersion="";
    private static final String TAG_RESULTS="resQuestions",TAG_resQsets="resQsets",TAG_resQueOptions="resQueOptions",TAG_resTableQuestions="resTableQuestions",TAG_resTableQueOptions="resTableQueOptions";
    private static final String TAG_QueSetId = "QueSetId",TAG_QueSetName = "QueSetName",TAG_QueSetNameDev = "QueSetNameDev",TAG_FirstQueId = "FirstQueId",TAG_Status = "Status",TAG_SurveyCnt = "SurveyCnt",TAG_QueId = "QueId",TAG_QueNo = "QueNo",TAG_QueText = "QueText",TAG_QueTextDev = "QueTextDev",TAG_QueTpyeId = "QueTpyeId",TAG_HintText = "HintText",TAG_HintTextDev = "HintTextDev",TAG_NextQueId = "NextQueId", TAG_MinVal="MinVal", TAG_MaxVal="MaxVal", TAG_AnsNo = "AnsNo",TAG_AnsText = "AnsText",TAG_AnsTextDev = "AnsTextDev";
    /**
     * Compared with 399 in onPostExecute to choose between the parse path and the retry-message
     * path.
     */
    Integer statuscode = 0;
    Context context;
    AllDB allDB;

    /**
     * Returns at once, and all network and database work happens later in the task. The context
     * must be able to show a ProgressDialog and start activities, which in practice means an
     * Activity.
     */
    public void getquestionniredata(Context context) {
        AppVersion = new GetAppVersion().getversioninformation(context);
        Globals globals = new Globals(context);
        AppURL = globals.app_url;
        // The local class captures the method's context parameter, which shadows the context
        // field, so the task uses the caller's context.
        class GetDataJSON extends AsyncTask<String, Void, String> {
            private ProgressDialog dialog;

            GetDataJSON() {
                // The dialog is built in the constructor, on the calling thread, before execute()
                // is called.
                dialog = new ProgressDialog(context);
            }

            /**
             * The dialog is made non-cancelable so the user cannot dismiss it while the download
             * runs. It is closed only at the end of onPostExecute.
             */
            protected void onPreExecute() {
                dialog.setMessage("Please Wait...");
                dialog.setIndeterminate(false);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setCancelable(false);
                dialog.show();
            }

            protected String doInBackground(String... params) {
                HttpURLConnection conn = null;
                String result = null;
                try {
                    Globals globals = new Globals(context);
                    URL url = new URL(globals.app_url + "GetServerData.php");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    // Opening the output stream sends the request as a POST. Nothing is written,
                    // so the body is empty.
                    BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                    writer.flush();
                    // getResponseCode sends the request and blocks until the status line arrives.
                    int status = conn.getResponseCode();
                    // A status other than 200, or any exception, leaves result null. onPostExecute
                    // then shows the retry message and opens MainActivity.
                    if (status != HttpURLConnection.HTTP_OK) {
                        throw new IOException("Invalid response from server: " + status);
                    }
                    BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = null;
                    // only the last line of the response is kept
                    while ((line = rd.readLine()) != null) {
                        result = line;
                    }
                } catch (Exception ex) {
                    // If an exception is thrown partway through reading, result keeps the last
                    // line read before it, so a partial reply can still reach onPostExecute.
                    ex.printStackTrace();
                } finally {
                    // Runs after both success and failure, so the connection is released on every
                    // path.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return result;
            }

            /**
             * Runs on the UI thread, which is why it can show Toasts and start activities.
             */
            protected void onPostExecute(String result) {
                if (result != null) {
                    // The parse path and the else path both end by opening MainActivity; only the
                    // else path shows the retry message.
                    if (statuscode <= 399) {
                        myJSON = result;
                        try {
                            // All five getJSONArray calls come before any insert. If any key is
                            // missing or is not an array, a JSONException skips every insert, a
                            // Toast shows its message, and MainActivity still opens.
                            JSONObject jsObj = new JSONObject(myJSON);
                            Questionsarray = jsObj.getJSONArray(TAG_RESULTS);
                            QSetarray = jsObj.getJSONArray(TAG_resQsets);
                            QueOptionsarray = jsObj.getJSONArray(TAG_resQueOptions);
                            TableQuestionsarray = jsObj.getJSONArray(TAG_resTableQuestions);
                            TableQueOptionsarray = jsObj.getJSONArray(TAG_resTableQueOptions);
                            // Inserts run only when the questions array is non-empty. An empty
                            // questions array also skips the sets and options, even if they hold
                            // entries. Order: questions, sets, options, table questions, table
                            // options.
                            if (Questionsarray.length() > 0) {
                                QuestionList(context, Questionsarray);
                                QSetList(context, QSetarray);
                                QueoptionsList(context, QueOptionsarray);
                                TableQuestionList(context, TableQuestionsarray);
                                TableQueoptionsList(context, TableQueOptionsarray);
                            }
                        } catch (NullPointerException npe) {
                            npe.printStackTrace();
                        } catch (JSONException e) {
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        } catch (RuntimeException re) {
                            re.printStackTrace();
                        }
                        // MainActivity is opened whether or not parsing and inserting succeeded.
                        Intent gotoMainActivity = new Intent(context, MainActivity.class);
                        context.startActivity(gotoMainActivity);
                    } else {
                        Toast.makeText(context, "Please try to download Questionnaire again.", Toast.LENGTH_SHORT).show();
                        Intent gotoMainActivity = new Intent(context, MainActivity.class);
                        context.startActivity(gotoMainActivity);
                    }
                } else {
                    Toast.makeText(context, "Please try to download Questionnaire again.", Toast.LENGTH_SHORT).show();
                    context.startActivity(new Intent(context, MainActivity.class));
                }
                // Every branch reaches this line, so the spinner is dismissed after the next
                // activity has been started.
                if ((dialog != null) && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
        new GetDataJSON().execute();
    }

    /**
     * Reads twelve fields from each element, with MinVal and MaxVal read as strings. A
     * JSONException on element i ends the loop: elements 0 to i-1 stay inserted, later ones are
     * skipped, and a Toast shows the message.
     */
    public void QuestionList(Context context,JSONArray Questionsarray)
    {
        allDB=new AllDB(context);
        try {
            for (int i = 0; i < Questionsarray.length(); i++) {
                JSONObject jsonobject = Questionsarray.getJSONObject(i);
                Integer QueSetId = jsonobject.getInt(TAG_QueSetId);
                Integer QueId = jsonobject.getInt(TAG_QueId);
                Integer QueNo = jsonobject.getInt(TAG_QueNo);
                String QueText = jsonobject.getString(TAG_QueText);
                String QueTextDev = jsonobject.getString(TAG_QueTextDev);
                Integer QueTpyeId = jsonobject.getInt(TAG_QueTpyeId);
                String HintText = jsonobject.getString(TAG_HintText);
                String HintTextDev = jsonobject.getString(TAG_HintTextDev);
                Integer NextQueId = jsonobject.getInt(TAG_NextQueId);
                Integer Status = jsonobject.getInt(TAG_Status);
                String MinVal = jsonobject.getString(TAG_MinVal);
                String MaxVal = jsonobject.getString(TAG_MaxVal);
                // An insert failure affects only its own row: it is printed and the loop moves on
                // to the next element.
                try
                {
                    allDB.InsertQuestions(QueSetId, QueId,
                            QueNo, QueText,
                            QueTextDev, QueTpyeId,
                            HintText, HintTextDev,
                            NextQueId, Status, MinVal, MaxVal);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                allDB.close();
            }

        } catch (JSONException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Reads six fields from each question set. A JSONException stops the loop and keeps the rows
     * already inserted; an insert failure skips only that row.
     */
    public void QSetList(Context context,JSONArray QSetarray)
    {
        allDB=new AllDB(context);
        try {
            for (int i = 0; i < QSetarray.length(); i++) {
                JSONObject jsonobject = QSetarray.getJSONObject(i);
                Integer QueSetId = jsonobject.getInt(TAG_QueSetId);
                String QueSetName = jsonobject.getString(TAG_QueSetName);
                String QueSetNameDev = jsonobject.getString(TAG_QueSetNameDev);
                Integer FirstQueId = jsonobject.getInt(TAG_FirstQueId);
                Integer Status = jsonobject.getInt(TAG_Status);
                Integer SurveyCnt = jsonobject.getInt(TAG_SurveyCnt);
                try {
                    allDB.InsertQueSet(QueSetId, QueSetName,
                            QueSetNameDev, FirstQueId, Status, SurveyCnt);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                allDB.close();
            }

        } catch (JSONException e)
        {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Reads six fields from each option. There is no QueNo field, unlike TableQueoptionsList.
     */
    public void QueoptionsList(Context context,JSONArray QueOptionsarray)
    {
        allDB=new AllDB(context);
        try {
            for (int i = 0; i < QueOptionsarray.length(); i++) {
                JSONObject jsonobject = QueOptionsarray.getJSONObject(i);
                Integer QueSetId = jsonobject.getInt(TAG_QueSetId);
                Integer QueId = jsonobject.getInt(TAG_QueId);
                Integer AnsNo = jsonobject.getInt(TAG_AnsNo);
                String AnsText = jsonobject.getString(TAG_AnsText);
                String AnsTextDev = jsonobject.getString(TAG_AnsTextDev);
                Integer Status = jsonobject.getInt(TAG_Status);
                try {
                    allDB.InsertQueOptions(QueSetId, QueId,
                            AnsNo, AnsText,
                            AnsTextDev, Status);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                allDB.close();
            }

        } catch (JSONException e)
        {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Receives the table-questions array despite the parameter name. It reads the same fields as
     * QuestionList except MinVal and MaxVal, giving ten values per insert.
     */
    public void TableQuestionList(Context context,JSONArray Questionsarray)
    {
        allDB=new AllDB(context);
        try {
            for (int i = 0; i < Questionsarray.length(); i++) {
                JSONObject jsonobject = Questionsarray.getJSONObject(i);
                Integer QueSetId = jsonobject.getInt(TAG_QueSetId);
                Integer QueId = jsonobject.getInt(TAG_QueId);
                Integer QueNo = jsonobject.getInt(TAG_QueNo);
                String QueText = jsonobject.getString(TAG_QueText);
                String QueTextDev = jsonobject.getString(TAG_QueTextDev);
                Integer QueTpyeId = jsonobject.getInt(TAG_QueTpyeId);
                String HintText = jsonobject.getString(TAG_HintText);
                String HintTextDev = jsonobject.getString(TAG_HintTextDev);
                Integer NextQueId = jsonobject.getInt(TAG_NextQueId);
                Integer Status = jsonobject.getInt(TAG_Status);
                try
                {
                    allDB.InsertTableQuestions(QueSetId, QueId,
                            QueNo, QueText,
                            QueTextDev, QueTpyeId,
                            HintText, HintTextDev,
                            NextQueId, Status);
                }
                catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                allDB.close();
            }

        } catch (JSONException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Receives the table-options array and reads seven fields. QueNo is included here, so each
     * option is tied to a question number as well as a question id.
     */
    public void TableQueoptionsList(Context context,JSONArray QueOptionsarray)
    {
        allDB=new AllDB(context);
        try {
            for (int i = 0; i < QueOptionsarray.length(); i++) {
                JSONObject jsonobject = QueOptionsarray.getJSONObject(i);
                Integer QueSetId = jsonobject.getInt(TAG_QueSetId);
                Integer QueId = jsonobject.getInt(TAG_QueId);
                Integer QueNo = jsonobject.getInt(TAG_QueNo);
                Integer AnsNo = jsonobject.getInt(TAG_AnsNo);
                String AnsText = jsonobject.getString(TAG_AnsText);
                String AnsTextDev = jsonobject.getString(TAG_AnsTextDev);
                Integer Status = jsonobject.getInt(TAG_Status);
                try
                {
                    allDB.InsertTableQueOptions(QueSetId, QueId,
                            QueNo, AnsNo,
                            AnsText, AnsTextDev,
                            Status);
                }
                catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                allDB.close();
            }

        } catch (JSONException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

}
