/*
 * Shows one free-text survey question and saves the typed answer in upper case. onCreate loads the
 * question, its length limits and any stored answer from AllDB, using the QueSetId and QueId
 * intent extras and the respondent id stored in "AppSettings". Next and Previous each check the
 * text with VerifyChar and the MinVal and MaxVal limits. A passing text is saved as an insert or
 * update, then Navigate supplies the adjacent screen; a failing one shows an error and the screen
 * stays. The switch button cycles the language mode 1 to 2 to 3 and back to 1 and persists it,
 * changing only the question and hint texts.
 */
package dravadex.geosurvey2022.Activities.Survey;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dravadex.geosurvey2022.Activities.Settings.VerifyChar;
import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.Navigate;
import dravadex.geosurvey2022.comman.Question;

public class QueTextActivity extends AppCompatActivity implements View.OnClickListener
{
    private Button mButton,mprevButton;
    private Question mQuestion;
    TextView textRespondent,tvQues,tvquenum,tvStudName;
    EditText editText;
    Button btnswitch;
    String ResName;
    Integer RespondentId=0;
    /**
     * HeadName holds the trimmed input of the latest click. strresponse starts empty but is
     * replaced in onCreate by the stored answer, and it chooses update or insert on save.
     */
    String HeadName,MinVal,MaxVal,strresponse="";
    TextView tvQSet;
    String QSetName="";
    String StudentName="";
    Integer QuesCnt = 0;
    Integer SurveyMedId =1;// 0=Dev,1=Eng
    Integer SwitchId = 3;//1=Dev,2=Eng,3=Eng+Dev
    /**
     * Used on every click to accept or reject the typed text before any length check.
     */
    VerifyChar verifyChar;

