/*
 * Verifies a one-time code typed for a phone number, confirms that number with the app server and
 * signs the student in. onCreate reads the phone number and expected code from the launching
 * intent, loads the stored push token and device id, and wires up the resend and change-number
 * links. onClick checks the typed code against the expected one and, when online, runs VerifyOTP,
 * which posts the number to the server and handles each record of the resStudent array by its
 * Retval: open the profile screen, ask for confirmation in a dialog, or log in at once. doLogin
 * saves the student locally and in preferences, reports the push token or login status to the
 * server, then opens the initialize or academic-year screen depending on the stored year.
 * chkdupStudent runs the same Retval handling through a Retrofit callback instead of a raw HTTP
 * connection.
 */
package dravadex.geosurvey2022.Activities.Login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravadex.geosurvey2022.Activities.Profile.ProfileActivity;
import dravadex.geosurvey2022.Interfaces.GetDupStudentCnt;
import dravadex.geosurvey2022.Interfaces.SendNotification;
import dravadex.geosurvey2022.Interfaces.UpdateToken;
import dravadex.geosurvey2022.Interfaces.Updatelogout;
import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.Connectivity;
import dravadex.geosurvey2022.comman.GetAppVersion;
import dravadex.geosurvey2022.comman.GetOTP;
import dravadex.geosurvey2022.comman.GetSetACYear;
import dravadex.geosurvey2022.comman.GetSetMobileNo;
import dravadex.geosurvey2022.comman.RandomString;
import dravadex.geosurvey2022.comman.Globals;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OTPActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Base server URL from Globals, filled in onCreate; every Retrofit adapter below uses it as
     * its endpoint, so it must be set before any of them run.
     */
    String AppURL="";
    /**
     * JSON keys read from the server reply: resStudent is the array of records, the rest are
     * fields of each record.
     */
    private static final String TAG_RESULTS = "resStudent";
    private static final String TAG_RESULTS1 = "resACYear";
    private static final String TAG_StudentId = "StudentId";
    private static final String TAG_RollNo = "RollNo";
    private static final String TAG_schoolname = "schoolname";
    private static final String TAG_MailId = "MailId";
    private static final String TAG_MobileNo = "MobileNo";
    private static final String TAG_Medium = "Medium";
    private static final String TAG_Stream = "Stream";
    private static final String TAG_Division = "Division";
    private static final String TAG_TeacherOTP = "TeacherOTP";
    private static final String TAG_Retval = "Retval";
    private static final String TAG_Name = "Name";
    private static final String TAG_ACYear = "ACYear";
    private Button mButton;
    TextView tv1;
    EditText editOTP;
    String edOTP;
    /**
     * HTTP status of the last chkdupStudent reply, kept only for reference.
     */
    Integer statuscode=0;
    String webresult,ResMessage="";
    String PhoneNo="";
    /**
     * Shared by VerifyOTP and chkdupStudent; each reply replaces the array held here.
     */
    JSONArray Studentarray;
    JSONArray ACYeararray;
    /**
     * Expected code passed in by the launching screen under "OTP"; onClick compares the typed code
     * only against this value.
     */
    String OTP;
    /**
     * Push token from the NotiSettings preferences; an empty string makes doLogin call UpdateLogin
     * instead of UpdateToken.
     */
    String Token="";
    String AndroidId="";
    Connectivity connectivity;
    /**
     * Result of the most recent connectivity check; the dialog OK handlers read this stored value
     * rather than checking again.
     */
    Boolean conn;
    String AppVersion="";
    //*************OTP**********************
    static String resendUrl = "";
    /**
     * Static, so this URL and the connection fields below are shared by every instance of the
     * activity and rewritten on each resend request.
     */
    static String verifymainUrl = "";
    static  String authkey="YOUR_MSG91_AUTH_KEY";
    static URL myURL;
    static URLConnection myURLConnection;
    static BufferedReader reader;
    String ResType;
    /**
     * Code most recently made by GenertaeOTP and sent through the resend link.
     */
    String NewOTP="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSupportActionBar returns null when the theme has no action bar, so this line requires
        // a theme that supplies one.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_otp);
        AppURL = new Globals(this).app_url;
        // Version string sent with every server call in this activity.
        AppVersion = new GetAppVersion().getversioninformation(OTPActivity.this);

