/*
 * Collects and validates a student's registration form, optionally resolving a teacher's code to a
 * school name through the Retrofit GetSchool call, then posts everything in the SaveProfile
 * AsyncTask. onClick copies the form values into fields on the main thread, and doInBackground
 * reads them from there. A positive id in the server's first reply line is stored locally with the
 * AppSettings values and SP_ACYear, and InitializeActivity is opened. Any other reply leaves the
 * user on the form with a toast.
 */
package dravadex.geosurvey2022.Activities.Profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravadex.geosurvey2022.Activities.Login.InitializeActivity;
import dravadex.geosurvey2022.Activities.Settings.VerifyChar;
import dravadex.geosurvey2022.Interfaces.GetSchool;
import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.Connectivity;
import dravadex.geosurvey2022.comman.GetAppVersion;
import dravadex.geosurvey2022.comman.GetSetACYear;
import dravadex.geosurvey2022.comman.GetSetMobileNo;
import dravadex.geosurvey2022.comman.Globals;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registers a new student: the profile form is posted with the stored mobile number to
 * SaveStudentProfile.php, which answers the new StudentId or -1.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {

    EditText edName, edOTP, edRollNo, edMailId, edDivision;
    Spinner spnStreamId, spnMediumId, spinnerACYear;
    Button buttonNext, buttonNext1, buttonClose;
    TextView tvschool, tvverify;
    CheckBox chkconfirmschool;
    Connectivity connectivity;
    Boolean conn;
    /**
     * Snapshots of the form taken in onClick; SaveProfile reads these, not the views, so the
     * posted values are those from the last tap.
     */
    String MobileNo = "", Name = "", RollNo = "", MailId = "", Division = "", TeacherOTP = "";
    /**
     * Stream and Medium hold spinner positions, with 0 meaning nothing chosen; ACYear holds the
     * four-digit year parsed from the year spinner.
     */
    Integer Stream = 0, Medium = 0, ACYear = 0;
    /**
     * webresult keeps the last line returned by the school lookup.
     */
    String AppVersion = "", AppURL = "", webresult = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        setContentView(R.layout.activity_fragprofile);
        // Base URL for the Retrofit school lookup; SaveProfile builds its own URL from a new
        // Globals instance.
        AppURL = new Globals(this).app_url;
        AppVersion = new GetAppVersion().getversioninformation(ProfileActivity.this);
        // Read once here and posted unencoded as the Mobile parameter.
        MobileNo = new GetSetMobileNo().getMobileNo(ProfileActivity.this, "SP_MobileNo");

        edName = findViewById(R.id.edName);
        spnStreamId = findViewById(R.id.spinner1);
        spnMediumId = findViewById(R.id.spinner2);
        spinnerACYear = findViewById(R.id.spinnerACYear);
        edRollNo = findViewById(R.id.edRollNo);
        edMailId = findViewById(R.id.edMailId);
        edDivision = findViewById(R.id.edDivision);
        edOTP = findViewById(R.id.edOTP);
        tvverify = findViewById(R.id.tvverify);
        tvschool = findViewById(R.id.tvschool);
        chkconfirmschool = findViewById(R.id.chkconfirmschool);
        buttonNext = findViewById(R.id.buttonNext);
        buttonNext1 = findViewById(R.id.buttonNext1);
        buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setVisibility(View.GONE);

        //****School handed in by GetSchools*****************************
        String TSschool = getIntent().getStringExtra("TSschool");
        // A null or "-1" school leaves the school text and checkbox as the layout defines them,
        // and the user can still verify a code through tvverify.
        if (TSschool != null && !TSschool.equalsIgnoreCase("-1")) {
            tvschool.setText(TSschool);
            chkconfirmschool.setVisibility(View.VISIBLE);
        }

        chkconfirmschool.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The checkbox decides which Next button is visible, but both share this
                // activity's onClick, so the check there is what actually blocks an unconfirmed
                // code.
                if (chkconfirmschool.isChecked()) {
                    buttonNext1.setVisibility(View.GONE);
                    buttonNext.setVisibility(View.VISIBLE);
                } else {
                    buttonNext1.setVisibility(View.VISIBLE);
                    buttonNext.setVisibility(View.GONE);
                }
            }
        });
        tvverify.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                connectivity = new Connectivity();
                conn = connectivity.isConnected(ProfileActivity.this);
                if (conn) {
                    // The lookup sends the code as typed, while the saved TeacherOTP is
                    // upper-cased in onClick.
                    lGetSchool(edOTP.getText().toString().trim());
                } else {
                    Toast.makeText(ProfileActivity.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        buttonNext.setOnClickListener(this);
        buttonNext1.setOnClickListener(this);
    }

    //****Check the form, then save the profile on the server****************************
    public void onClick(View v) {
        Name = edName.getText().toString().trim();
        RollNo = edRollNo.getText().toString().trim();
        MailId = edMailId.getText().toString().trim();
        Division = edDivision.getText().toString().trim();
        TeacherOTP = edOTP.getText().toString().trim().toUpperCase();
        Stream = spnStreamId.getSelectedItemPosition();
        Medium = spnMediumId.getSelectedItemPosition();

        // Checks run in order, and only the first failing one is reported per tap.
        if (Name.equalsIgnoreCase("") || !new VerifyChar().IsAlphaStr(Name)) {
            edName.setError("Please Enter Name (letters only)");
        } else if (Stream == 0 || Medium == 0 || spinnerACYear.getSelectedItemPosition() == 0) {
            Toast.makeText(ProfileActivity.this, "Please Select Stream, Medium and Academic Year", Toast.LENGTH_SHORT).show();
        } else if (RollNo.equalsIgnoreCase("")) {
            edRollNo.setError("Please Enter Roll No");
        } else if (Division.equalsIgnoreCase("")) {
            edDivision.setError("Please Enter Division");
        } else if (!TeacherOTP.equalsIgnoreCase("") && !chkconfirmschool.isChecked()) {
            edOTP.setError("Please Verify Teacher's Code");
        } else {
            // "2025-26" -> 2025
            ACYear = Integer.parseInt(spinnerACYear.getSelectedItem().toString().substring(0, 4));
            connectivity = new Connectivity();
            conn = connectivity.isConnected(ProfileActivity.this);
            if (conn) {
                new SaveProfile().execute();
            } else {
                Toast.makeText(ProfileActivity.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //****Teacher's code to school name, or -1 for an unknown code*****************************
    public void lGetSchool(String TCode) {
        // A new RestAdapter is built for each lookup; its callbacks run on the main thread, so
        // they can change the views directly.
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(AppURL).build();
        GetSchool api = adapter.create(GetSchool.class);
        api.getschool(TCode, AppVersion, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                    // Only the first line of the body is read; an empty body gives null, and the
                    // resulting NullPointerException is caught and only logged, leaving the screen
                    // unchanged.
                    webresult = reader.readLine();
                    // -1 marks an unknown code: the checkbox is hidden and the text turns red; any
                    // other line is taken as the school name and shown in the accent colour.
                    if (webresult.equalsIgnoreCase("-1")) {
                        chkconfirmschool.setVisibility(View.GONE);
                        tvschool.setText("Invalid Teacher's Code");
                        tvschool.setTextColor(getResources().getColor(R.color.colorRed));
                    } else {
                        chkconfirmschool.setVisibility(View.VISIBLE);
                        tvschool.setText(webresult);
                        tvschool.setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Toast.makeText(ProfileActivity.this, "Please Check Internet Connection", Toast.LENGTH_LONG).show();
            }
        });
    }

    //*********Async Class for saving the profile on the server********************************
    public class SaveProfile extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog = new ProgressDialog(ProfileActivity.this);

        protected void onPreExecute() {
            dialog.setMessage("Please Wait...");
            // Not cancelable, so the user stays on the dialog until onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            String result = null;
            HttpURLConnection connection = null;
            try {
                String AndroidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                // Free-text fields are URL-encoded, so a roll number "A 12" is sent as A+12; the
                // mobile number, numeric values, device id and version are appended as they are.
                String POST_PARAMS = "Mobile=" + MobileNo + "&StudName=" + URLEncoder.encode(Name, "UTF-8")
                        + "&Stream=" + Stream + "&Medium=" + Medium + "&ACYear=" + ACYear
                        + "&RollNo=" + URLEncoder.encode(RollNo, "UTF-8") + "&MailId=" + URLEncoder.encode(MailId, "UTF-8")
                        + "&Division=" + URLEncoder.encode(Division, "UTF-8") + "&TCode=" + URLEncoder.encode(TeacherOTP, "UTF-8")
                        + "&AndroidId=" + AndroidId + "&AppVersion=" + AppVersion;
                URL url = new URL(new Globals(ProfileActivity.this).app_url + "SaveStudentProfile.php");
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new BufferedOutputStream(connection.getOutputStream()), "UTF-8"));
                writer.write(POST_PARAMS);
                writer.flush();
                // Any status other than 200 becomes an IOException, which the catch logs, so the
                // method returns null.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Invalid response from server: " + connection.getResponseCode());
                }
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                // Only the first line of the reply is read.
                result = br.readLine();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null)
                    connection.disconnect();
            }
            return result;
        }

        protected void onPostExecute(String result) {
            dialog.dismiss();
            Integer StudentId = 0;
            try {
                // A null result or non-numeric text throws here and leaves StudentId at 0; both
                // that and a -1 reply end at the failure toast below.
                StudentId = Integer.parseInt(result.trim());
            } catch (Exception ex) {
            }
            if (StudentId <= 0) {
                Toast.makeText(ProfileActivity.this, "Unable to Save Profile...", Toast.LENGTH_SHORT).show();
                return;
            }
            //****Store the student and the settings as OTPActivity.doLogin does****************
            AllDB dbb = new AllDB(ProfileActivity.this);
            dbb.InsertStudent(StudentId, MobileNo, Name, Stream, Medium, RollNo, MailId, Division, TeacherOTP, 1);
            SharedPreferences.Editor editor = getSharedPreferences("AppSettings", MODE_PRIVATE).edit();
            editor.putInt("SP_UID", StudentId);
            // Medium spinner position 1 is stored as SurveyMedium 0, the value DataExportActivity
            // reads to pick the Dev texts; positions 2 and above store 1.
            editor.putInt("SurveyMedium", Medium == 1 ? 0 : 1);
            editor.apply();
            new GetSetACYear().setACYear(ProfileActivity.this, "SP_ACYear", ACYear);
            // No Downloadresponse extra is set, so InitializeActivity goes straight to
            // MainActivity without fetching earlier responses.
            Intent intent = new Intent(ProfileActivity.this, InitializeActivity.class);
            startActivity(intent);
        }
    }
}
