/*
 * Shows one question answered by typing a value, checks the value against the question's minimum
 * and maximum, and saves it for the current respondent. onCreate loads the question and any stored
 * answer from AllDB, using the set and question ids in the launching Intent, and puts the stored
 * answer into the text field. onClick validates the trimmed entry on both Next and Previous, then
 * inserts or updates the response and moves on through Navigate. The language button only changes
 * the question and hint text. The language mode, medium and respondent id come from the
 * "AppSettings" preferences shared with the other question screens.
 */
package dravadex.geosurvey2022.Activities.Survey;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.Navigate;
import dravadex.geosurvey2022.comman.Question;

public class QueNumberActivity extends AppCompatActivity implements View.OnClickListener{

    TextView textRespondent,tvQues,tvquenum,tvStudName,tvQSet;

    private Button mButton;
    private Button mprevButton;
    Button btnswitch;

    EditText editText;
    /**
     * Range limits from the question, kept as strings; when both are "0", range checking is off,
     * and otherwise each is parsed as an int when the entry is checked.
     */
    String MinVal,MaxVal;
    private Question mQuestion;
    /**
     * The trimmed entry, read again on every click.
     */
    String HeadName;
    String QSetName = "";
    Integer RespondentId=0;
    /**
     * The "" start value is replaced in onCreate by the answer from getResponses; after that it
     * holds the last answer saved from this screen.
     */
    String strresponse ="";
    Integer lUID;
    String StudentName="";
    Integer QuesCnt=0;
    String ResName;
    /**
     * Survey medium; 0 takes the title from GetQsetNameDev and puts the Dev text first in mode 3,
     * and any other value puts the English text first.
     */
    Integer SurveyMedId=1;
    Integer SwitchId=3; //3=both eng/dev  1= dev 2=eng

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();setContentView(R.layout.activity_que_number);

        SurveyMedId=getSurveyMedium("SurveyMedium");

        mButton = findViewById(R.id.buttonNext);
        mButton.setOnClickListener(this);

        mprevButton = findViewById(R.id.buttonPrevious);
        mprevButton.setOnClickListener(this);

        btnswitch = findViewById(R.id.btnswitch);
        btnswitch.setOnClickListener(this);

        Intent i = this.getIntent();

        Integer Ques_Set_Id = i.getIntExtra("QueSetId", 0);
        Integer QueId = i.getIntExtra("QueId", 0);

        //FETCH QUESTION SET NAME
        AllDB db = new AllDB(this);

