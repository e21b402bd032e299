/*
 * Collects the respondent's name and phone number. It either creates a new respondent or, when
 * launched with extra lmode 1, edits the one whose id is stored in AppSettings under
 * ShRespondentId. onCreate first sends the surveyor to MainActivity once the stored response count
 * reaches the question set's survey count, then fills the header from AllDB using the surveyor id
 * SP_UID. onClick validates the name, writes the respondent through AllDB, saves a new id back to
 * AppSettings and the uppercased name to MyPref for SelfieActivity, then moves on through
 * Navigate.
 */
package dravadex.geosurvey2022.Activities.Survey;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import dravadex.geosurvey2022.Activities.Dashboard.MainActivity;
import dravadex.geosurvey2022.Activities.Settings.VerifyChar;
import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.Navigate;

public class RespondentActivity extends AppCompatActivity implements View.OnClickListener {

    private Button mButton;
    EditText editName, editPhoneNo;
    TextView tvQSet, tvStudName;
    String ResName, ResMobile = "", QSetName, StudentName, resname;
    VerifyChar verifyChar;
    /**
     * lMode is 1 when editing an existing respondent and 0 when creating one; RespondentId is used
     * only in edit mode, while lMaxResId holds the id allotted in create mode.
     */
    Integer lUID = 0, lMaxResId = 0, lMode = 0, RespondentId = 0, SurveyMedId = 1;
    String MobileNo = "";
    Integer SurveyCount = 0, ResCount = 0;
    /**
     * The question set is fixed at 1; the survey-count check, title lookup, insert and navigation
     * all use it.
     */
    Integer QSetId = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_respondent);

        //ask for GPS permission
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 10 is not handled in this class, so the dialog's outcome is not acted
            // on here; the location itself is read later by SelfieActivity.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10);
        }

        mButton = findViewById(R.id.buttonStart);
        mButton.setOnClickListener(this);
        editName = findViewById(R.id.editName);
        editPhoneNo = findViewById(R.id.editPhoneNo);

        lUID = getIntSP("SP_UID");
        AllDB db = new AllDB(RespondentActivity.this);

        //---check the survey completed or not ----
        SurveyCount = db.GetQsetSurveyCnt(QSetId);
        ResCount = db.GetResponsesCount(lUID);

        // The dashboard replaces this activity; the rest of onCreate still runs before it closes.
        if (ResCount >= SurveyCount) {
            Intent i = new Intent(RespondentActivity.this, MainActivity.class);
            startActivity(i);
            finish();
        }

        //----check SurveyMedium ----
        SurveyMedId = getSurveyMedium("SurveyMedium");
        // SurveyMedium defaults to 1 when unset, so the Dev title lookup is used only when the
        // setting is explicitly 0.
        if (SurveyMedId == 0) {
            QSetName = db.GetQsetNameDev(QSetId);
        } else {
            QSetName = db.GetQsetName(QSetId);
        }
        tvQSet = findViewById(R.id.tvQSet);
        tvQSet.setText(QSetName);

        Intent oIntent = getIntent();
        lMode = oIntent.getIntExtra("lmode", 0);
        RespondentId = getIntRespondentId("ShRespondentId");
        // In edit mode the saved name and phone are loaded into the fields; the id comes from
        // AppSettings, not from the intent.
        if (lMode == 1) {
            getRespondentdetails(RespondentId);
            mButton.setText("CONTINUE");

        }
        StudentName = db.getStudentName(lUID);
        tvStudName = findViewById(R.id.tvStudName);
        tvStudName.setText("Surveyor : " + StudentName);

        verifyChar = new VerifyChar();

    }

    @Override
    public void onClick(View v) {
        ResName = editName.getText().toString();
        ResMobile = editPhoneNo.getText().toString();

        // The alphabetic check runs before the length check, so an invalid string gets the toast
        // and a short valid one gets the field error; a name needs at least three characters to be
        // saved.
        Boolean blnRes = verifyChar.IsAlphaStr(ResName);

        if (blnRes) {
            AllDB db = new AllDB(RespondentActivity.this);
            if (ResName.length() < 3) {
                editName.setError("Please Enter Name of the Respondent");
            } else {
                // The name is stored uppercased both in the database and in MyPref.
                ResName = ResName.toUpperCase();

                if (lMode == 1) {
                    db.UpdateRespondent(RespondentId, ResName, ResMobile);

                } else {
                    lMaxResId = db.maxRespondentId(lUID);
                    // Ids are scoped per surveyor: the first respondent gets the surveyor id with
                    // 01 appended, e.g. UID 42 gives 4201, and later ones add 1 to the current
                    // maximum, giving 4202 and so on.
                    if (lMaxResId == 0) {
                        lMaxResId = Integer.parseInt(lUID + "01");
                    } else {
                        lMaxResId = lMaxResId + 1;
                    }

                    db.InsertRespondent(lMaxResId, ResName, ResMobile, QSetId);
                    // Storing the new id lets later screens, and this screen in edit mode, read
                    // the same respondent.
                    setIntRespondentId("ShRespondentId", lMaxResId);

                }
                // MyPref's ResName is what SelfieActivity shows as the respondent label.
                SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("ResName", ResName);
                editor.apply();

                Navigate nav = new Navigate();
                Intent nextIntent = nav.toNextIntent(RespondentActivity.this, RespondentActivity.this, QSetId, 0);
                startActivity(nextIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        } else {
            Toast.makeText(this, "Special Characters,Numbers and blank fields are not allowed here", Toast.LENGTH_SHORT).show();
        }
    }

    public int getIntSP(String Key) {
        SharedPreferences pref = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return pref.getInt(Key, 0);
    }

    public void setIntRespondentId(String key, int value) {
        SharedPreferences pref = getSharedPreferences("AppSettings", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Copies the name (column 0) and phone (column 1) from the cursor into the input fields; if
     * several rows come back, the last row's values remain. Exceptions are printed and swallowed,
     * so the close after the try runs for every non-null cursor.
     */
    public void getRespondentdetails(Integer RespondentId) {
        AllDB db = new AllDB(RespondentActivity.this);
        Cursor mcurRes = db.getRespondentdetails(RespondentId);

        if (mcurRes != null) {
            try {
                if (mcurRes.getCount() > 0) {
                    mcurRes.moveToFirst();
                    do {

                        resname = mcurRes.getString(0);
                        MobileNo = mcurRes.getString(1);

                        editName.setText(resname);
                        editPhoneNo.setText(MobileNo);

                        mcurRes.moveToNext();
                    }
                    while (!mcurRes.isAfterLast());
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (IllegalArgumentException illegalExp) {
                illegalExp.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mcurRes.close();
        }
    }

    public int getIntRespondentId(String key) {
        SharedPreferences pref = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return pref.getInt(key, 0);
    }

    @Override
    public void onBackPressed() {
        // Back always starts the dashboard with a reverse slide; super is not called, so the press
        // does not finish this activity.
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The default of 1 means an unset medium selects the non-Dev lookups.
     */
    public int getSurveyMedium(String key) {
        SharedPreferences pref = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return pref.getInt(key, 1);
    }

}
