/*
 * Collects the mobile number. Once it passes the format check and a connection is reported, it
 * generates a four-character code and passes both to GetOTP.
 */
package dravadex.geosurvey2022.Activities.Login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.Connectivity;
import dravadex.geosurvey2022.comman.GetOTP;
import dravadex.geosurvey2022.comman.RandomString;

public class PhoneNoActivity extends AppCompatActivity implements View.OnClickListener {

    private Button mButton;
    EditText editPhone;
    String PhoneNo = "";
    String OTP = "";
    Connectivity connectivity;
    Boolean conn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        setContentView(R.layout.activity_phone_no);
        editPhone = findViewById(R.id.editPhone);
        mButton = findViewById(R.id.buttonNext);
        mButton.setOnClickListener(this);
    }

    //****Check the mobile number, make an OTP and send it; GetOTP opens OTPActivity*********
    public void onClick(View v) {
        PhoneNo = editPhone.getText().toString().trim();
        // Requires exactly ten digits after trimming, so a number with an inner space or a country
        // prefix is rejected before the network check.
        if (!PhoneNo.matches("[0-9]{10}")) {
            editPhone.setError("Please Enter Ten Digit Mobile No");
        } else {
            // Connectivity is checked on every tap, and only after the format is valid.
            connectivity = new Connectivity();
            conn = connectivity.isConnected(PhoneNoActivity.this);
            if (conn) {
                // A new code is made on every tap, so pressing Next again sends a different code.
                OTP = new RandomString().getAlphaNumericString(4);
                GetOTP otpSender = new GetOTP(PhoneNoActivity.this);
                otpSender.lGetOTP(PhoneNo, 1, OTP);
            } else {
                Toast.makeText(PhoneNoActivity.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
