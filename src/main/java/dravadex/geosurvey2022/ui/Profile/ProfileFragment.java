/*
 * Shows the signed-in user's stored profile as read-only fields and lets them link a teacher's
 * code. Profile values come from the local database, using the user id kept in shared preferences.
 * Stream, medium and academic year are picked by position in hidden spinners, and the chosen text
 * is copied into plain fields. In the code field, typing at least 8 characters enables Verify,
 * which asks the server through Retrofit for the school name. Ticking the confirm box for a found
 * school reveals Next, which posts the code in a background task and, on success, saves it to the
 * local database. Once a code is stored, the field is locked and the code section is hidden.
 */
package dravadex.geosurvey2022.ui.Profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import dravadex.geosurvey2022.Activities.Dashboard.MainActivity;
import dravadex.geosurvey2022.Interfaces.GetSchool;
import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.Connectivity;
import dravadex.geosurvey2022.comman.GetAppVersion;
import dravadex.geosurvey2022.comman.GetSetACYear;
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
import java.net.URLEncoder;

import org.json.JSONArray;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The fields hold the views and the state that the click listeners, the text watcher, the Retrofit
 * callback and the background task all read and write after onCreateView has filled them in.
 */
public class ProfileFragment extends Fragment {

    private ProfileViewModel profileViewModel;
    EditText edName, edOTP, edRollNo, edMailId, edDivision, edMedium, edStream, edACYear;
    Spinner spnStreamId, spnMediumId, spinnerACYear;
    /**
     * lUID is the user id read from preferences, 0 when none is stored. ACYear is used as the
     * selection position of spinnerACYear.
     */
    Integer lUID = 0, ACYear;
    String MobileNo = "", Name = "", RollNo = "", MailId = "", Division = "", TeacherOTP = "";
    Integer Stream = 0, Medium = 0;
    Button buttonNext, buttonNext1, buttonClose;
    TextView tvschool, tvverify;
    Connectivity connectivity;
    /**
     * Connectivity is sampled once in onCreateView. The Verify and Next handlers test this cached
     * value, so a connection lost or regained later is not seen until the view is recreated.
     */
    Boolean conn;
    long StreamNo;
    URL url;
    /**
     * TOTP holds the code as last read for Verify or for the section check. webresult holds the
     * first line of the school lookup reply.
     */
    String TOTP = "", webresult = "";
    JSONArray jsArray = new JSONArray(), jsonArray;
    long MediumId = 0;

    CheckBox chkconfirmschool;
    String AppVersion = "", AppURL = "";
    String Schoolname = "";

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        profileViewModel =
                ViewModelProviders.of(this).get(ProfileViewModel.class);
        View root = inflater.inflate(R.layout.activity_fragprofile, container, false);
        AllDB db = new AllDB(getActivity());
        // getIntSP returns 0 when no id is stored, and that 0 is then used both for the profile
        // lookup and for the update request.
        lUID = getIntSP("SP_UID");
        AppURL = new Globals(getActivity()).app_url;
        AppVersion = new GetAppVersion().getversioninformation(getActivity());
        ACYear = new GetSetACYear().getACYear(getActivity(), "SP_ACYear");
        // ACYear becomes a spinner position below. A stored 2025 is mapped to position 1, and any
        // other value is used as the position unchanged.
        if (ACYear == 2025) {
            ACYear = 1;
        }
        connectivity = new Connectivity();
        conn = connectivity.isConnected(getActivity());
        edName = root.findViewById(R.id.edName);
        spnStreamId = root.findViewById(R.id.spinner1);
        spnMediumId = root.findViewById(R.id.spinner2);
        spinnerACYear = root.findViewById(R.id.spinnerACYear);
        edRollNo = root.findViewById(R.id.edRollNo);
        edMailId = root.findViewById(R.id.edMailId);
        edDivision = root.findViewById(R.id.edDivision);
        edOTP = root.findViewById(R.id.edOTP);
        tvverify = root.findViewById(R.id.tvverify);
        edStream = root.findViewById(R.id.edStream);
        edMedium = root.findViewById(R.id.edMedium);
        edACYear = root.findViewById(R.id.edACYear);
        buttonNext = root.findViewById(R.id.buttonNext);
        buttonNext1 = root.findViewById(R.id.buttonNext1);
        buttonClose = root.findViewById(R.id.buttonClose);

