/*
 * Downloads a student's questionnaire from the server and stores its questions and answer options
 * in the local database. getdyquestionniredata starts a background request that keeps the last
 * line of the reply. Back on the UI thread that line is parsed as a JSON object, whose
 * resQuestions and resQueOptions arrays go to QuestionList and QueoptionsList. Each of those
 * writes every row twice through AllDB: once into the plain tables with the server's Status, and
 * once into the per-student tables with status 2. Failures are reported by toasts or only printed.
 */
package dravadex.geosurvey2022.comman;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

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

public class GetDyQuetionnaireData {
    JSONArray Questionsarray;
    private static final String TAG_RESULTS = "resQuestions";
    private static final String TAG_resQsets = "resQsets";
    private static final String TAG_resQueOptions = "resQueOptions";
    private static final String TAG_resTableQuestions = "resTableQuestions";

    private static final String TAG_resTableQueOptions = "resTableQueOptions";
    private static final String TAG_Status = "Status";
    String AppURL = "";

    Context context;
    String AppVersion = "";
    private static final String TAG_QueSetName= "QueSetName";
    private static final String TAG_QueSetId = "QueSetId";
    private static final String TAG_QueSetNameDev = "QueSetNameDev";
    private static final String TAG_FirstQueId = "FirstQueId";
    private static final String TAG_SurveyCnt= "SurveyCnt";

    private static final String TAG_QueId = "QueId";
    private static final String TAG_QueNo= "QueNo";
    private static final String TAG_QueText = "QueText";
    private static final String TAG_QueTextDev = "QueTextDev";
    private static final String TAG_QueTpyeId= "QueTpyeId";

    private static final String TAG_HintText = "HintText";
    private static final String TAG_HintTextDev= "HintTextDev";
    private static final String TAG_NextQueId = "NextQueId";
    private static final String TAG_MinVal = "MinVal";
    private static final String TAG_MaxVal= "MaxVal";

    JSONArray QueOptionsarray = null;

    private static final String TAG_AnsNo = "AnsNo";
    private static final String TAG_AnsText = "AnsText";
    private static final String TAG_AnsTextDev= "AnsTextDev";
    String myJSON;

