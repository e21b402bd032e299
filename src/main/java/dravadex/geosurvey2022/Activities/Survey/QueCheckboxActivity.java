/*
 * Shows one multiple-choice question and saves the options ticked for the current respondent.
 * onCreate reads the question set and question ids from the launching Intent and loads the
 * question, its options and any stored answer from AllDB. It builds one CheckBox per option, using
 * the option's list index as the view id. Stored answers are comma-separated 1-based option
 * numbers, so addchkboxes ticks a box whose index plus one is listed. onClick turns the ticked
 * boxes back into that form before Next or Previous saves it. The language mode, medium and
 * respondent id come from the "AppSettings" preferences, so a mode chosen here carries over to
 * later screens.
 */
package dravadex.geosurvey2022.Activities.Survey;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.Navigate;
import dravadex.geosurvey2022.comman.QueOption;
import dravadex.geosurvey2022.comman.Question;

import java.util.ArrayList;

public class QueCheckboxActivity extends AppCompatActivity implements View.OnClickListener{

    TextView textRespondent,tvQues,tvquenum,tvStudName,tvQSet;

    private Button mButton;
    private Button mprevButton;
    Button btnswitch;

    CheckBox checkBox;
    LinearLayout featuresTable;
    private Question mQuestion;
    /**
     * Options in display order; list position j is the view id of its CheckBox, and j+1 is the
     * number written into the stored answer.
     */
    ArrayList<QueOption> mQueOption;
    String QSetName = "";
    Integer RespondentId=0;
    /**
     * Answer read from AllDB in onCreate, then the last one saved by onClick; null or empty makes
     * onClick insert a row, anything else makes it update.
     */
    String strresponse =null;
    Integer lUID;
    String StudentName="";
    Integer QuesCnt=0;
    String ResName;
    /**
     * Survey medium from preferences; 0 selects GetQsetNameDev for the title and puts the Dev text
     * first in mode 3, while any other value puts the English text first.
     */
    Integer SurveyMedId=1;