        chkconfirmschool = root.findViewById(R.id.chkconfirmschool);
        tvschool = root.findViewById(R.id.tvschool);

        // Columns are read by position, so GetProfile must return mobile, name, stream, medium,
        // roll number, mail, division and teacher code in that order. The loop walks every row, so
        // with several rows the last one wins. A null or empty cursor leaves the defaults of empty
        // strings and 0, which select the first spinner entries.
        Cursor cs = db.GetProfile(lUID);
        if (cs != null) {
            if (cs.getCount() > 0) {

                cs.moveToFirst();
                do {
                    MobileNo = cs.getString(0);
                    Name = cs.getString(1);
                    Stream = cs.getInt(2);
                    Medium = cs.getInt(3);
                    RollNo = cs.getString(4);
                    MailId = cs.getString(5);
                    Division = cs.getString(6);
                    TeacherOTP = cs.getString(7);
                    cs.moveToNext();
                } while (!cs.isAfterLast());
            }
            cs.close();
        }
        edName.setText(Name);
        edRollNo.setText(RollNo);
        edMailId.setText(MailId);
        edDivision.setText(Division);
        // The stored code is put in before enableVerify attaches its watcher, so loading it does
        // not clear the school label or reset the buttons.
        edOTP.setText(TeacherOTP.toUpperCase());
        // Stream, medium and year are positions into each spinner's entries. The spinners are then
        // disabled and hidden, and the chosen entry's text is copied into the matching read-only
        // field; for example, Medium 1 shows the spinner's second entry.
        spnStreamId.setSelection(Stream);
        spnMediumId.setSelection(Medium);
        spinnerACYear.setSelection(ACYear);

        spnStreamId.setEnabled(false);
        spnMediumId.setEnabled(false);
        spinnerACYear.setEnabled(false);

        spnStreamId.setVisibility(View.GONE);
        spnMediumId.setVisibility(View.GONE);
        spinnerACYear.setVisibility(View.GONE);

        edStream.setVisibility(View.VISIBLE);
        edMedium.setVisibility(View.VISIBLE);
        edACYear.setVisibility(View.VISIBLE);

        edStream.setText(spnStreamId.getSelectedItem().toString());
        edMedium.setText(spnMediumId.getSelectedItem().toString());
        edACYear.setText(spinnerACYear.getSelectedItem().toString());

        // TYPE_NULL stops the soft keyboard from editing these fields.
        edName.setInputType(InputType.TYPE_NULL);
        edRollNo.setInputType(InputType.TYPE_NULL);
        edMailId.setInputType(InputType.TYPE_NULL);
        edDivision.setInputType(InputType.TYPE_NULL);
        edStream.setInputType(InputType.TYPE_NULL);
        edMedium.setInputType(InputType.TYPE_NULL);
        edACYear.setInputType(InputType.TYPE_NULL);


        // The initial Next/Next1 visibility follows the checkbox, but the teacher-code check
        // further down overrides it.
        if (chkconfirmschool.isChecked()) {
            buttonNext1.setVisibility(View.GONE);
            buttonNext.setVisibility(View.VISIBLE);
        } else {
            buttonNext1.setVisibility(View.VISIBLE);
            buttonNext.setVisibility(View.GONE);
        }

