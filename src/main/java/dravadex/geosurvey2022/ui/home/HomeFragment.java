/*
 * Builds the home dashboard from locally stored counts and routes taps to the survey screens.
 * onCreateView reads the user id and survey medium from the AppSettings preferences, queries AllDB
 * for questionnaire, response and submission counts, and uses them to choose the centre button's
 * label and background and which of the tiles r1, r2 and r3 appear. Taps on that button go to
 * onClick, which either downloads questionnaires through QDataSOAP, opens the respondent list, or
 * starts a response once a teacher code is stored. GetDataJSON fetches a respondent count from the
 * server into fields. The counts behind the display are not refreshed until the view is created
 * again.
 */
package dravadex.geosurvey2022.ui.home;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import dravadex.geosurvey2022.Activities.Dashboard.MainActivity;
import dravadex.geosurvey2022.Activities.Dashboard.UpdateTeacherOTPActivity;
import dravadex.geosurvey2022.Activities.DataExport.DataExportActivity;
import dravadex.geosurvey2022.Activities.Questionnaire.QuestionnaireActivity;
import dravadex.geosurvey2022.Activities.Respondent.RespondentList;
import dravadex.geosurvey2022.Activities.Survey.RespondentActivity;
import dravadex.geosurvey2022.Activities.ViewPractical.BookLangActivity;
import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.Connectivity;
import dravadex.geosurvey2022.comman.GetAppVersion;
import dravadex.geosurvey2022.comman.GetDyQuetionnaireData;
import dravadex.geosurvey2022.comman.GetQuestionnaire;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private HomeViewModel homeViewModel;
    private  ImageButton mButton;
    RelativeLayout r1, r2, r3,rstrt1, rvb;
    String StudentName = "";
    View root;
    Connectivity connectivity;
    TextView responsenum;
    TextView tvmsg, surcom, tvtcodemsg;
    AllDB allDB;

    TextView tvStudName;
    /**
     * User id from preference key SP_UID, 0 when the key is missing; passed to the AllDB count
     * queries, GetTeacherCode and the server request.
     */
    Integer lUID = 0;
    /**
     * ResCount + 1, the number shown on the START label for the next response.
     */
    Integer nextResCount = 0;
    /**
     * Number of stored responses; compared with SurveyCount to decide between starting a new
     * response and reviewing collected ones.
     */
    Integer ResCount;
    Integer ServerRespondentCount;
    Integer ServerSubResCnt=0;
    String AppURL = "";
    Integer RespondentCount = 0;
    JSONArray rescntarray = null;
    String myJSON;
    Integer QuestionnaireCnt = 0;
    /**
     * Only SurveyMedId gets the initial value 1; the other three start as null until onCreateView
     * assigns them.
     */
    Integer SurveyCount,IncompleteResCnt,FinishedResCnt,SurveyMedId= 1;
    Integer localRespondentCount;
    /**
     * Captured once in onCreateView; onClick reuses this value, so a connection that changes
     * afterwards is not noticed until the view is recreated.
     */
    Boolean conn;
    String TeacherOTP="";
    String AppVersion;
    /**
     * Key of the array in the GetRespondentCount reply; TAG_RespondentCount is the field read from
     * its first element.
     */
    private static final String TAG_RESULTS = "resRespondentCount";
    private static final String TAG_RespondentCount = "RespondentCount";

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        homeViewModel =
                ViewModelProviders.of(this).get(HomeViewModel.class);

        try {

            root = inflater.inflate(R.layout.fragment_home1, container, false);
            AppVersion = new GetAppVersion().getversioninformation(getActivity());

            Globals globals = new Globals(getActivity());
            AppURL = globals.app_url;

            connectivity = new Connectivity();
            conn = connectivity.isConnected(getActivity());


            responsenum = root.findViewById(R.id.responsenum);
            tvmsg = root.findViewById(R.id.tvmsg);
            rstrt1 = root.findViewById(R.id.rstrt1);
            surcom = root.findViewById(R.id.surcom);
            // This local shadows the allDB field; every query in this method goes through the
            // local instance.
            AllDB allDB = new AllDB(getActivity());

            // Defaults to 1 when unset, which selects the bookmsg text further down.
            SurveyMedId = getSurveyMedium("SurveyMedium");
            tvtcodemsg = root.findViewById(R.id.tvtcodemsg);

            responsenum.setOnClickListener(this);


            lUID = getIntSP("SP_UID");
            QuestionnaireCnt = allDB.ChkQuestionnaire();
            StudentName = allDB.getStudentName(lUID);
            SurveyCount = allDB.GetQsetSurveyCnt(1);
            IncompleteResCnt = allDB.GetIncompleteResponsesCount(lUID);
            FinishedResCnt = allDB.GetfinishedResponsesCount(lUID);
            ServerSubResCnt = allDB.GetserversubmitedResponsesCount(lUID);


            tvStudName = root.findViewById(R.id.tvStudName);
            tvStudName.setText("WELCOME " + StudentName);
            ResCount = allDB.GetResponsesCount(lUID);

            r1 = root.findViewById(R.id.r1);
            r2 = root.findViewById(R.id.r2);
            r3 = root.findViewById(R.id.r3);

            // With no questionnaire stored, the centre button becomes a download prompt and the
            // questionnaire tile r2 is hidden; onClick then starts the download.
            if (QuestionnaireCnt == 0) {

                responsenum.setBackgroundResource(R.drawable.dqset1);
                tvmsg.setText("Tap to download Questionnaire");
                r2.setVisibility(View.GONE);

            } else {
                r2.setVisibility(View.VISIBLE);
                // r1 and r3 are only made visible here, never hidden: for ResCount 3, r1 shows and
                // r3 keeps the visibility from the layout; from 6 upward r3 shows too.
                if (ResCount > 0) {
                    r1.setVisibility(View.VISIBLE);
                }
                if (ResCount > 5) {
                    r3.setVisibility(View.VISIBLE);
                }

                TextView tvrescount = root.findViewById(R.id.tvRescount);

                // For example ResCount 4 gives nextResCount 5 and the label START over 5.
                nextResCount = ResCount + 1;


                // First response: the count badge is hidden and the button reads START over 1.
                if (ResCount == 0) {
                    tvrescount.setVisibility(View.GONE);
                    responsenum.setText("START\n" + nextResCount.toString());
                    responsenum.setBackgroundResource(R.drawable.earth1);
                    responsenum.setGravity(Gravity.CENTER_VERTICAL);

                    rstrt1.setVisibility(View.GONE);
                } else if (ResCount >= SurveyCount) {

                    // Reached once stored responses reach SurveyCount, for example 10 of 10; the
                    // button then summarises progress and rstrt1 is shown instead of offering a
                    // new start.
                    String html1 ="";
                    // Incomplete responses take priority: with FinishedResCnt 8 and
                    // IncompleteResCnt 2 the button shows 8 in teal above the word Completed, then
                    // 2 in red above Incomplete.
                    if(IncompleteResCnt>0){
                        responsenum.setBackgroundResource(R.drawable.fin);
                        rstrt1.setVisibility(View.VISIBLE);
                        responsenum.setTextSize(16);
                        String scnt = "<font color=#009688>" + FinishedResCnt+ "</font>";
                        String fcnt = "<font color=#cc0029>" + IncompleteResCnt + "</font>";
                        String scntText = "<sub><big>" + scnt + "</big></sub>";
                        String scntText1 = "<br/><small><font color=#009688>Completed</font></small>";

                        String fcntText = "<sub><big>" + fcnt + "</big></sub>";
                        String fcntText1 = "<br/><small><font color=#cc0029>Incomplete</font></small>";
                        html1 = scntText + scntText1 + "<br/>" + fcntText + fcntText1;
                        responsenum.setText(Html.fromHtml(html1));
                    }else {
                        // Reached when nothing is incomplete; ServerSubResCnt is shown in teal and
                        // FinishedResCnt in red, each above its label.
                        if(FinishedResCnt>0) {

                            //finished responses: submitted vs. not yet submitted to the server

                            responsenum.setBackgroundResource(R.drawable.finalsub);
                            rstrt1.setVisibility(View.VISIBLE);
                            responsenum.setTextSize(16);
                            String scnt = "<font color=#009688>" + ServerSubResCnt + "</font>";
                            String fcnt = "<font color=#cc0029>" + FinishedResCnt + "</font>";
                            String scntText = "<sub><big>" + scnt + "</big></sub>";
                            String scntText1 = "<br/><small><font color=#009688>Submited</font></small>";
                            String fcntText = "<sub><big>" + fcnt + "</big></sub>";
                            String fcntText1 = "<br/><small><font color=#cc0029>Not Submit</font></small>";
                            html1 = scntText + scntText1 + "<br/>" + fcntText + fcntText1;
                            responsenum.setText(Html.fromHtml(html1));

                        }else {
                            // With neither incomplete nor finished responses counted, the button
                            // shows the welldone image and surcom reads Survey Completed.
                            responsenum.setBackgroundResource(R.drawable.welldone);
                            rstrt1.setVisibility(View.VISIBLE);
                            surcom.setText("Survey Completed");
                        }

                    }

                    tvrescount.setText(""+ResCount);
                    tvmsg.setText("Tap to view all collected responses");
                } else {
                    // Fewer responses than SurveyCount: with ResCount 3 and SurveyCount 10 the
                    // badge shows 3, the button START over 4, and rstrt1 is hidden.
                    tvrescount.setText(""+ResCount);
                    responsenum.setText("START\n" + nextResCount.toString());
                    responsenum.setBackgroundResource(R.drawable.earth1);
                    responsenum.setGravity(Gravity.CENTER_VERTICAL);

                    rstrt1.setVisibility(View.GONE);

                }
            }

            r1 = root.findViewById(R.id.r1);
            r2 = root.findViewById(R.id.r2);
            r3 = root.findViewById(R.id.r3);

            // r1, r2 and r3 each open their own screen; their listeners are set even when the tile
            // is hidden.
            r1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent menuHome = new Intent(getActivity(), RespondentList.class);
                    startActivity(menuHome);
                }
            });

            r2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A failure to start QuestionnaireActivity is shown as a toast instead of
                    // propagating out of the click handler.
                    try {
                        Intent menuHome = new Intent(getActivity(), QuestionnaireActivity.class);
                        startActivity(menuHome);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            r3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent menuHome = new Intent(getActivity(), DataExportActivity.class);
                    startActivity(menuHome);
                }
            });

            // The medium from preferences picks the message: 1 gives bookmsg, any other value
            // bookmsgdev.
            if(SurveyMedId == 1){
                tvtcodemsg.setText(R.string.bookmsg);
            }else{
                tvtcodemsg.setText(R.string.bookmsgdev);
            }
            GotoPractical(root);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }catch (IllegalArgumentException e) {
            e.printStackTrace();

        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // When one of the caught errors occurs, the remaining setup steps are skipped and root is
        // returned with whatever was built before it.
        return root;

    }
    /**
     * v must contain the rvb view; a tap there opens BookLangActivity.
     */
    public void GotoPractical(View v){

        rvb = v.findViewById(R.id.rvb);

        rvb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent menuHome = new Intent(getActivity(), BookLangActivity.class);
                startActivity(menuHome);
            }
        });
    }

    /**
     * Handles taps on responsenum, the only view registered with this fragment as listener.
     * Without a questionnaire it downloads one when conn is true, otherwise it shows a toast; with
     * one, it opens RespondentList once ResCount reaches SurveyCount, or else checks the teacher
     * code before starting a response.
     */
    public void onClick(View v) {

        if (QuestionnaireCnt == 0) {

            if (conn == true) {
                new QDataSOAP().execute();

            } else {
                Toast.makeText(getActivity(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }

        } else {

            if (ResCount >= SurveyCount) {
                Intent menuHome = new Intent(getActivity(), RespondentList.class);
                startActivity(menuHome);
            } else {

                AllDB allDB = new AllDB(getActivity());
                // The code is read fresh from AllDB on every tap, so one saved through
                // UpdateTeacherOTPActivity is seen on the next tap.
                TeacherOTP = allDB.GetTeacherCode(lUID);
                if (TeacherOTP.equalsIgnoreCase("")) {

                    // An empty code blocks the new response: the dialog offers OK to close it or
                    // Edit to open UpdateTeacherOTPActivity.
                    final Dialog dialog=new Dialog(getActivity());
                    dialog.setContentView(R.layout.fragment_tcodedialog);
                    Button dialogButtonOK = dialog.findViewById(R.id.dialogButtonOK);
                    Button dialogButtonEdit = dialog.findViewById(R.id.dialogButtonEdit);
                    dialogButtonOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialogButtonEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent menuHome = new Intent(getActivity(), UpdateTeacherOTPActivity.class);
                            startActivity(menuHome);
                        }
                    });
                    dialog.show();

                } else {
                    Intent menuHome = new Intent(getActivity(), RespondentActivity.class);
                    startActivity(menuHome);
                }
            }

        }
    }


    /**
     * Asks the server for the respondent count of lUID and stores it in RespondentCount, along
     * with the local count in localRespondentCount, showing a blocking spinner meanwhile.
     */
    class GetDataJSON extends AsyncTask<String, Void, String> {
        /**
         * Built when the task object is constructed, so the task must be created while the
         * fragment is attached to an activity.
         */
        private ProgressDialog dialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Please Wait...");
            dialog.setIndeterminate(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.show();
        }

        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            String line = null;
            // only the last line of the response is kept
            String lastLine = null;

            try {
                Globals globals = new Globals(getActivity());
                // The student id and app version travel in the query string, e.g. lUID 5 gives
                // GetRespondentCount.php?StudentId=5&AppVersion= followed by the version text.
                URL url = new URL(globals.app_url + "GetRespondentCount.php?StudentId=" + lUID + "&AppVersion=" + AppVersion);
                conn = (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("POST");

                OutputStream os = new BufferedOutputStream(conn.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // Nothing is written, so the POST carries an empty body; getResponseCode below
                // completes the exchange and waits for the reply.
                writer.flush();

                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        lastLine = line;
                    }
                } else {
                    // A non-200 reply is thrown here and caught below, so the task yields null
                    // just as for a network error.
                    throw new IOException("Invalid response from server: " + responseCode);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return lastLine;
        }

        @Override
        protected void onPostExecute(String result) {
            // Expects a reply such as {"resRespondentCount":[{"RespondentCount":7}]}, which sets
            // RespondentCount to 7; a reply without that shape raises JSONException and is shown
            // as a toast.
            myJSON = result;
            try {
                AllDB allDB = new AllDB(getActivity());
                JSONObject jsonObj = new JSONObject(myJSON);
                rescntarray = jsonObj.getJSONArray(TAG_RESULTS);
                JSONObject c = rescntarray.getJSONObject(0);
                RespondentCount = c.getInt(TAG_RespondentCount);
                localRespondentCount = allDB.GetResponsesCount(lUID);

            } catch (JSONException e) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            // Dismissed after the try, so the spinner closes whether the parse succeeded or raised
            // JSONException.
            dialog.dismiss();

        }
    }

    /**
     * Reads an int from the private AppSettings preferences, 0 when the key is absent.
     */
    public int getIntSP(String key) {
        SharedPreferences prefs = getActivity().getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }
    /**
     * Same store as getIntSP but with default 1, so an unset medium counts as medium 1.
     */
    public int getSurveyMedium(String key) {
        SharedPreferences prefs = getActivity().getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return prefs.getInt(key, 1);
    }

    /**
     * Downloads the questionnaire set in the background behind a non-cancelable spinner, then
     * loads follow-up data through GetDyQuetionnaireData and opens MainActivity.
     */
    public class QDataSOAP extends AsyncTask<Void, Void, String> {
        SoapObject response = null;
        private ProgressDialog dialog = new ProgressDialog(getActivity());
        private String mStr;

        /**
         * Like the dialog, created when the task is constructed, on the thread that builds it, and
         * reused by doInBackground.
         */
        private AllDB mdb = new AllDB(getActivity());

        protected void onPreExecute() {
            dialog.setMessage("Please Wait...");
            dialog.setIndeterminate(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                mStr = new GetQuestionnaire().GetQuestionnaireSet(0, AppVersion, mdb,getActivity());
                return mStr;
            } catch (Exception e) {
            }
            // Any exception from the download is swallowed and the task yields null.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // result is not read, so the follow-up load and the switch to MainActivity happen
            // whether or not the download returned a value.
            dialog.dismiss();
            new GetDyQuetionnaireData().getdyquestionniredata(getActivity(), lUID);

            Intent menuHome = new Intent(getActivity(), MainActivity.class);
            startActivity(menuHome);

        }
    }
}