    Integer SwitchId=3; //3=both eng/dev  1= dev 2=eng

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();setContentView(R.layout.activity_que_checkbox);
        try {

        SurveyMedId=getSurveyMedium("SurveyMedium");

        mButton = findViewById(R.id.buttonNext);
        mButton.setOnClickListener(this);

        mprevButton = findViewById(R.id.buttonPrevious);
        mprevButton.setOnClickListener(this);

        btnswitch = findViewById(R.id.btnswitch);
        btnswitch.setOnClickListener(this);

        Intent i = this.getIntent();

            //GET ACTIVITY PARAMETERS
            Integer Ques_Set_Id = i.getIntExtra("QueSetId", 0);
            Integer QueId = i.getIntExtra("QueId", 0);

            //FETCH QUESTION SET NAME
            AllDB db = new AllDB(this);

            textRespondent = findViewById(R.id.textRespondent);
            tvquenum = findViewById(R.id.tvquenum);

            //calling function from db class
            mQuestion = db.getQue(Ques_Set_Id, QueId);
            if (SurveyMedId==0)
                QSetName = db.GetQsetNameDev(Ques_Set_Id);
            else
                 QSetName = db.GetQsetName(Ques_Set_Id);
            tvQSet = findViewById(R.id.tvQSet);
            tvQSet.setText(QSetName);

            // The respondent name comes from the separate "MyPref" preferences file, not
            // "AppSettings"; with no stored name the header is blank.
            SharedPreferences myPrefs = QueCheckboxActivity.this.getSharedPreferences("MyPref", MODE_PRIVATE);
            ResName = (myPrefs.getString("ResName", ""));

            textRespondent.setText(ResName.toUpperCase());

            tvQues = findViewById(R.id.tvQues);

            // Mode 1 shows only the Dev text, 2 only the English text, and 3 both on two lines
            // with the medium's language first; a value outside 1 to 3 leaves the question and
            // hint as the layout defines them.
            SwitchId=getIntSwitch("SwitchId");

            if (SwitchId==1){
                tvQues.setText(mQuestion.getQueTextDev());
                Showhint(mQuestion.getHintTextDev());
            } else if (SwitchId==2){
                tvQues.setText(mQuestion.getQueText());
                Showhint(mQuestion.getHintText());
            } else if (SwitchId==3){
                if (SurveyMedId==0) {
                    tvQues.setText(mQuestion.getQueTextDev() + "\n" + mQuestion.getQueText());
                    Showhint(mQuestion.getHintTextDev() + "\n" + mQuestion.getHintText());
                } else {
                    tvQues.setText(mQuestion.getQueText() + "\n" + mQuestion.getQueTextDev());
                    Showhint(mQuestion.getHintText() + "\n" + mQuestion.getHintTextDev());
                }

            }
            QuesCnt=db.QuesCount();
            // Gives for example "Question 4 of 20", from the question's own number and the total
            // returned by QuesCount().
            tvquenum.setText("Question " + mQuestion.getQueNo() + " of " +QuesCnt );

            //DYNAMIC CHECKBOXES
            featuresTable = findViewById(R.id.lvchkbxes);

            //PASSING QUESTIONS AND OPTIONS...TO POPULATE IN CHECKBOXES
            mQueOption=db.getQueOptions(Ques_Set_Id,QueId);

            //FETCH GIVEN RESPONSES
            RespondentId=getIntRespondentId("ShRespondentId");
            // Stored answer for this respondent and question; the respondent id reads as 0 when
            // the preference is unset.
            strresponse =db.getResponses(RespondentId,QueId);

            //GENERATE CHECKBOXES
            for (Integer j=0;j<mQueOption.size();j++)
            {

                // The label follows the mode: 1 gives the Dev text, 2 the English text, and 3
                // both, with the second language in parentheses inside a font tag; any other mode
                // gives an empty label.
                addchkboxes(SwitchId==1?mQueOption.get(j).getAnsTextDev():SwitchId==2?mQueOption.get(j).getAnsText():SwitchId==3?SurveyMedId==0?mQueOption.get(j).getAnsTextDev() + "    <font color=#008577>(" + mQueOption.get(j).getAnsText()+")</font>":mQueOption.get(j).getAnsText() + "    <font color=#008577>(" + mQueOption.get(j).getAnsTextDev()+")</font>":"",j);
            }

            lUID=getIntSP("SP_UID");
            StudentName=db.getStudentName(lUID);
            tvStudName=findViewById(R.id.tvStudName);
            tvStudName.setText("Surveyor : " + StudentName);
        }   catch (NullPointerException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Builds the CheckBox for option index j, labels it with Choice parsed as HTML, ticks it if
     * the stored answer lists j+1, and appends it to featuresTable. Callers add options in index
     * order so that view ids match list positions.
     */
    public void addchkboxes(String Choice, Integer j) {


                checkBox = new CheckBox(this);

                // The index doubles as the view id so that onClick can find the box again with
                // findViewById(i).
                checkBox.setId(j);
                checkBox.setText(android.text.Html.fromHtml(Choice));
                checkBox.setTextSize(16);

            if (strresponse !=null) {
                checkBox.setChecked(false);
            }

                if (!(strresponse ==null)) {

                    if (!strresponse.isEmpty()) {
                        // stored responses are 1-based option numbers, checkbox ids are 0-based
                        String[] storedOptions = strresponse.split(",");
                        for(String par:storedOptions) {
                            if (Integer.valueOf(checkBox.getId()+1)==Integer.parseInt(par))
                                checkBox.setChecked(true);
                        }
                    }
                }

                featuresTable.addView(checkBox);

        }

    @Override
    public void onClick(View v) {
        String selected = "";
        //INITIALISE NAVIGATION SCREENS
        Navigate nav = new Navigate();
            // Every click, the language switch included, rebuilds the answer from the boxes in
            // option order; ticked ids 0 and 2 give "1,3".
            for (Integer i=0;i<mQueOption.size();i++){

                CheckBox cb= findViewById(i);
                if(cb.isChecked()) {
                    Integer respid=cb.getId();
                    if (respid>=0)
                        respid++;
                    if (selected == "") {
                        selected = String.valueOf(respid);
                    } else {
                        selected = selected + "," + respid;
                    }
                }
            }
        AllDB db = new AllDB(this);
        switch (v.getId()) {
            case R.id.buttonNext:
                RespondentId=getIntRespondentId("ShRespondentId");
                // With no box ticked nothing is written, so an answer saved earlier stays stored,
                // and navigation still happens.
                if(!selected.equalsIgnoreCase("")) {
                    // Insert or update is decided by the last response read or saved here:
                    // null or empty means no stored row yet.
                    if ((strresponse ==null) || (strresponse.isEmpty()))
                        db.InsertResponses(RespondentId,mQuestion.getQueId(),selected);
                    else
                        db.UpdateResponses(RespondentId,mQuestion.getQueId(),selected);
                    // Remembering the saved answer makes a second save from this screen update the
                    // row instead of inserting another.
                    strresponse = selected;
                }
                // Navigate picks the next screen from the set and question ids; when it returns
                // null, no activity starts and this screen stays.
                Intent in = nav.toNextIntent(this,this, mQuestion.getQueSetId(),mQuestion.getQueId());
                if (in != null) {
                    startActivity(in);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            // Previous saves the ticks the same way as Next before moving back.
            case R.id.buttonPrevious:
                RespondentId=getIntRespondentId("ShRespondentId");
                if(!selected.equalsIgnoreCase("")) {
                    if ((strresponse ==null) || (strresponse.isEmpty()))
                        db.InsertResponses(RespondentId, mQuestion.getQueId(), selected);
                    else
                        db.UpdateResponses(RespondentId, mQuestion.getQueId(), selected);
                    strresponse = selected;
                }

                Intent in1 = nav.toPrevIntent(this,this, mQuestion.getQueSetId(),mQuestion.getQueId());
                if (in1 != null) {
                    startActivity(in1);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
                break;
            case R.id.btnswitch:

                // Rebuilding the boxes re-ticks them from strresponse, the last read or saved answer.
                // Ticks changed on screen but not yet saved by Next or Previous are replaced by
                // the saved ones.
                featuresTable.removeAllViewsInLayout(); //REMOVE ALL PREVIOUS OPTIONS

                //SET QUESTION BASED ON SWITCH VALUE GLOBAL VARIABLE
                if (SwitchId==1) {
                    // The modes cycle from 1 to 2, 2 to 3 and 3 to 1, that is Dev, then English,
                    // then both. Each branch rebuilds the boxes with labels for the new mode and
                    // stores the mode with setIntSwitch so that later screens open in it.
                    tvQues.setText(mQuestion.getQueText());
                    Showhint(mQuestion.getHintText());

                    for (Integer i = 0; i < mQueOption.size(); i++)
                        addchkboxes(mQueOption.get(i).getAnsText(), i);

                                    /* Setting switch from dev to eng*/
                    setIntSwitch("SwitchId",2);
                    SwitchId=2;
                } else if (SwitchId==2)

                {
                    if (SurveyMedId==0) {
                        tvQues.setText(mQuestion.getQueTextDev() + "\n" + mQuestion.getQueText());
                        Showhint(mQuestion.getHintTextDev() + "\n" + mQuestion.getHintText());
                    } else {
                        tvQues.setText(mQuestion.getQueText() + "\n" + mQuestion.getQueTextDev());
                        Showhint(mQuestion.getHintText() + "\n" + mQuestion.getHintTextDev());
                    }
                    for (Integer i = 0; i < mQueOption.size(); i++)
                        addchkboxes(SurveyMedId==0?mQueOption.get(i).getAnsTextDev() + "    <font color=#008577>("+mQueOption.get(i).getAnsText()+")</font>":mQueOption.get(i).getAnsText() + "    <font color=#008577>(" + mQueOption.get(i).getAnsTextDev()+")</font>", i);
                    /* Setting switch from eng to eng/dev */
                    setIntSwitch("SwitchId",3);
                    SwitchId=3;

                } else if (SwitchId==3) {
                    tvQues.setText(mQuestion.getQueTextDev());
                    Showhint(mQuestion.getHintTextDev());

                    for (Integer i = 0; i < mQueOption.size(); i++)
                        addchkboxes(mQueOption.get(i).getAnsTextDev(), i);
                    /* Setting switch from eng/dev to dev*/
                    setIntSwitch("SwitchId",1);
                    SwitchId=1;
                }


                break;

        }
    }
    /**
     * Reads from the same "AppSettings" store as the other getters, and gives 0 when the key is
     * unset.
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
     * An unset medium reads as 1, so the English text leads in mode 3.
     */
    public int getSurveyMedium(String key) {

        SharedPreferences myPrefs = getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        return myPrefs.getInt(key, 1);
    }
    /**
     * Hides the hint panel when str is empty or just "\n", which is what two empty hints joined in
     * mode 3 produce; otherwise the panel shows str. For example, hints "" and "" give "\n", and
     * the panel is hidden.
     */
    public void Showhint(String str){

        TextView txthint = findViewById(R.id.tvQueshint);
        LinearLayout linearLayout = findViewById(R.id.linearlayout5);
        if((str.equalsIgnoreCase("")))
            linearLayout.setVisibility(View.GONE);
        else if (str.equalsIgnoreCase("\n"))
            linearLayout.setVisibility(View.GONE);
        else{
            linearLayout.setVisibility(View.VISIBLE);
            txthint.setText(str);
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * the next screen's getIntSwitch already sees the new mode.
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
