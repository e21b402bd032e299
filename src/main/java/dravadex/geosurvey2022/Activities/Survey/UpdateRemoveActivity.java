/*
 * Shows one saved group of answers for the current respondent as editable form rows, then lets the
 * user save the edits or delete the group. getQuestionView reads each question with its stored
 * answer and builds one row per question, giving each input an id computed from the question
 * number. The submit handler walks the questions again in the same order and finds those inputs by
 * the same ids, so building must happen before any save. Respondent, survey medium and display
 * mode come from shared preferences, and every exit path starts TQueActivity with the question set
 * and question ids.
 */
package dravadex.geosurvey2022.Activities.Survey;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import dravadex.geosurvey2022.Activities.Settings.VerifyChar;
import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.Globals;
import dravadex.geosurvey2022.comman.TQue;
import dravadex.geosurvey2022.comman.TQueOption;

import java.util.ArrayList;

/**
 * Holds the screen state in fields that the click listeners also change, so edtxt, ednum, rg and
 * checkBox always refer to the last widget built or looked up.
 */
public class UpdateRemoveActivity extends AppCompatActivity {

    EditText edtxt, ednum;
    TextView tvQues, textRespondent, tvQSet, tvquenum;
    RadioGroup rg;
    String ResName;
    /**
     * viewcnt is first the number of rows built, then, on submit, the number of questions that
     * must each yield exactly one answer.
     */
    Integer QueSetId, QueId, QueNo, QueTypeId, viewcnt = 0;
    Integer RowId = 0;
    /**
     * SwitchId picks the display text: 1 shows the Dev text, 2 the plain text, 3 both, ordered by
     * SurveyMedId, where 0 puts the Dev text first.
     */
    Integer RespondentId = 0, SwitchId = 3, SurveyMedId = 1, errcode = 0;
    Button buttonSubmit, buttonCancel, buttonSwitch, buttonRemove;
    VerifyChar verifyChar;
    LinearLayout lvqueset;
    CheckBox checkBox;
    String Answer = "", QSetName = "", AppURL = "";
    Integer qnum = 0, pnum = 0;
    ArrayList<TQue> mTQue;
    ArrayList<TQueOption> mQueOption;
    /**
     * One entry per answered question, in cursor order; it is cleared at the start of each submit.
     */
    ArrayList<String> tanslist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_update_remove);

        Globals lgble = new Globals(this);
        AppURL = lgble.app_url;

        lvqueset = findViewById(R.id.lvqueset);

        // Reads from the "AppSettings" file and defaults to 1 when unset; only 0 switches to the
        // Dev name lookup and ordering.
        SurveyMedId = getSurveyMedium("SurveyMedium");

        //---------get intent data ------
        Intent intent = getIntent();
        // Missing extras fall back to 0, which is passed unchanged to the queries below.
        QueSetId = intent.getIntExtra("QueSetId", 0);
        QueId = intent.getIntExtra("QueId", 0);
        pnum = intent.getIntExtra("pnum", 0);

        buttonSubmit = findViewById(R.id.buttonSubmit);
        buttonCancel = findViewById(R.id.buttonCancel);
        buttonSwitch = findViewById(R.id.btnswitch);

        verifyChar = new VerifyChar();

        AllDB lAllDB = new AllDB(this);
        if (SurveyMedId == 0)
            QSetName = lAllDB.GetQsetNameDev(QueSetId);
        else
            QSetName = lAllDB.GetQsetName(QueSetId);

        textRespondent = findViewById(R.id.textRespondent);
        tvquenum = findViewById(R.id.tvquenum);
        tvQSet = findViewById(R.id.tvQSet);
        tvQSet.setText(QSetName);

        // ResName comes from the "MyPref" file, while the other settings here come from
        // "AppSettings".
        SharedPreferences settings = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        ResName = settings.getString("ResName", "");
        textRespondent.setText(ResName.toUpperCase());

        SwitchId = getIntSwitch("SwitchId");
        RespondentId = getIntRespondentId("ShRespondentId");

        // The rows are built first; the save, cancel, language and remove listeners only capture
        // fields and look views up when clicked.
        getQuestionView();
        SaveTResponse(RespondentId);
        CanceltSave();
        ChangeLang();
        RemoveRow();
    }

    public void getQuestionView() {
        // Clears any previously built rows before adding new ones.
        lvqueset.removeAllViewsInLayout();

        AllDB lAllDB = new AllDB(this);
        // Columns used: 0 set id, 1 question id, 2 question number, 3 text, 4 type, 5 Dev text, 6
        // stored answer value.
        Cursor mCursor = lAllDB.getallTQueswithdata(QueSetId, QueId, pnum, RespondentId);

        if (mCursor != null) {
            viewcnt = mCursor.getCount();

            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                Integer i = 1;
                do {
                    Integer QuestionsetId = mCursor.getInt(0);
                    Integer QuestionId = mCursor.getInt(1);
                    QueNo = mCursor.getInt(2);
                    String QuestionText = mCursor.getString(3);
                    QueTypeId = mCursor.getInt(4);
                    String QuestionDev = mCursor.getString(5);
                    String Ansvalue = mCursor.getString(6);

                    LinearLayout linearLayout = new LinearLayout(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearLayout.setLayoutParams(params);

                    //set margin
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
                    marginParams.setMargins(0, 20, 0, 0);
                    linearLayout.setLayoutParams(marginParams);

                    linearLayout.setOrientation(android.widget.LinearLayout.VERTICAL);

                    TextView textView = new TextView(this);
                    textView.setPadding(10, 10, 0, 10);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setTextColor(getResources().getColor(R.color.colorBlack));
                    textView.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.colorBGQuestion));
                    // With SwitchId 3 and SurveyMedId 1, question 4 shows as "4. text" on the
                    // first line and the Dev text indented on the second.
                    if (SwitchId == 1)
                        textView.setText(QueNo + ". " + QuestionDev);
                    else if (SwitchId == 2)
                        textView.setText(QueNo + ". " + QuestionText);
                    else if (SwitchId == 3) {
                        if (SurveyMedId == 0)
                            textView.setText(QueNo + ". " + QuestionDev + "\n    " + QuestionText);
                        else
                            textView.setText(QueNo + ". " + QuestionText + "\n    " + QuestionDev);
                    }

                    textView.setTextSize(16);
                    linearLayout.addView(textView);

                    // Type 1 is free text, 2 a number of up to three digits, 3 a single choice and
                    // 4 a multiple choice; other types get only the question label.
                    if (QueTypeId == 1) {
                        edtxt = new EditText(this);
                        edtxt.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.editborder));
                        //set margin
                        marginParams.setMargins(2, 20, 2, 2);
                        edtxt.setLayoutParams(marginParams);
                        // Ids encode the question number, so question 7 gets 701 here, 702 for a
                        // number field and 703 for a radio group; SaveTResponse finds them with
                        // the same formulas.
                        edtxt.setId(QueNo * 100 + 1);
                        edtxt.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                        InputFilter[] filters = {new InputFilter.LengthFilter(100)};
                        edtxt.setFilters(filters);
                        edtxt.setText(Ansvalue);

                        linearLayout.addView(edtxt);
                    } else if (QueTypeId == 2) {
                        ednum = new EditText(this);
                        ednum.setId(QueNo * 100 + 2);
                        InputFilter[] filters = {new InputFilter.LengthFilter(3)};
                        ednum.setFilters(filters);
                        ednum.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.editborder));
                        //set margin
                        marginParams.setMargins(2, 20, 2, 2);
                        ednum.setLayoutParams(marginParams);
                        ednum.setInputType(InputType.TYPE_CLASS_NUMBER);
                        ednum.setText(Ansvalue);

                        linearLayout.addView(ednum);
                    } else if (QueTypeId == 3) {
                        // Loads the options of this one question; their AnsNo becomes each radio
                        // button's id.
                        mQueOption = lAllDB.getTQueOptions(QuestionsetId, QuestionId, QueNo);
                        rg = new RadioGroup(this);
                        rg.setId(QueNo * 100 + 3);
                        for (int j = 0; j < mQueOption.size(); j++) {
                            String itmtxt = "";
                            if (SwitchId == 1)
                                itmtxt = mQueOption.get(j).getAnsTextDev();
                            else if (SwitchId == 2)
                                itmtxt = mQueOption.get(j).getAnsText();
                            else if (SwitchId == 3) {
                                if (SurveyMedId == 0)
                                    itmtxt = mQueOption.get(j).getAnsTextDev() + "    <font color=#008577>(" + mQueOption.get(j).getAnsText() + ")</font>";
                                else
                                    itmtxt = mQueOption.get(j).getAnsText() + "    <font color=#008577>(" + mQueOption.get(j).getAnsTextDev() + ")</font>";
                            }
                            addItem(rg, itmtxt, mQueOption.get(j).getAnsNo(), Ansvalue);

                        }
                        linearLayout.addView(rg);
                    } else if (QueTypeId == 4) {
                        mQueOption = lAllDB.getTQueOptions(QuestionsetId, QuestionId, QueNo);

                        for (int j = 0; j < mQueOption.size(); j++) {
                            String itmtxt = "";
                            if (SwitchId == 1)
                                itmtxt = mQueOption.get(j).getAnsTextDev();
                            else if (SwitchId == 2)
                                itmtxt = mQueOption.get(j).getAnsText();
                            else if (SwitchId == 3) {
                                if (SurveyMedId == 0)
                                    itmtxt = mQueOption.get(j).getAnsTextDev() + "    <font color=#008577>(" + mQueOption.get(j).getAnsText() + ")</font>";
                                else
                                    itmtxt = mQueOption.get(j).getAnsText() + "    <font color=#008577>(" + mQueOption.get(j).getAnsTextDev() + ")</font>";
                            }

                            // Checkboxes are added straight to the row, not grouped, so each is
                            // found again only by its computed id.
                            addchkboxes(itmtxt, mQueOption.get(j).getAnsNo(), Ansvalue, linearLayout, QueNo);
                        }
                    }
                    lvqueset.addView(linearLayout);

                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }
    }

    public void addchkboxes(String txtanswers, Integer chkanssno, String pointanswer, LinearLayout layout, Integer queNo) {
        checkBox = new CheckBox(this);
        // For question 7, option 2 the id is ((700 + 2) * 100) + 4 = 70204, which does not collide
        // with the 701 to 703 ids of the other types.
        checkBox.setId(((queNo * 100) + chkanssno) * 100 + 4);
        checkBox.setText(Html.fromHtml(txtanswers));
        checkBox.setTextSize(16);
        // The stored answer lists the ticked AnsNos, e.g. "1,3".
        if (pointanswer != null) {
            // Parts are compared as strings, so "1,3" ticks options 1 and 3, while "13" ticks
            // neither.
            for (String par : pointanswer.split(","))
                if (par.equals(String.valueOf(chkanssno)))
                    checkBox.setChecked(true);
        }

        layout.addView(checkBox);

    }

    public void addItem(RadioGroup rdgrp, String txtAnswer, Integer raddtsno, String pointAnswer) {

        // Disabled and enabled unchecked buttons use colorPrimaryDark; a checked button is tinted
        // black.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_enabled, -android.R.attr.state_checked}, {android.R.attr.state_enabled, android.R.attr.state_checked}},
                new int[]{ContextCompat.getColor(rdgrp.getContext(), R.color.colorPrimaryDark), ContextCompat.getColor(rdgrp.getContext(), R.color.colorPrimaryDark), Color.parseColor("#000000")}
        );

        RadioButton radioButton = new RadioButton(getApplicationContext());
        // The id is the answer number itself, so the group's checked id later gives the stored
        // answer directly.
        radioButton.setId(raddtsno);
        radioButton.setText(Html.fromHtml(txtAnswer));
        // The button tint is only set on API 21 and later; older versions keep the default look.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            radioButton.setButtonTintList(colorStateList);//set the color tint list

        radioButton.setTextColor(Color.parseColor("#000000"));
        radioButton.setTextSize(16);
        if (pointAnswer != null) {
            // A non-null stored answer must be a plain integer here, since Integer.parseInt throws
            // on anything else.
            if (radioButton.getId() == Integer.parseInt(pointAnswer))
                radioButton.setChecked(true);
        }
        rdgrp.addView(radioButton);
    }

    public void SaveTResponse(Integer iRespdtId) {
        final Integer RespdtId = iRespdtId;

        AllDB lAllDB = new AllDB(this);

        buttonSubmit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This cursor lists the questions in the same order used when building, so
                        // each lookup below hits the row built for it.
                        Cursor mCursor = lAllDB.getallTQues(QueSetId, QueId);
                        if (mCursor != null) {
                            viewcnt = mCursor.getCount();
                            Integer maxid = lAllDB.maxRowId(RespdtId, QueId);
                            tanslist.clear();
                            if (mCursor.getCount() > 0) {
                                mCursor.moveToFirst();

                                do {
                                    Integer QuestionId = mCursor.getInt(1);
                                    QueNo = mCursor.getInt(2);
                                    QueTypeId = mCursor.getInt(4);
                                    if (QueTypeId == 1) {
                                        // Relies on getQuestionView having created a view with
                                        // this id; a text answer left empty adds nothing.
                                        edtxt = findViewById(QueNo * 100 + 1);
                                        Answer = edtxt.getText().toString();
                                        if (!Answer.equalsIgnoreCase("")) {
                                            Answer = Answer.toUpperCase();
                                            // Answers are upper-cased first and kept only if
                                            // IsAlphaStr accepts them; a rejected answer is not
                                            // added, so the count check below fails.
                                            if (verifyChar.IsAlphaStr(Answer)) {
                                                tanslist.add(Answer);
                                                errcode = 0;
                                            } else
                                                errcode = -1;
                                        }
                                    } else if (QueTypeId == 2) {
                                        ednum = findViewById(QueNo * 100 + 2);
                                        Answer = ednum.getText().toString();
                                        if (!Answer.equalsIgnoreCase("")) {
                                            tanslist.add(Answer);
                                        }
                                    } else if (QueTypeId == 3) {
                                        rg = findViewById(QueNo * 100 + 3);
                                        // Gives the AnsNo of the checked option, e.g. "2", because
                                        // radio ids were set to AnsNo.
                                        Answer = String.valueOf(rg.getCheckedRadioButtonId());
                                        // -1 means no option is selected
                                        if (!Answer.equals("-1")) {
                                            tanslist.add(Answer);
                                        }
                                    } else if (QueTypeId == 4) {
                                        Integer Ansno = 1;
                                        Answer = "";
                                        // Probes option ids from AnsNo 1 upward and stops at the
                                        // first id with no view, so only options numbered from 1
                                        // without gaps are read; ticking 1 and 3 of three gives
                                        // "1,3".
                                        while (this != null) {
                                            checkBox = findViewById(((QueNo * 100) + Ansno) * 100 + 4);
                                            if (checkBox == null)
                                                break;
                                            if (checkBox.isChecked()) {
                                                if (Answer == "")
                                                    Answer = String.valueOf(Ansno);
                                                else
                                                    Answer += "," + Ansno;
                                            }

                                            Ansno++;
                                        }

                                        if (Answer != "") {
                                            tanslist.add(Answer);
                                        }
                                    }

                                } while (mCursor.moveToNext());
                            }

                            Integer cnt = tanslist.size();

                            // Saves only when every question produced one answer; with 5 questions
                            // and 4 answers the toast is shown and nothing is written.
                            if (viewcnt == cnt) {
                                Integer Seq = 0;
                                for (int j = 0; j < tanslist.size(); j++) {
                                    String itmanswer = tanslist.get(j);
                                    // Since each question gave exactly one entry, Seq j + 1
                                    // matches the j-th question in cursor order, e.g. the third
                                    // question is saved with Seq 3.
                                    Seq = j + 1;
                                    lAllDB.UpdateTResponses(RespdtId, QueId, pnum, Seq, itmanswer);
                                }
                                // After saving, returns to the question list with the same set and
                                // question ids; pnum is not passed back.
                                Intent i = new Intent(UpdateRemoveActivity.this, TQueActivity.class);
                                i.putExtra("QueSetId", QueSetId);
                                i.putExtra("QueId", QueId);
                                startActivity(i);
                            } else
                                Toast.makeText(UpdateRemoveActivity.this, "Please fill all valid details", Toast.LENGTH_SHORT).show();
                        }
                        mCursor.close();
                    }
                });
    }

    public void CanceltSave() {
        // Leaves without writing anything, discarding any edits made on this screen.
        buttonCancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(UpdateRemoveActivity.this, TQueActivity.class);
                        i.putExtra("QueSetId", QueSetId);
                        i.putExtra("QueId", QueId);
                        startActivity(i);
                    }
                });
    }

    public void RemoveRow() {
        AllDB lAllDB = new AllDB(this);
        // This button is looked up here rather than in onCreate, so RemoveRow must run after
        // setContentView.
        buttonRemove = findViewById(R.id.buttonRemove);
        buttonRemove.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes the stored group for this respondent, question and pnum, then
                        // returns to the list.
                        lAllDB.RemoveTResponses(RespondentId, QueId, pnum);
                        Intent i = new Intent(UpdateRemoveActivity.this, TQueActivity.class);
                        i.putExtra("QueSetId", QueSetId);
                        i.putExtra("QueId", QueId);
                        startActivity(i);
                    }
                });
    }

    public void ChangeLang() {
        // Cycles the display mode 1 to 2 to 3 and back to 1, saving it; the rows already shown
        // keep their text until getQuestionView builds them again.
        buttonSwitch.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (SwitchId == 1) {
                            SwitchId = 2;
                            setIntSwitch("SwitchId", 2);
                        } else if (SwitchId == 2) {
                            SwitchId = 3;
                            setIntSwitch("SwitchId", 3);
                        } else if (SwitchId == 3) {
                            SwitchId = 1;
                            setIntSwitch("SwitchId", 1);
                        }
                    }
                });
    }

    /**
     * Returns 0 when no respondent id has been stored.
     */
    public int getIntRespondentId(String variablename) {
        SharedPreferences prefs = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return prefs.getInt(variablename, 0);
    }

    public int getSurveyMedium(String variablename) {
        SharedPreferences prefs = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return prefs.getInt(variablename, 1);
    }

    /**
     * apply writes asynchronously, but the in-memory preferences see the new value at once.
     */
    public void setIntSwitch(String variablename, int varvalue) {
        SharedPreferences prefs = getSharedPreferences("AppSettings", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(variablename, varvalue);
        editor.apply();
    }

    /**
     * Defaults to 3, showing both languages, when nothing is stored.
     */
    public int getIntSwitch(String variablename) {
        SharedPreferences prefs = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return prefs.getInt(variablename, 3);
    }

    @Override
    public void onBackPressed() {
            Intent i = new Intent(UpdateRemoveActivity.this, TQueActivity.class);
            i.putExtra("QueSetId", QueSetId);
            i.putExtra("QueId", QueId);
                startActivity(i);

    }
}