        chkconfirmschool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (chkconfirmschool.isChecked()) {
                    buttonNext1.setVisibility(View.GONE);
                    buttonNext.setVisibility(View.VISIBLE);
                } else {
                    buttonNext1.setVisibility(View.VISIBLE);
                    buttonNext.setVisibility(View.GONE);
                }
            }
        });
        // The watcher and the Verify, Next and Close listeners are attached only after the fields
        // have been filled from the profile.
        enableVerify();
        VerifySchool();

        // With no stored code, the user may enter one: Verify shows and the field becomes
        // editable. With a code already stored, the field is locked and Verify, Next and Next1 all
        // hide, so the code cannot be changed from here.
        if (TeacherOTP.equalsIgnoreCase("")) {
            tvverify.setVisibility(View.VISIBLE);
            buttonNext1.setVisibility(View.VISIBLE);
            buttonNext.setVisibility(View.GONE);
            edOTP.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            tvverify.setVisibility(View.GONE);
            buttonNext1.setVisibility(View.GONE);
            buttonNext.setVisibility(View.GONE);
            edOTP.setInputType(InputType.TYPE_NULL);
        }
        ViewProfile();
        UpdateTeacherCode();
        // This runs last, after edOTP holds the stored code, so the code section r4 hides exactly
        // when a non-blank code is already stored.
        showalermsg(root);
        return root;
    }

    /**
     * Shows the teacher's code section only while the trimmed field is empty. As a side effect, it
     * stores that trimmed upper-case text in TOTP and looks up edOTP again by the same view id.
     */
    public void showalermsg(View root) {
        final RelativeLayout rOTP = root.findViewById(R.id.r4);
        edOTP = root.findViewById(R.id.edOTP);

        TOTP = edOTP.getText().toString().toUpperCase().trim();
        if (TOTP.equalsIgnoreCase("")) {

            rOTP.setVisibility(View.VISIBLE);
        } else {

            rOTP.setVisibility(View.GONE);
        }
    }

    /**
     * Next sends the trimmed upper-case code. It stays hidden until a looked-up school is
     * confirmed with the checkbox.
     */
    public void UpdateTeacherCode() {
        buttonNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (conn) {
                    TeacherOTP = edOTP.getText().toString().trim().toUpperCase();
                    new UpdateOTPPostRequest().execute();
                } else {
                    Toast.makeText(getActivity(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads an int from the private AppSettings preferences, returning 0 when the key is missing.
     */
    public int getIntSP(String key) {
        SharedPreferences prefs = getActivity().getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    /**
     * Close starts MainActivity; this fragment does not finish its own activity.
     */
    public void ViewProfile() {
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Verify sends the field text as typed, without the trimming and upper-casing that Next
     * applies.
     */
    public void VerifySchool() {
        tvverify.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TOTP = edOTP.getText().toString();
                if (conn) {
                    lGetSchool(TOTP);
                } else {
                    Toast.makeText(getActivity(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void enableVerify() {
        edOTP.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // At 8 or more characters, Verify and Next are enabled; Next's visibility is still
                // left to the checkbox. On any edit, the school label and checkbox are cleared and
                // Next is hidden, so an edited code must be verified again.
                Integer codeLength = 0;

                // For example, 8 characters such as ABCD1234 pass and 7 do not. Next is not
                // disabled in the short branch, but it is hidden a few lines below in either case.
                codeLength = edOTP.getText().toString().length();

                if (codeLength >= 8) {

                    buttonNext.setEnabled(true);
                    tvverify.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    tvverify.setEnabled(true);
                } else {
                    tvverify.setTextColor(getResources().getColor(R.color.colorborder));
                    tvverify.setEnabled(false);
                }
                tvschool.setText("");
                chkconfirmschool.setChecked(false);
                chkconfirmschool.setVisibility(View.GONE);
                buttonNext.setVisibility(View.GONE);
                buttonNext1.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds a new Retrofit RestAdapter against the configured app URL on each call and looks up
     * the school for the given code. Retrofit delivers the callback on the main thread, so the
     * views are changed directly.
     */
    public void lGetSchool(String TCode) {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(AppURL).build();
        GetSchool api = adapter.create(GetSchool.class);
        api.getschool(TCode,
                AppVersion,
                new Callback<Response>() {
                    @Override
                    public void success(Response result, Response response) {
                        BufferedReader reader = null;
                        try {
                            reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                            // first line is the school name, or "-1" for an unknown code
                            webresult = reader.readLine();
                            reader.close();
                            // A reply of "-1" hides the checkbox and shows an error in red. Any
                            // other line is taken as the school name and reveals the checkbox,
                            // which must be ticked before Next appears. An empty body makes
                            // readLine return null, so this comparison throws; the catch below
                            // prints it and leaves the label and checkbox unchanged.
                            if (webresult.equalsIgnoreCase("-1")) {
                                chkconfirmschool.setVisibility(View.GONE);
                                tvschool.setText("Invalid Teacher's Code");
                                tvschool.setTextColor(getResources().getColor(R.color.colorRed));
                            } else {
                                chkconfirmschool.setVisibility(View.VISIBLE);
                                tvschool.setText(webresult);
                                tvschool.setTextColor(getResources().getColor(R.color.colorAccent));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // Any Retrofit failure, including an HTTP error status, is reported as a
                        // connection problem.
                        Toast.makeText(getActivity(), "Please Check Internet Connection", Toast.LENGTH_LONG).show();
                    }
                });

    }

    /**
     * Posts the teacher's code for the current user to UpdateTeacherCode.php off the main thread
     * while a non-cancelable spinner dialog blocks the screen. On success, the code is saved
     * locally.
     */
    public class UpdateOTPPostRequest extends AsyncTask<String, Void, String> {

        /**
         * The dialog is created with the fragment's activity when the task object is built, so the
         * task must be constructed while the fragment is attached.
         */
        private ProgressDialog dialog = new ProgressDialog(getActivity());

        protected void onPreExecute() {
            dialog.setMessage("Please Wait...");
            dialog.setIndeterminate(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... param) {

            String result = null, webAddressToPost = null;
            HttpURLConnection urlConnection = null;

            try {
                Globals service = new Globals(getActivity());
                // Parameters travel in the query string. TCode is URL-encoded, while StudId and
                // AppVersion are appended as they are; for example, code AB12CD34 for user 7 gives
                // ?TCode=AB12CD34&StudId=7&AppVersion= followed by the version.
                webAddressToPost = service.app_url + "UpdateTeacherCode.php" +
                        "?TCode=" + URLEncoder.encode(TeacherOTP, "UTF-8") + "&StudId=" + lUID + "&AppVersion=" + AppVersion;
                URL url = new URL(webAddressToPost);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                // The POST body is left empty. The writer is only flushed, so the output stream is
                // opened before the response is read.
                OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                writer.flush();
                // Any status other than 200 becomes an exception, which the catch below prints.
                // The task therefore returns null for HTTP errors as well as for network failures.
                int statusCode = urlConnection.getResponseCode();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;
                    // keep only the last line of the response
                    while ((line = r.readLine()) != null) {
                        result = line;
                    }
                } else {
                    throw new IOException("Invalid response from server: " + statusCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The connection is released on every path, whether the request succeeded or
                // failed.
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return result;
        }

        protected void onPostExecute(String result) {

            // The raw server reply is shown first, and the dialog is dismissed before the outcome
            // is judged.
            Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            // A null result or a reply of "-1" counts as failure, and nothing is saved.
            if (result == null || (result.equalsIgnoreCase("-1"))) {
                Toast.makeText(getActivity(), "Unable to Update Teacher Code...", Toast.LENGTH_SHORT).show();
            } else {
                // The code is read again from the field, saved against the same user id, and
                // written back in upper case.
                TeacherOTP = edOTP.getText().toString().trim().toUpperCase();
                AllDB db = new AllDB(getActivity());
                db.UpdateTeacherCode(lUID, TeacherOTP);
                // setText fires the enableVerify watcher, which clears the school label, hides the
                // checkbox and Next, and shows Next1. The next line hides Next1 again, so both
                // Next buttons end up hidden.
                edOTP.setText(TeacherOTP);
                Toast.makeText(getActivity(), "Teacher Code Updated Successfully.", Toast.LENGTH_SHORT).show();
                buttonNext1.setVisibility(View.GONE);
            }
        }
    }
}