        // An exception at any step is only printed, and the rest of the setup is skipped.
        try {
            mQuestion = db.getQue(Ques_Set_Id, QueId);

            if (SurveyMedId==0)
            QSetName=db.GetQsetNameDev(Ques_Set_Id);
            else
            QSetName=db.GetQsetName(Ques_Set_Id);
            textRespondent = findViewById(R.id.textRespondent);
            tvQues = findViewById(R.id.tvQues);
            tvquenum = findViewById(R.id.tvquenum);

            tvQSet=findViewById(R.id.tvQSet);
            tvQSet.setText(QSetName);

            SharedPreferences myPrefs = QueNumberActivity.this.getSharedPreferences("MyPref", MODE_PRIVATE);
            ResName=(myPrefs.getString("ResName", ""));

            textRespondent.setText(ResName.toUpperCase());

            MinVal=mQuestion.getQueMinVal();
            MaxVal=mQuestion.getQuetMaxVal();
            SwitchId=getIntSwitch("SwitchId");
            if (SwitchId==1){
                tvQues.setText(mQuestion.getQueTextDev());
                // Modes 1 and 2 test the hint that is shown; mode 3 tests only the English hint,
                // so the panel can stay hidden when only the Dev hint has text.
                Showhint(mQuestion.getHintTextDev(), mQuestion.getHintTextDev());
            } else if (SwitchId==2){
                tvQues.setText(mQuestion.getQueText());
                Showhint(mQuestion.getHintText(),mQuestion.getHintText());
            } else if (SwitchId==3){
                if (SurveyMedId==0) {
                    tvQues.setText(mQuestion.getQueTextDev() + "\n" + mQuestion.getQueText());
                    Showhint(mQuestion.getHintTextDev() + "\n" + mQuestion.getHintText(),mQuestion.getHintText());
                }
                else {
                     tvQues.setText(mQuestion.getQueText() + "\n" + mQuestion.getQueTextDev());
                     Showhint(mQuestion.getHintText() + "\n" + mQuestion.getHintTextDev(),mQuestion.getHintText());
                  }

            }

            QuesCnt=db.QuesCount();
            tvquenum.setText("Question " + mQuestion.getQueNo() + " of " +QuesCnt );
            //DISPLAY RESPONSES IF ANY PROVIDED EARLIER
            editText = findViewById(R.id.editText);
            // The respondent id is read once here and reused by every save in onClick.
            RespondentId=getIntRespondentId("ShRespondentId");

            strresponse =db.getResponses(RespondentId,QueId);
            // Puts the stored answer in the field so it can be edited; the field is empty when no
            // answer was stored.
            editText.setText(strresponse);

            lUID=getIntSP("SP_UID");
            StudentName=db.getStudentName(lUID);
            tvStudName=findViewById(R.id.tvStudName);
            tvStudName.setText("Surveyor : " + StudentName);
        }catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {

        AllDB db = new AllDB(this);
        // Trimming means "  7 " is checked and stored as "7"; the text is read on every click, the
        // language switch included, where it goes unused.
        HeadName= editText.getText().toString().trim();
        Navigate nav = new Navigate();
        String MinimumVal;
        String MaximumVal;

        switch (v.getId()) {
            case R.id.buttonNext:
                try
                {
                   // a range of "0".."0" means the value is not range-checked
                   if ((!(MinVal.equalsIgnoreCase("0"))) || (!(MaxVal.equalsIgnoreCase("0")))) {
                       // With min "1" and max "10": an entry of "" or "0" shows the minimum
                       // message, "12" shows the maximum message, and "7" is saved and opens the
                       // next screen. An error leaves the screen and the stored answer unchanged.
                       if (HeadName.length() < 1) {
                           MinimumVal =  MinVal;
                           editText.setError("Minimum allowed is " + MinimumVal);
                        }
                       else if  (Integer.parseInt(HeadName) < Integer.parseInt(MinVal)) {
                           MinimumVal =  MinVal;
                           editText.setError("Minimum allowed is " + MinimumVal);
                        }
                        else if  (Integer.parseInt(HeadName) > Integer.parseInt(MaxVal)) {
                            MaximumVal=MaxVal;
                            editText.setError("Maximum allowed is " + MaximumVal);
                        }        //Storing text in text box entered to db.
                       else {
                           // Insert only when no response was read in onCreate or saved since
                           // (null); otherwise the stored row is updated.
                           if (strresponse !=null)
                               db.UpdateResponses(RespondentId,mQuestion.getQueId(),HeadName);
                           else
                               db.InsertResponses(RespondentId,mQuestion.getQueId(),HeadName);
                           strresponse = HeadName;

                           Intent in = nav.toNextIntent(this, this, mQuestion.getQueSetId(), mQuestion.getQueId());
                           if (in != null) {
                               startActivity(in);
                               overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                           }
                        }
                    } else {
                       // With checking off, only an empty entry is refused; any other text,
                       // numeric or not, is stored as typed.
                       if (HeadName.length() < 1) {
                           MinimumVal = MinVal;
                           editText.setError("Minimum allowed is " + MinimumVal);
                       } else {
                           if (strresponse != null)
                               db.UpdateResponses(RespondentId, mQuestion.getQueId(), HeadName);
                           else
                               db.InsertResponses(RespondentId, mQuestion.getQueId(), HeadName);
                           strresponse = HeadName;


                       Intent in = nav.toNextIntent(this, this, mQuestion.getQueSetId(), mQuestion.getQueId());
                       if (in != null) {
                           startActivity(in);
                           overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);}
                   }
                    }
        }   //end of try
                catch (NumberFormatException ex)
            {
                // parseInt throws NumberFormatException for an entry that is not an int, such as
                // "abc", "3.5" or "99999999999", and also for a limit that is not an int. Every
                // such case shows the maximum message and saves nothing.
                MaximumVal=MaxVal;
                editText.setError("Maximum allowed is " + MaximumVal);
            } //end of catch

            break;
            case R.id.buttonPrevious:

                try {
                    // Previous applies the same checks as Next, so an empty or out-of-range entry
                    // also blocks moving back.
                    if ((!(MinVal.equalsIgnoreCase("0"))) || (!(MaxVal.equalsIgnoreCase("0")))) {
                    if (HeadName.length() < 1) {
                            MinimumVal =  MinVal;
                            editText.setError("Minimum allowed is " + MinimumVal);
                        }
                    else if  (Integer.parseInt( HeadName) < Integer.parseInt(MinVal)){
                        MinimumVal =  MinVal;
                        editText.setError("Minimum allowed is " + MinimumVal);
                    }
                    else if  (Integer.parseInt( HeadName) > Integer.parseInt(MaxVal)) {
                        MaximumVal=MaxVal;
                        editText.setError("Maximum allowed is " + MaximumVal);
                    }
                    else
                    {
                        if (strresponse !=null)
                            db.UpdateResponses(RespondentId,mQuestion.getQueId(),HeadName);
                        else
                            db.InsertResponses(RespondentId,mQuestion.getQueId(),HeadName);
                        strresponse = HeadName;

                        // Moving back happens only after a successful save; a null Intent from
                        // Navigate leaves this screen open.
                        Intent inc = nav.toPrevIntent(this, this, mQuestion.getQueSetId(), mQuestion.getQueId());
                        if (inc != null) {
                        startActivity(inc);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        }
                    }}
                    else {
                    if (HeadName.length() < 1) {
                        MinimumVal =  MinVal;
                        editText.setError("Minimum allowed is " + MinimumVal);
                    }
                    else
                        {
                            if (strresponse != null)
                                db.UpdateResponses(RespondentId, mQuestion.getQueId(), HeadName);
                            else
                                db.InsertResponses(RespondentId, mQuestion.getQueId(), HeadName);
                            strresponse = HeadName;

                            Intent inc = nav.toPrevIntent(this, this, mQuestion.getQueSetId(), mQuestion.getQueId());
                            if (inc != null) {
                                startActivity(inc);
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            }
                    }}

                }   //end of try
                catch (NumberFormatException  ex)
                {
                    MaximumVal=MaxVal;
                    editText.setError("Maximum allowed is " + MaximumVal);
                } //end of catch

                break;

            case R.id.btnswitch:

                // The modes cycle as on the other question screens: 1 (Dev) to 2 (English), 2 to 3
                // (both), and 3 to 1. The text field keeps what was typed, and the new mode is
                // stored for later screens.
                if (SwitchId==1) {
                    tvQues.setText(mQuestion.getQueText());
                    Showhint(mQuestion.getHintText(),mQuestion.getHintText());
                    /* Setting switch from dev to eng*/
                    setIntSwitch("SwitchId", 2);
                    SwitchId=2;

                } else if (SwitchId==2){

                    if (SurveyMedId==0) {
                        tvQues.setText(mQuestion.getQueTextDev() + "\n" + mQuestion.getQueText());
                        Showhint(mQuestion.getHintTextDev() + "\n" + mQuestion.getHintText(),mQuestion.getHintText());
                    } else {
                        tvQues.setText(mQuestion.getQueText() + "\n" + mQuestion.getQueTextDev());
                        Showhint(mQuestion.getHintText() + "\n" + mQuestion.getHintTextDev(),mQuestion.getHintText());
                    }
                    /* Setting switch from eng to eng/dev */
                    setIntSwitch("SwitchId",3);
                    SwitchId=3;


                } else if (SwitchId==3) {
                    tvQues.setText(mQuestion.getQueTextDev());
                    Showhint(mQuestion.getHintTextDev(),mQuestion.getHintTextDev());
                    /* Setting switch from eng/dev to dev*/
                    setIntSwitch("SwitchId", 1);
                    SwitchId=1;

                }


                break;
        } //end of switch
    }
    /**
     * Reads from the same "AppSettings" store that setIntSwitch writes, and gives 0 when the key
     * is unset.
     */
    public int getIntRespondentId(String key) {

        SharedPreferences myPrefs = getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return myPrefs.getInt(key, 0);}

    @Override
    public void onBackPressed(){
        Navigate nav = new Navigate();
        Intent in = nav.toPrevIntent(this, this, mQuestion.getQueSetId(), mQuestion.getQueId());
        if (in != null) {
            startActivity(in);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
    public int getIntSP(String key) {

        SharedPreferences myPrefs = getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return myPrefs.getInt(key, 0);
    }
    /**
     * An unset medium reads as 1, so English leads in mode 3 and the set title comes from
     * GetQsetName.
     */
    public int getSurveyMedium(String key) {

        SharedPreferences myPrefs = getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return myPrefs.getInt(key, 1);
    }
    /**
     * str is what gets shown, but hintToCheck alone decides visibility. In mode 3 the panel follows the
     * English hint, so it is hidden when the English hint is empty even if the Dev hint is not.
     */
    public void Showhint(String str, String hintToCheck){
        TextView txthint = findViewById(R.id.tvQueshint);
        LinearLayout linearLayout = findViewById(R.id.linearlayout5);
        // equalsIgnoreCase("") matches only an empty string, so a hint made of spaces still shows
        // the panel.
        if (hintToCheck.equalsIgnoreCase(""))
        {
            linearLayout.setVisibility(View.GONE);
        }
        else {
            linearLayout.setVisibility(View.VISIBLE);
            txthint.setText(str);
        }
    }
    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * the next screen already reads the new mode.
     */
    public void setIntSwitch(String key, int value) {

        SharedPreferences myPrefs = getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = myPrefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * An unset mode reads as 3, which shows both languages.
     */
    public int getIntSwitch(String key) {

        SharedPreferences myPrefs = getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return myPrefs.getInt(key, 3);
    }

}
