/*
 * Shows the signed-in user's stored profile as read-only fields and lets them enter, verify and
 * save a teacher code. onCreate reads the user id from shared preferences, loads that user's
 * profile row from the local database and attaches the listeners. The code field's watcher enables
 * the verify link once the text reaches eight characters, and it clears any earlier verification
 * on every edit. Verifying calls a Retrofit service that returns a school name or "-1", and a
 * school name reveals a confirmation checkbox that switches between the two next buttons. The
 * visible next button posts the code on a background task and, for any reply other than "-1",
 * saves it locally and opens MainActivity.
 */
package dravadex.geosurvey2022.Activities.Dashboard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UpdateTeacherOTPActivity extends AppCompatActivity {

    EditText edName, edRollNo, edMailId, edDivision, edOTP, edStream, edMedium, edACYear;
    TextView tvverify, tvschool;
    /**
     * ACYear is passed straight to setSelection, so after onCreate adjusts it, it acts as a
     * spinner position. lUID stays 0 when no user id is saved.
     */
    Integer ACYear, lUID=0;
    URL url;
    /**
     * TeacherOTP holds the saved code and, later, the code being submitted. TOTP keeps the text
     * last sent for verification. The empty defaults stay in place when no profile row is found,
     * which leaves the code field editable.
     */
    String MobileNo="", Name="", Division="", RollNo="", MailId="", TeacherOTP="", TOTP="";
    Spinner spinnerACYear, spnMediumId, spnStreamId;
    Integer Stream=0, Medium=0;
    Connectivity connectivity;
    String webresult = "";
    /**
     * Sampled once in onCreate. Both network actions check this stored value, not the connection
     * state at the moment of the tap.
     */
    Boolean conn;
    CheckBox chkconfirmschool;
    Button buttonNext, buttonNext1, buttonClose;
    long MediumId=0, StreamNo;
    String AppVersion="", AppURL="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_teacher_otp);

        AllDB dbadapter = new AllDB(UpdateTeacherOTPActivity.this);
        // getIntSP returns 0 for a missing key, so a user with no saved id looks up profile id 0.
        lUID = getIntSP("SP_UID");
        AppURL = new Globals(this).app_url;
        AppVersion = new GetAppVersion().getversioninformation(this);
        ACYear = new GetSetACYear().getACYear(UpdateTeacherOTPActivity.this,"SP_ACYear");
        // A stored value of 2025 becomes position 1 before it is used to select the year spinner
        // item. Any other value is used unchanged as the position.
        if(ACYear== 2025){
            ACYear=1;
        }
        connectivity = new Connectivity();
        conn = connectivity.isConnected(UpdateTeacherOTPActivity.this);

        edName = findViewById(R.id.edName);
        spnStreamId = findViewById(R.id.spinner1);
        spnMediumId = findViewById(R.id.spinner2);
        spinnerACYear = findViewById(R.id.spinnerACYear);
        edRollNo = findViewById(R.id.edRollNo);
        edMailId = findViewById(R.id.edMailId);
        edDivision = findViewById(R.id.edDivision);
        edOTP = findViewById(R.id.edOTP);
        tvverify = findViewById(R.id.tvverify);
        edStream = findViewById(R.id.edStream);
        edMedium = findViewById(R.id.edMedium);
        edACYear = findViewById(R.id.edACYear);
        buttonNext = findViewById(R.id.buttonNext);
        buttonNext1 = findViewById(R.id.buttonNext1);
        buttonClose = findViewById(R.id.buttonClose);
        chkconfirmschool = findViewById(R.id.chkconfirmschool);
        tvschool = findViewById(R.id.tvschool);

        // Columns are read by position, from 0 to 7. If the cursor has several rows, each one
        // overwrites the fields, so the last row wins. A null cursor or an empty result keeps the
        // defaults.
        Cursor cProfile = dbadapter.GetProfile(lUID);
        if (cProfile != null) {
            if (cProfile.getCount() > 0) {
                cProfile.moveToFirst();
                do {
                    // get the data into class variables
                    MobileNo = (cProfile.getString(0));
                    Name = (cProfile.getString(1));
                    Stream = (cProfile.getInt(2));
                    Medium = (cProfile.getInt(3));
                    RollNo = (cProfile.getString(4));
                    MailId = (cProfile.getString(5));
                    Division = (cProfile.getString(6));
                    TeacherOTP = (cProfile.getString(7));
                } while (cProfile.moveToNext());
            }
            cProfile.close();
        }

        edName.setText(Name);
        edRollNo.setText(RollNo);
        edMailId.setText(MailId);
        edDivision.setText(Division);
        // The text watcher is not attached yet, so filling the field here does not trigger the
        // reset in enableVerify.
        edOTP.setText(TeacherOTP.toUpperCase());

        // The stored stream and medium integers are used directly as spinner positions.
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
        // The spinners stay hidden and only supply their selected labels. Those labels are copied
        // into the read-only text fields that are shown instead.
        edStream.setText(spnStreamId.getSelectedItem().toString());
        edMedium.setText(spnMediumId.getSelectedItem().toString());
        edACYear.setText(spinnerACYear.getSelectedItem().toString());

        // TYPE_NULL stops keyboard entry, so these fields are display-only.
        edName.setInputType(InputType.TYPE_NULL);
        edRollNo.setInputType(InputType.TYPE_NULL);
        edMailId.setInputType(InputType.TYPE_NULL);
        edDivision.setInputType(InputType.TYPE_NULL);
        edStream.setInputType(InputType.TYPE_NULL);
        edMedium.setInputType(InputType.TYPE_NULL);
        edACYear.setInputType(InputType.TYPE_NULL);

        // This sets the starting button state from the checkbox as the layout creates it. The
        // checkbox listener below keeps the same pairing on each tap.
        if (chkconfirmschool.isChecked()){
            buttonNext1.setVisibility(View.GONE);
            buttonNext.setVisibility(View.VISIBLE);
        } else {
            buttonNext1.setVisibility(View.VISIBLE);
            buttonNext.setVisibility(View.GONE);
        }

        chkconfirmschool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkconfirmschool.isChecked()){
                    buttonNext1.setVisibility(View.GONE);
                    buttonNext.setVisibility(View.VISIBLE);
                } else {
                    buttonNext1.setVisibility(View.VISIBLE);
                    buttonNext.setVisibility(View.GONE);
                }
            }
        });

        // enableVerify runs after the field was pre-filled, for the reason given at the setText
        // above. VerifySchool only attaches a click listener.
        enableVerify();
        VerifySchool();
        // This runs after the checkbox branch above and overrides its button visibility. Once a
        // code is stored, both buttons and the verify link are hidden and the code field is locked.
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
    }

    /**
     * Only attaches the click handler. Each tap creates a new task, because an AsyncTask instance
     * can be executed only once.
     */
    public void UpdateTeacherCode() {
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(conn){
                    new UpdateOTPPostRequest().execute();
                } else {
                    Toast.makeText(UpdateTeacherOTPActivity.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Sends the entered code to the server off the UI thread. It shows a blocking spinner while
     * the request runs, and on success it records the code locally and moves to MainActivity.
     */
    public class UpdateOTPPostRequest extends AsyncTask<String, Void, String> {

        /**
         * The dialog is built when the task is constructed, on the UI thread, and cannot be
         * cancelled by the user.
         */
        private ProgressDialog dialog = new ProgressDialog(UpdateTeacherOTPActivity.this);
        @Override
        protected void onPreExecute() {
            dialog.setMessage("Please Wait...");
            dialog.setIndeterminate(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.show();
        }

        // automatically done on worker thread (separate from UI thread)
        protected String doInBackground(final String... args) {
            String result = null;
            HttpURLConnection urlConn = null;
            try {
                // The code is trimmed and upper-cased, so " ab12cd34 " is sent as "AB12CD34".
                TeacherOTP = edOTP.getText().toString().trim().toUpperCase();
                Globals globals = new Globals(UpdateTeacherOTPActivity.this);
                // The code, the user id and the app version all travel in the query string.
                URL url = new URL(globals.app_url + "UpdateTeacherCode.php?TCode=" + TeacherOTP + "&StudId=" + lUID + "&AppVersion=" + AppVersion);
                urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setRequestMethod("POST");
                OutputStream os = new BufferedOutputStream(urlConn.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // Nothing is written before the flush, so the POST body is empty.
                writer.flush();
                int statusCode = urlConn.getResponseCode();
                // A non-200 status is thrown and then caught below, so result stays null and
                // onPostExecute reports failure.
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Invalid response from server: " + statusCode);
                }
                else {
                    BufferedReader rd = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                    String line;
                    // Only the last line of the reply is kept. An empty body leaves result null.
                    while ((line = rd.readLine()) != null)
                    {
                        result = line;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConn != null)
                    try {
                        urlConn.disconnect();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                Toast.makeText(UpdateTeacherOTPActivity.this, result, Toast.LENGTH_SHORT).show();

                // The dialog is closed before the result is checked, so it also closes when result
                // is null.
                dialog.dismiss();
                // A null result (network or HTTP failure) and "-1" count as failure, leaving the
                // local record unchanged. Any other reply is treated as success.
                if (result == null || result.equalsIgnoreCase("-1")) {
                    Toast.makeText(UpdateTeacherOTPActivity.this, "Unable to Update Teacher Code...", Toast.LENGTH_SHORT).show();
                } else {
                    // The field is read again here, so the saved value is whatever the field holds
                    // when the reply arrives.
                    TeacherOTP = edOTP.getText().toString().trim().toUpperCase();
                    AllDB dbadapter = new AllDB(UpdateTeacherOTPActivity.this);
                    dbadapter.UpdateTeacherCode(lUID,TeacherOTP);
                    edOTP.setText(TeacherOTP);
                    Toast.makeText(UpdateTeacherOTPActivity.this, "Teacher Code Updated Successfully.", Toast.LENGTH_SHORT).show();
                    buttonNext1.setVisibility(View.GONE);
                    // Successful saves open MainActivity with a new intent. Failures stay on this
                    // screen.
                    Intent intent = new Intent(UpdateTeacherOTPActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Reads from the private "AppSettings" preferences file. It returns 0 when the key is absent.
     */
    public int getIntSP(String attribute) {
        SharedPreferences sp = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return sp.getInt(attribute, 0);
    }

    /**
     * Only wires the close button, which starts MainActivity with no other action.
     */
    public void ViewProfile() {
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdateTeacherOTPActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends the raw field text, without the trim and upper-casing that the save path applies.
     */
    public void VerifySchool() {
        tvverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TOTP = edOTP.getText().toString();
                if(conn){
                    lGetSchool(TOTP);
                } else {
                    Toast.makeText(UpdateTeacherOTPActivity.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void enableVerify() {
        edOTP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Integer codeLength = edOTP.getText().toString().length();
                // With seven characters the link is greyed and disabled, and with eight or more it
                // is enabled. buttonNext is enabled here but stays hidden until a verified school
                // is confirmed.
                if (codeLength >= 8) {
                    buttonNext.setEnabled(true);
                    tvverify.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    tvverify.setEnabled(true);
                }
                else {
                    tvverify.setTextColor(getResources().getColor(R.color.colorborder));
                    tvverify.setEnabled(false);
                }
                // On any edit of the code, the earlier school result and its confirmation are
                // cleared. A stale verification then cannot carry over to an edited code.
                tvschool.setText("");
                chkconfirmschool.setChecked(false);
                chkconfirmschool.setVisibility(View.GONE);
                buttonNext.setVisibility(View.GONE);
                buttonNext1.setVisibility(View.VISIBLE);
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Builds a Retrofit client on the app base URL for each call. The result arrives through the
     * callback rather than as a return value.
     */
    public void lGetSchool(String TOTP) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(AppURL)
                .build();

        GetSchool api = restAdapter.create(GetSchool.class);
        api.getschool(TOTP.toString(), AppVersion, new Callback<Response>() {

            @Override
            public void success(Response result, Response response) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                    // Only the first line of the response body is used as the verdict or the
                    // school name.
                    webresult = reader.readLine();
                    reader.close();

                    // "-1" marks the code as invalid and keeps the checkbox hidden. Any other text
                    // is shown as the school name, and the checkbox is revealed so the user can
                    // confirm it.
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
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // Every failure is reported as a connection problem, whatever its cause.
                Toast.makeText(UpdateTeacherOTPActivity.this,"Please Check Internet Connection",Toast.LENGTH_LONG).show();
            }
        });
    }


}