    Integer lUID;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_que_text);
        // The medium must be known before the question-set name is fetched, because it selects the
        // Dev or English name.
        SurveyMedId = getSurveyMedium("SurveyMedium");
        mButton =findViewById(R.id.buttonNext);
        mButton.setOnClickListener(this);
        mprevButton=findViewById(R.id.buttonPrevious);
        mprevButton.setOnClickListener(this);
        btnswitch=findViewById(R.id.btnswitch);
        btnswitch.setOnClickListener(this);
        Intent intent = getIntent();
        Integer QueSetId = intent.getIntExtra("QueSetId", 0);
        Integer QueId = intent.getIntExtra("QueId", 0);
        AllDB db = new AllDB(this);
        mQuestion = db.getQue(QueSetId, QueId);
        if (SurveyMedId == 0) {
            QSetName = db.GetQsetNameDev(QueSetId);
        } else {
            QSetName = db.GetQsetName(QueSetId);
        }
        textRespondent= findViewById(R.id.textRespondent);
        tvQues= findViewById(R.id.tvQues);
        tvquenum = findViewById(R.id.tvquenum);
        tvQSet = findViewById(R.id.tvQSet);
        tvQSet.setText(QSetName);
        SharedPreferences session = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        ResName = session.getString("ResName", "");
        textRespondent.setText(ResName.toUpperCase());
        // Both limits stay as strings: the "0" test compares text, and the bounds are parsed to
        // int only when a save is attempted.
        MinVal = mQuestion.getQueMinVal();//For MinVal
        MaxVal=mQuestion.getQuetMaxVal();//For MaxVal

        SwitchId = getIntSwitch("SwitchId");//1=Dev,2=English,3=Both
        if (SwitchId == 1) {
            tvQues.setText(mQuestion.getQueTextDev());
            // Passing the same hint twice shows the Dev hint exactly when it is non-empty.
            Showhint(mQuestion.getHintTextDev(),mQuestion.getHintTextDev());
        } else if (SwitchId == 2) {
            tvQues.setText(mQuestion.getQueText());
            Showhint(mQuestion.getHintText(),mQuestion.getHintText());
        } else if (SwitchId == 3) {
            if (SurveyMedId == 0) {
                tvQues.setText(mQuestion.getQueTextDev() + "\n" + mQuestion.getQueText());
                // The joined text of both hints is shown, but visibility is decided by the English
                // hint alone; if only the Dev hint exists, the block is hidden.
                Showhint(mQuestion.getHintTextDev()+"\n"+mQuestion.getHintText(),mQuestion.getHintText());
            } else {
                tvQues.setText(mQuestion.getQueText() + "\n" + mQuestion.getQueTextDev());
                Showhint(mQuestion.getHintText()+"\n"+mQuestion.getHintTextDev(),mQuestion.getHintText());
            }
        }

        QuesCnt = db.QuesCount();
        // For example, question 7 with 30 questions in the count reads "Question 7 of 30".
        tvquenum.setText("Question " + mQuestion.getQueNo() + " of " + QuesCnt);

        editText=findViewById(R.id.editText);
        RespondentId=getIntRespondentId("ShRespondentId");
        strresponse=db.getResponses(RespondentId,QueId);
        // This prefills any earlier answer, so moving back and forth shows what was saved.
        editText.setText(strresponse);
        lUID = getIntSP("SP_UID");
        StudentName = db.getStudentName(lUID);
        tvStudName= findViewById(R.id.tvStudName);
        tvStudName.setText("Surveyor : "+StudentName);
        // Created last, but before any click can reach onClick, which relies on it.
        verifyChar = new VerifyChar();
    }

    @Override
    public void onClick(View v)
    {
        AllDB db=new AllDB(this);
        // The text is trimmed before validation, so leading and trailing spaces neither count
        // toward the length limits nor get saved.
        HeadName=  editText.getText().toString().trim();

        Navigate navigate = new Navigate();
        Intent intent;
        // Computed on every click, including the switch button, but only the Next and Previous
        // branches act on the result.
        boolean CheckName = verifyChar.IsAlphaStr(HeadName);
        int id = v.getId();
        if (id == R.id.buttonNext)
        {
                if(CheckName) {
                    // Both limits "0" selects this branch. Its length test compares against 0,
                    // which no string length is below, so any text accepted by IsAlphaStr is
                    // saved.
                    if (MinVal.equalsIgnoreCase("0") && MaxVal.equalsIgnoreCase("0"))
                    {
                        if (HeadName.length() < Integer.parseInt(MinVal))
                        {
                            editText.setError("Minimum allowed length is 1");
                        } else
                        {
                            // The saved answer is always upper case, so the prefilled text on a
                            // later visit is upper case too.
                            HeadName = HeadName.toUpperCase();
                            // A response loaded in onCreate or saved since selects an update; no
                            // response selects an insert.
                            if (strresponse != null) {
                                db.UpdateResponses(RespondentId, mQuestion.getQueId(), HeadName);
                            } else {
                                db.InsertResponses(RespondentId, mQuestion.getQueId(), HeadName);
                                // After an insert the field becomes non-null, so a further click
                                // on this screen updates the row; the update branch leaves the
                                // field unchanged.
                                strresponse = HeadName;
                            }
                            // Navigation happens only after a successful save, so invalid text
                            // keeps the user on this question.
                            intent = navigate.toNextIntent(this, this, mQuestion.getQueSetId(), mQuestion.getQueId());
                            if (intent != null) {
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                        }
                    }
                    else
                    {
                        // Example: with MinVal "2" and MaxVal "10", "A" gets the minimum error, a
                        // 12-letter name gets the maximum error, and "ASHA" is saved.
                        if (HeadName.length() < Integer.parseInt(MinVal)) {
                            editText.setError("Minimum allowed length is " + MinVal);
                        }
                        else if (HeadName.length() > Integer.parseInt(MaxVal))
                        {
                            editText.setError("Maximum allowed length is " + MaxVal);
                        }
                        else
                        {
                            HeadName = HeadName.toUpperCase();
                            if (strresponse != null) {
                                db.UpdateResponses(RespondentId, mQuestion.getQueId(), HeadName);
                            } else {
                                db.InsertResponses(RespondentId, mQuestion.getQueId(), HeadName);
                                strresponse = HeadName;
                            }
                            intent = navigate.toNextIntent(this, this, mQuestion.getQueSetId(), mQuestion.getQueId());
                            if (intent != null) {
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                        }
                    }
                }
                else
                {
                    // Shown when IsAlphaStr rejects the text; nothing is saved and the screen
                    // stays.
                    Toast.makeText(QueTextActivity.this,"Special Characters,Numbers and blank fields are not allowed here.",Toast.LENGTH_SHORT).show();
                }
        }
        else if (id == R.id.buttonPrevious)
        {
                // Previous applies the same checks and save as Next, so going back with the button
                // needs valid text, while the system back press skips both.
                if(CheckName)
                {
                    if (MinVal.equalsIgnoreCase("0") && MaxVal.equalsIgnoreCase("0"))
                    {
                        if (HeadName.length() < Integer.parseInt(MinVal))
                        {
                            editText.setError("Minimum allowed length is 1");
                        }
                        else
                        {
                            HeadName = HeadName.toUpperCase();
                            if (strresponse != null)
                            {
                                db.UpdateResponses(RespondentId, mQuestion.getQueId(), HeadName);
                            }
                            else
                            {
                                db.InsertResponses(RespondentId, mQuestion.getQueId(), HeadName);
                                strresponse = HeadName;
                            }
                            intent = navigate.toPrevIntent(this, this, mQuestion.getQueSetId(), mQuestion.getQueId());
                            if (intent != null)
                            {
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            }
                        }
                    }
                    else
                    {
                        if (HeadName.length() < Integer.parseInt(MinVal))
                        {
                            editText.setError("Minimum allowed length is " + MinVal);
                        }
                        else if (HeadName.length() > Integer.parseInt(MaxVal))
                        {
                            editText.setError("Maximum allowed length is " + MaxVal);
                        }
                        else
                        {
                            HeadName = HeadName.toUpperCase();
                            if (strresponse != null)
                            {
                                db.UpdateResponses(RespondentId, mQuestion.getQueId(), HeadName);
                            }
                            else
                            {
                                db.InsertResponses(RespondentId, mQuestion.getQueId(), HeadName);
                                strresponse = HeadName;
                            }
                            intent = navigate.toPrevIntent(this, this, mQuestion.getQueSetId(), mQuestion.getQueId());
                            if (intent != null)
                            {
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            }
                        }
                    }
                }
                else
                {
                    Toast.makeText(QueTextActivity.this,"Special Characters,Numbers and blank fields are not allowed here.",Toast.LENGTH_SHORT).show();
                }
        }
        else if (id == R.id.btnswitch)
        {
                // Only the question and hint views change here; the edit field and its contents
                // are kept as typed.
                if(SwitchId==1)
                {
                    tvQues.setText(mQuestion.getQueText());
                    Showhint(mQuestion.getHintText(),mQuestion.getHintText());
                    SwitchId=2;
                    setIntSwitch("SwitchId",2);
                }
                else if (SwitchId==2)
                {
                    if (SurveyMedId == 0)
                    {
                        tvQues.setText(mQuestion.getQueTextDev() + "\n" + mQuestion.getQueText());
                        Showhint(mQuestion.getHintTextDev()+"\n"+mQuestion.getHintText(),mQuestion.getHintText());
                    }
                    else
                    {
                        tvQues.setText(mQuestion.getQueText() + "\n" + mQuestion.getQueTextDev());
                        Showhint(mQuestion.getHintText()+"\n"+mQuestion.getHintTextDev(),mQuestion.getHintText());
                    }
                    SwitchId=3;
                    setIntSwitch("SwitchId",3);
                }
                else  if (SwitchId==3)
                {
                    tvQues.setText(mQuestion.getQueTextDev());
                    Showhint(mQuestion.getHintTextDev(),mQuestion.getHintTextDev());

                    SwitchId=1;
                    // Persisted so the next question screen, which reads SwitchId in onCreate,
                    // opens in the Dev-only mode.
                    setIntSwitch("SwitchId",1);
                }
        }
    }
    /**
     * Returns 0 when no respondent id has been stored.
     */
    public int getIntRespondentId(String strKey)
    {
        SharedPreferences pref = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return pref.getInt(strKey,0);
    }
    /**
     * Goes back without validating or saving the typed text. super is not called, so when Navigate
     * returns null the press has no effect.
     */
    @Override
    public void onBackPressed() {
        Navigate navigate = new Navigate();
        Intent intent = navigate.toPrevIntent(this, this, mQuestion.getQueSetId(), mQuestion.getQueId());
        if (intent != null)
        {
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
    public int getIntSP(String strKey)
    {
        SharedPreferences pref = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return pref.getInt(strKey, 0);
    }
    /**
     * Defaults to 1, the English medium, when SurveyMedium is absent.
     */
    public int getSurveyMedium(String strKey)
    {
        SharedPreferences pref = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return pref.getInt(strKey,1);
    }
    // the hint block is shown only when the second argument is non-empty
    public void Showhint(String hintText,String hintToCheck)
    {
        TextView tvQueshint=findViewById(R.id.tvQueshint);
        LinearLayout ll = findViewById(R.id.linearlayout5);
        if(!hintToCheck.equalsIgnoreCase(""))
        {
            ll.setVisibility(LinearLayout.VISIBLE);
            // The text shown can be longer than the checked value; in mode 3 it is both hints
            // joined by a newline.
            tvQueshint.setText(hintText);
        }
        else
        {
            ll.setVisibility(LinearLayout.GONE);

        }
    }
    /**
     * apply updates the in-memory preferences at once and writes to disk in the background.
     */
    public void setIntSwitch(String strKey,int intVal){
        SharedPreferences pref = getSharedPreferences("AppSettings", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(strKey,intVal);
        editor.apply();
    }
    /**
     * Defaults to 3, both languages, when no mode has been stored.
     */
    public int getIntSwitch(String strKey)
    {
        SharedPreferences pref = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return pref.getInt(strKey,3);
    }
}