    AllDB allDB;
    Integer statuscode=0;
    /**
     * Must be called on the UI thread; the task captures the AppVersion and AppURL read here.
     * Nothing is returned: the outcome shows only in the database and in toasts.
     */
    public void getdyquestionniredata(Context context,Integer StudId){
        AppVersion= new GetAppVersion().getversioninformation(context);
        AppURL = new Globals(context).app_url;
        class GetDataJSON extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {

                String result = null;
                String inputLine;
                HttpURLConnection connection=null;
                try {
                    //Create a URL object holding our url
                    URL myUrl = new URL(AppURL+"GetDyQset.php?StudId="+String.valueOf(StudId)+"&AppVersion="+AppVersion);
                    //Create a connection
                    connection =(HttpURLConnection)
                            myUrl.openConnection();
                    //Set method
                    connection.setRequestMethod("POST");

                    BufferedOutputStream bos = new BufferedOutputStream(connection.getOutputStream());
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(bos,"UTF-8"));
                    // No bytes are written, so the POST carries an empty body and the parameters
                    // travel in the query string.
                    writer.flush();

                    int responsecode = connection.getResponseCode();
                    // A non-200 status becomes an IOException, which the catch below absorbs, so
                    // result stays null.
                    if(responsecode != HttpURLConnection.HTTP_OK)
                        throw new IOException("Invalid response from server: " + responsecode);

                    //Keep only the last line of the response
                    BufferedReader reader =  new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    // The JSON must arrive on one line: a reply spread over several lines leaves
                    // only its last line, which will not parse as the whole object.
                    while ((inputLine = reader.readLine()) != null) {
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
                return result;

            }

            @Override
            protected void onPreExecute() {

            }
            @Override
            protected void onPostExecute(String result) {

                // A failed request (null result) gets the retry message below.
                if (result != null && statuscode<= 399) {

                    myJSON = result;
                    try {
                        JSONObject jsonObj = new JSONObject(myJSON);
                        // getJSONArray throws JSONException when either key is missing or is not
                        // an array. A reply without resQueOptions therefore stores nothing, even
                        // when questions came back.
                        Questionsarray = jsonObj.getJSONArray(TAG_RESULTS);
                        QueOptionsarray = jsonObj.getJSONArray(TAG_resQueOptions);


                        // Options are stored only when at least one question came back; an empty
                        // resQuestions array skips both lists without a message.
                        if (Questionsarray.length() > 0) {
                            // Questions are inserted before options, both on the UI thread.
                            QuestionList(context, Questionsarray,StudId);
                            QueoptionsList(context, QueOptionsarray,StudId);
                        }

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        // A parse failure shows the parser's own message rather than the retry
                        // text.
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    Toast.makeText(context, "Please try to download Questionnaire again.",
                            Toast.LENGTH_SHORT).show();
                }


            }
        }
        GetDataJSON g = new GetDataJSON();
        g.execute();
    }

    public void QuestionList(Context context, JSONArray jsArray, Integer StudID) {


        // Each call assigns a new AllDB to the shared field, replacing whatever an earlier call or
        // QueoptionsList left there.
        allDB = new AllDB(context);
        try {

            for (int i = 0; i < jsArray.length(); i++) {

                // getInt and getString throw on a missing key, which ends the whole loop: rows
                // before the bad one stay inserted and later ones are skipped. getInt also accepts
                // numbers sent as strings, such as "12".
                JSONObject jsObject = jsArray.getJSONObject(i);

                Integer QueSetId = jsObject.getInt("QueSetId");
                Integer QueId = jsObject.getInt("QueId");
                Integer QueNo = jsObject.getInt("QueNo");
                String QueText = jsObject.getString("QueText");
                String QueTextDev = jsObject.getString("QueTextDev");
                Integer QueTpyeId = jsObject.getInt("QueTpyeId");
                String HintText = jsObject.getString("HintText");
                String HintTextDev = jsObject.getString("HintTextDev");
                Integer NextQueId = jsObject.getInt("NextQueId");
                Integer Status = jsObject.getInt("Status");
                String MinVal = jsObject.getString("MinVal");
                String MaxVal = jsObject.getString("MaxVal");
                // Insert errors are caught per row, so one failed row does not stop the rest; if
                // InsertQuestions throws, InsertDyQuestions is skipped for that row.
                try {

                    allDB.InsertQuestions(QueSetId, QueId, QueNo, QueText, QueTextDev, QueTpyeId, HintText,
                    HintTextDev, NextQueId, Status, MinVal, MaxVal);
                    // The per-student copy takes StudID first and the literal status 2, whatever
                    // Status the server sent.
                    allDB.InsertDyQuestions(StudID, QueSetId, QueId, QueNo, QueText, QueTextDev, QueTpyeId, HintText,
                            HintTextDev, NextQueId, 2, MinVal, MaxVal);
                }
                catch (Exception e) {
                    e.printStackTrace();

                }

                // The same AllDB object is closed after each row and reused for the next one.
                allDB.close();


            }
        } catch (JSONException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }  catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the database even when parsing stops early.
            allDB.close();
        }

    }

    /**
     * Handles the options array the way QuestionList handles questions; each option carries
     * QueSetId and QueId alongside its AnsNo.
     */
    public void QueoptionsList(Context context, JSONArray jsArray,Integer StudId) {


        allDB = new AllDB(context);
        try {

            for (int i = 0; i < jsArray.length(); i++) {

                JSONObject jsObject = jsArray.getJSONObject(i);

                Integer QueSetId = jsObject.getInt("QueSetId");
                Integer QueId = jsObject.getInt("QueId");
                // A missing or non-numeric field throws JSONException, which stops the loop with a
                // toast. Unlike QuestionList, other runtime errors are not caught here and reach
                // the catch blocks in onPostExecute.
                Integer AnsNo = jsObject.getInt("AnsNo");
                String AnsText = jsObject.getString("AnsText");
                String AnsTextDev = jsObject.getString("AnsTextDev");
                Integer Status = jsObject.getInt("Status");
                try {

                    allDB.InsertQueOptions(QueSetId, QueId, AnsNo, AnsText, AnsTextDev, Status);

                    // The per-student copy takes StudId and fixed status 2, as in QuestionList.
                    allDB.InsertDyQueOptions(StudId,QueSetId, QueId, AnsNo, AnsText, AnsTextDev, 2);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                allDB.close();


            }
        } catch (JSONException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } finally {
            allDB.close();
        }

    }

}