//**********Declaration for button****************************************************
        mButton =findViewById(R.id.buttonNext);
        mButton.setOnClickListener(this);

        //******Get data passing from other page*********************
        Intent myIntent = getIntent();
        // Both extras must be set by the launching screen; a missing OTP leaves the field null,
        // and equalsIgnoreCase(null) is false, so every typed code then fails the match.
        PhoneNo = myIntent.getStringExtra("phoneNo");
        OTP = myIntent.getStringExtra("OTP");
        // Loaded once here; doLogin later uses this value, not a fresh read.
        Token=getToken("SP_Token");
        AndroidId=getAndroidDeviceId();
        //**TextView assign*****************************
        tv1 = findViewById(R.id.textView1);
        tv1.setText("Verifying "+PhoneNo);
        //****check for connectivity*************************
        connectivity = new Connectivity();
        conn = connectivity.isConnected(this);
        // Only warns; the resend and change-number listeners below are still attached when
        // offline.
        if (!conn) {
            Toast.makeText(OTPActivity.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
        resendotp();
        ChangePhnNo();
    }
    //****Check Validation for Otp verification***************************************************
    public void onClick(View v){
        // The field is looked up again on each click and the text is trimmed, so surrounding
        // spaces do not count toward the four characters.
        editOTP=findViewById(R.id.editOTP);
        edOTP=editOTP.getText().toString().trim();

        // Example: "12" has length 2 and gets this error; any entry of four or more characters
        // moves on to the match check.
        if(edOTP.length()<4) {
            editOTP.setError("Please Enter Four Digit OTP");
        }
        else if((!edOTP.equalsIgnoreCase(OTP)))
        {
            // The match ignores case, so "ab12" is accepted when the expected code is "AB12".
            editOTP.setError("OTP Not Matched");
        }
        else
        {
            // Connectivity is checked again at submit time, since the value from onCreate may be
            // stale.
            connectivity = new Connectivity();
            conn = connectivity.isConnected(OTPActivity.this);
            if (conn) {
                // Sends the phone number from the intent and the device id, not the typed code;
                // the code was already checked locally above.
                new VerifyOTP(this, OTPActivity.this,PhoneNo,AndroidId).execute();
            } else {
                Toast.makeText(OTPActivity.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //*********Async Class for Verifying OTP********************************************************************************
    public class VerifyOTP extends AsyncTask<Void, Void, Void> {

        /**
         * Context and Activity both come from the enclosing activity in onClick; the activity is
         * used to read Globals.
         */
        private Context mContext;
        private Activity mActivity;
        private String mMobile;
        private String mAndroidId;
        /**
         * Form body built once in the constructor, shaped as
         * Mobile=<phone>&AndroidId=<id>&AppVersion=<version>.
         */
        String POST_PARAMS="";
        private ProgressDialog processDialog;
        private JSONArray restulJsonArray;
        /**
         * Stays 0 unless the whole reply is read without an exception; onPostExecute shows the
         * connectivity toast while it is 0.
         */
        private int success = 0;
        public VerifyOTP(Context context, Activity activity,String Mobile,String AndroidId) {
            mContext = context;
            mActivity = activity;
            mMobile = Mobile;
            mAndroidId = AndroidId;
            POST_PARAMS= "Mobile="+mMobile+"&AndroidId="+mAndroidId+"&AppVersion="+AppVersion;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
                    /* to show dialog box with text Please wait */
            processDialog=new ProgressDialog(mContext);
            processDialog.setMessage("Please  Wait ...");
            // Not cancelable, so the user cannot touch the screen until onPostExecute dismisses
            // it.
            processDialog.setCancelable(false);
            processDialog.show();
        }
        @Override
        protected Void doInBackground(Void... args) {
            HttpURLConnection connection=null;
            try {
                Globals gobVar= new Globals(mActivity);
                // The endpoint is the server base URL plus the script name, read here from Globals
                // rather than from AppURL.
                URL url = new URL(gobVar.app_url+"ChkStudentRegistered.php");
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");

                BufferedOutputStream os = new BufferedOutputStream(connection.getOutputStream());

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(POST_PARAMS);
                // The body must be flushed before getResponseCode, which sends the request and
                // waits for the reply.
                writer.flush();
                //Get response
                int responseCode=connection.getResponseCode();

                // Any status other than 200 is thrown, caught below and logged, so success stays 0
                // and the user sees the connectivity toast.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Invalid response from server: " + responseCode);
                }
                BufferedReader br=new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String readLine=null;
                // Each reply line is parsed as its own JSON object; the loop ends only when
                // readLine returns null at end of stream.
                while (true) {
                    readLine = br.readLine();
                    if (readLine != null) {
                        JSONObject jsonObject = new JSONObject(readLine);
                        Studentarray = jsonObject.getJSONArray(TAG_RESULTS);

                        for (int i = 0; i < Studentarray.length(); i++) {
                            JSONObject c = Studentarray.getJSONObject(i);
                            // Retval picks the path: 1 opens the profile screen, 5000 asks for
                            // confirmation in a dialog, and any other value logs in at once.
                            int Retval = c.getInt(TAG_Retval);
                            if (Retval == 1)
                            {
                                GetSetMobileNo setMob = new GetSetMobileNo();
                                // Stores the number the user entered, not one from the reply.
                                setMob.setMobileNo(OTPActivity.this, "SP_MobileNo", PhoneNo);
                                Intent intent = new Intent(OTPActivity.this, ProfileActivity.class);
                                startActivity(intent);
                            }
                            else if (Retval == 5000)
                            {
                                final Integer StudentId = c.getInt(TAG_StudentId);
                                final String MobileNo = c.getString(TAG_MobileNo);
                                final String Name = c.getString(TAG_Name);
                                final long Stream = c.getLong(TAG_Stream);
                                final long Medium = c.getLong(TAG_Medium);
                                final String RollNo = c.getString(TAG_RollNo);
                                final String MailId = c.getString(TAG_MailId);
                                final String Division = c.getString(TAG_Division);
                                final String TeacherOTP = c.getString(TAG_TeacherOTP);
                                // The academic year arrives as a string; a value that does not
                                // parse, such as "abc", leaves ACYear at 0, which later sends
                                // doLogin to ACYearActivity.
                                String Ac = c.getString(TAG_ACYear);
                                //****Set Year to SP*****************************
                                Integer ACYear;
                                ACYear = 0;
                                try {
                                    ACYear = Integer.parseInt(Ac);
                                } catch (Exception ex) {

                                }
                                GetSetACYear setYear = new GetSetACYear();
                                // Must be stored before doLogin runs, since doLogin reads the year
                                // back from preferences to choose the next screen.
                                setYear.setACYear(OTPActivity.this, "SP_ACYear", ACYear);

                                GetSetMobileNo setMobN = new GetSetMobileNo();
                                // Stores the number from the server record, which replaces any
                                // number saved earlier under the same key.
                                setMobN.setMobileNo(OTPActivity.this, "SP_MobileNo", MobileNo);

                                // Dialogs must be created and shown on the UI thread
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Dialog dialog1 = new Dialog(OTPActivity.this);
                                        dialog1.setContentView(R.layout.alertnoti);
                                        Button dialogBtnOK = dialog1.findViewById(R.id.dialogButtonOK);
                                        Button dialogBtncancel = dialog1.findViewById(R.id.dialogButtonCancel);
                                        dialogBtnOK.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                // Uses the connectivity result stored at the last
                                                // check; a connection lost since then is not
                                                // detected here.
                                                if (conn) {
                                                    // The notification request is sent before login, and
                                                    // both start without waiting for each other.
                                                    SendNotification(StudentId);
                                                    doLogin(StudentId,MobileNo, Name, Stream, Medium, RollNo, MailId, Division, TeacherOTP);
                                                } else {
                                                    Toast.makeText(OTPActivity.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                        dialogBtncancel.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                // Cancel returns to phone number entry without
                                                // storing login data, though the year and number
                                                // saved above remain in preferences.
                                                Intent intent = new Intent(OTPActivity.this, PhoneNoActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                                        dialog1.show();
                                    }
                                });
                            }
                            else
                            {
                                Integer StudentId = c.getInt(TAG_StudentId);
                                String MobileNo = c.getString(TAG_MobileNo);
                                String Name = c.getString(TAG_Name);
                                long Stream = c.getLong(TAG_Stream);
                                long Medium = c.getLong(TAG_Medium);
                                String RollNo = c.getString(TAG_RollNo);
                                String MailId = c.getString(TAG_MailId);
                                String Division = c.getString(TAG_Division);
                                String TeacherOTP = c.getString(TAG_TeacherOTP);
                                String Ac = c.getString(TAG_ACYear);
                                //****Set Year to SP*****************************
                                Integer ACYear;
                                ACYear = 0;
                                try {
                                    ACYear = Integer.parseInt(Ac);
                                } catch (Exception ex) {

                                }
                                GetSetACYear setYear = new GetSetACYear();
                                setYear.setACYear(OTPActivity.this, "SP_ACYear", ACYear);

                                GetSetMobileNo setMobN = new GetSetMobileNo();
                                setMobN.setMobileNo(OTPActivity.this, "SP_MobileNo", MobileNo);

                                // Any other Retval logs in directly with the record's fields, with
                                // no confirmation step.
                                doLogin(StudentId, MobileNo, Name, Stream, Medium, RollNo, MailId, Division, TeacherOTP);
                            }
                        }
                    }
                    else{
                        // Reached only after every line was read and handled without an exception.
                        success = 1;
                        break;
                    }
                }
            } catch (Exception e) {
                // Parse errors, missing keys and network failures all end here and are only
                // logged; the finally block still closes the connection.
                e.printStackTrace();
            } finally {
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed whether or not verification succeeded.
            if (processDialog.isShowing()) {
                processDialog.dismiss();

            }
            if (success == 0) {
                Toast.makeText(OTPActivity.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
    //*******************************OTP SMS***********************************************************
    public class ResendOTPRequest extends AsyncTask<String, Void, String> {

        /**
         * Created with the activity as context when the task object is built, before onPreExecute
         * shows it.
         */
        private ProgressDialog dialog = new ProgressDialog(OTPActivity.this);

        @Override
        protected void onPreExecute() {
            // Start Progress Dialog (Message)
            dialog.setMessage("Please Wait...");
            dialog.setIndeterminate(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String responseString;
            // Cleared before being rebuilt, since the static field keeps the previous request's
            // URL.
            resendUrl = "";

            // The country prefix 91 is placed before the stored number, so a PhoneNo of "12345"
            // becomes mobile=9112345.
            String mobile = "mobile=" + "91"+PhoneNo;
            String authKey = "&authkey=" + authkey;

            resendUrl = "https://api.msg91.com/api/v5/otp/retry?"+mobile+authKey;

            try {
                myURL = new URL(resendUrl);
                myURLConnection = myURL.openConnection();
                myURLConnection.connect();
                reader = new BufferedReader(new InputStreamReader(
                        myURLConnection.getInputStream()));

                // Only the first line of the reply is read; it is expected to hold the whole JSON
                // object.
                responseString = reader.readLine();

                reader.close();

            } catch (IOException e) {
                // On a network error the exception message becomes the result; onPostExecute then
                // fails to parse it as JSON and shows the parse error instead.
                responseString = e.getMessage();
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {

            // Close progress dialog
            dialog.dismiss();

            try {
                JSONObject jsonObject = new JSONObject(result);
                // Both branches show the server's message; ResType only decides which branch runs.
                ResType = jsonObject.getString("type");
                if (ResType.equalsIgnoreCase("success")) {
                    ResMessage = jsonObject.getString("message");
                    Toast.makeText(OTPActivity.this, ResMessage, Toast.LENGTH_SHORT).show();
                } else {
                    ResMessage = jsonObject.getString("message");
                    Toast.makeText(OTPActivity.this, ResMessage, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                // A reply that is not JSON or lacks "type" or "message" lands here and its error
                // message is shown.
                ResMessage = ex.getMessage();
                Toast.makeText(OTPActivity.this, ResMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
    //*************************************************************************************************
    public void resendotp()
    {
        TextView tvResend;
        // Attaches the resend handler to the resend text view.
        tvResend = findViewById(R.id.textResend);
        tvResend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                connectivity = new Connectivity();
                conn = connectivity.isConnected(OTPActivity.this);
                if (conn) {
                    // Each click makes a new four-character alphanumeric code and stores it in
                    // NewOTP.
                    NewOTP=GenertaeOTP();
                    GetOTP otpSender = new GetOTP(OTPActivity.this);
                    // Sends the new code to the same phone number through GetOTP; the expected
                    // code in OTP is not changed here.
                    otpSender.lGetOTP(PhoneNo, 1, NewOTP);
                } else {
                    Toast.makeText(OTPActivity.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    //**************Change Phone No*******************************************************************
    public void ChangePhnNo()
    {
        TextView tvChange;
        // Attaches a handler to the change-number text view that opens the phone number entry
        // screen.
        tvChange=findViewById(R.id.textChangeNo);
        tvChange.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This activity is not finished, so it stays on the back stack beneath
                // PhoneNoActivity.
                Intent intent = new Intent(OTPActivity.this, PhoneNoActivity.class);
                startActivity(intent);
            }
        });
    }
    //***********Generate OTP******************************************************************
    public String GenertaeOTP()
    {
        // Letters and digits, four characters long; the result is both stored in NewOTP and
        // returned.
        String PassowrdStr = new RandomString().getAlphaNumericString(4);
        NewOTP=PassowrdStr;
        return NewOTP;
    }

    public void chkdupStudent(String Phone,String AndroidID)
    {

        // A new Retrofit adapter is built for each call, using AppURL as the base endpoint.
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(AppURL)
                .build();
        GetDupStudentCnt api = adapter.create(GetDupStudentCnt.class);

        // Sends the phone number, device id and app version; Retrofit's Android callbacks run on
        // the main thread, so dialogs and toasts are created here directly.
        api.SaveToken(Phone,AndroidID,AppVersion, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {

                // The status is kept even though the body is what drives the handling below.
                statuscode=response.getStatus();

                BufferedReader reader = null;

                try{
                    //Initialize Buffered Reader
                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));

                    //Read the output from the server
                    webresult = reader.readLine();

                    try{

                        // We create a JSONObject from the result
                        JSONObject jsonObject = new JSONObject(webresult);

                        Studentarray = jsonObject.getJSONArray(TAG_RESULTS);

                        for (int i = 0; i < Studentarray.length(); i++) {
                            JSONObject c = Studentarray.getJSONObject(i);
                            int Retval = c.getInt(TAG_Retval);
                            // Same handling as VerifyOTP, except that here Retval 5 selects the
                            // confirmation dialog.
                            if (Retval == 1)
                            {
                                GetSetMobileNo setMob=new GetSetMobileNo();
                                setMob.setMobileNo(OTPActivity.this,"SP_MobileNo",PhoneNo);
                                Intent intent = new Intent(OTPActivity.this, ProfileActivity.class);
                                startActivity(intent);
                            } else if (Retval == 5){
                                final Integer StudentId = c.getInt(TAG_StudentId);
                                final String MobileNo = c.getString(TAG_MobileNo);
                                final String Name = c.getString(TAG_Name);
                                final long Stream = c.getLong(TAG_Stream);
                                final long Medium = c.getLong(TAG_Medium);
                                final String RollNo = c.getString(TAG_RollNo);
                                final String MailId = c.getString(TAG_MailId);
                                final String Division = c.getString(TAG_Division);
                                final String TeacherOTP = c.getString(TAG_TeacherOTP);
                                String Ac=c.getString(TAG_ACYear);
                                //****Set Year to SP*****************************
                                Integer ACYear = 0;
                                try {
                                    ACYear = Integer.parseInt(Ac);
                                } catch(Exception ex) {

                                }
                                GetSetACYear setYear=new GetSetACYear();
                                setYear.setACYear(OTPActivity.this,"SP_ACYear",ACYear);

                                GetSetMobileNo setMobN=new GetSetMobileNo();
                                setMobN.setMobileNo(OTPActivity.this,"SP_MobileNo",MobileNo);

                                Dialog dialog1 = new Dialog(OTPActivity.this);
                                dialog1.setContentView(R.layout.alertnoti);
                                final Button dialogBtnOK = dialog1.findViewById(R.id.dialogButtonOK);
                                Button dialogBtncancel = dialog1.findViewById(R.id.dialogButtonCancel);
                                dialogBtnOK.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // Relies on conn as set at the last connectivity check.
                                        if (conn) {
                                            SendNotification(StudentId);
                                            doLogin(StudentId,MobileNo, Name, Stream, Medium, RollNo, MailId, Division, TeacherOTP);
                                        } else {
                                            Toast.makeText(OTPActivity.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                dialogBtncancel.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        Intent intent = new Intent(OTPActivity.this, PhoneNoActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                dialog1.show();
                            }
                            else
                            {
                                Integer StudentId = c.getInt(TAG_StudentId);
                                String MobileNo = c.getString(TAG_MobileNo);
                                String Name = c.getString(TAG_Name);
                                long Stream = c.getLong(TAG_Stream);
                                long Medium = c.getLong(TAG_Medium);
                                String RollNo = c.getString(TAG_RollNo);
                                String MailId = c.getString(TAG_MailId);
                                String Division = c.getString(TAG_Division);
                                String TeacherOTP = c.getString(TAG_TeacherOTP);
                                String Ac=c.getString(TAG_ACYear);
                                //****Set Year to SP*****************************
                                Integer ACYear = 0;
                                try {
                                    ACYear = Integer.parseInt(Ac);
                                } catch(Exception ex) {

                                }
                                GetSetACYear setYear=new GetSetACYear();
                                setYear.setACYear(OTPActivity.this,"SP_ACYear",ACYear);

                                GetSetMobileNo setMobN=new GetSetMobileNo();
                                setMobN.setMobileNo(OTPActivity.this,"SP_MobileNo",MobileNo);

                                doLogin(StudentId, MobileNo, Name, Stream, Medium, RollNo, MailId, Division, TeacherOTP);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        //Displaying the error message
                        Toast.makeText(OTPActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

            }



            @Override
            public void failure(RetrofitError error) {
                // Network or HTTP errors from the duplicate check are shown as a long toast.
                Toast.makeText(OTPActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }


        });

    }

    //*********Store login information and open next activity**************************************************************************************
    public void doLogin(Integer StudentId,String MobileNo,String Name,long Stream,long Medium,String RollNo,String MailId,String Division,String TeacherOTP)
    {
        try{
            // Saves the student record in the local database with a trailing flag of 1.
            AllDB dbb=new AllDB(OTPActivity.this);
            dbb.InsertStudent(StudentId,MobileNo,Name,Stream,Medium,RollNo,MailId,Division,TeacherOTP,1);
            int Md=0;
            // Medium 1 maps to survey medium 0 and any other value, for example 2, maps to 1.
            if(Medium==1){Md=0;}else{Md=1;}
            // Database or preference errors are logged and skipped, so login still goes on to the
            // steps below.
            ShsetSurveyMedium("SurveyMedium",Md);
        } catch (Exception ex) { ex.printStackTrace();}
        //***set UID - StudentId for All Activity  to SP*****************************
        setIntSP("SP_UID",StudentId);
        //*******************Update token or login status on server********************
        if(!Token.equalsIgnoreCase("")) {
            UpdateToken(StudentId,Token,AndroidId);
        }
        else
        {
            UpdateLogin(StudentId,1);
        }
        //************Open initialize or academic year activity********************************
        GetSetACYear yearPrefs=new GetSetACYear();
        // Reads the year stored by the caller; 0 means the reply had no usable year.
        Integer ACYear =yearPrefs.getACYear(OTPActivity.this,"SP_ACYear");
        // Example: a stored year of 7 opens InitializeActivity, while 0 opens ACYearActivity so
        // the user can pick a year.
        if(ACYear!=0)
        {
            Intent intent = new Intent(OTPActivity.this, InitializeActivity.class);
            // InitializeActivity receives Downloadresponse set to 1.
            intent.putExtra("Downloadresponse",1);
            startActivity(intent);
        }else{
            Intent intent = new Intent(OTPActivity.this, ACYearActivity.class);
            // ACYearActivity gets the entered phone number and the student id.
            intent.putExtra("phoneNo",PhoneNo);
            intent.putExtra("StudId",StudentId);
            startActivity(intent);
        }
    }
    //***Setup Login Informatiion in SP**************************************************
    public void setIntSP(String key,int value)
    {
        // Writes to the AppSettings preferences file; apply saves in the background, so the call
        // returns before the write reaches disk.
        SharedPreferences settings = getSharedPreferences("AppSettings", MODE_PRIVATE);
        // getting variables to SharedPreferences
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void ShsetSurveyMedium(String key,int value)
    {
        // Same AppSettings file and write path as setIntSP.
        SharedPreferences settings = getSharedPreferences("AppSettings", MODE_PRIVATE);
        // getting variables to SharedPreferences
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }
    //*********Block Back Button**************************************
    public void onBackPressed() {
        // Blocked
    }
    //*********For Notification***************************************************************
    public String getToken(String Key)
    {
        // Reads from NotiSettings, a different file from AppSettings; a missing key returns an
        // empty string.
        SharedPreferences prefs = getSharedPreferences("NotiSettings", MODE_PRIVATE);
        return prefs.getString(Key, "");
    }
    //************Update Token on server****************************************************
    public void UpdateToken(Integer uid,String token,String AndId)
    {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(AppURL)
                .build();
        UpdateToken api = adapter.create(UpdateToken.class);

        // Each argument is turned into a string, so uid, token and AndId must not be null.
        api.UpdateToken(uid.toString(),token.toString(),AndId.toString(),AppVersion,new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                BufferedReader reader = null;
                try {
                    //Initialize Buffered Reader
                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));

                    // The reply's first line is kept in webresult and not parsed further here.
                    webresult = reader.readLine();

                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                // Failures show the error as a long toast; login goes on regardless, since doLogin
                // does not wait for this call.
                Toast.makeText(OTPActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }
    //***Update Login Information on server*****************
    public void UpdateLogin(Integer uid,Integer sts)
    {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(AppURL)
                .build();
        Updatelogout api = adapter.create(Updatelogout.class);

        // Sends the student id and the status value, 1 when called from doLogin, along with the
        // app version.
        api.UpdateToken(uid.toString(),sts.toString(),AppVersion, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {

                BufferedReader reader = null;
                String output;
                try {
                    //Initialize Buffered Reader
                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));

                    //Read the output from the server
                    output = reader.readLine();


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(OTPActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }
    //**Get Android Device ID**************************************
    public String getAndroidDeviceId()
    {
        // Returns the system ANDROID_ID value, which is sent to the server with verification and
        // token updates.
        return Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
    }

    //************Send Notification for the student*******************************************************
    public void SendNotification(Integer uid)
    {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(AppURL)
                .build();
        SendNotification api = adapter.create(SendNotification.class);

        // Sends only the student id and app version; the reply is read and not used.
        api.SendNotification(uid.toString(),AppVersion, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {

                BufferedReader reader = null;

                //An string to store output from the server
                String output;

                try {
                    //Initialize Buffered Reader
                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));

                    //Read the output from the server
                    output = reader.readLine();


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Errors are shown as a long toast and do not stop the login that starts alongside
                // this call.
                Toast.makeText(OTPActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
