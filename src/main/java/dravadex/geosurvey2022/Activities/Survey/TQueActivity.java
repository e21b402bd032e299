/*
 * Runs one table question: several sub-questions answered together as one row, with any number of
 * rows per respondent. onCreate reads the set and question ids, the survey medium, the language
 * switch, and the student and respondent ids, then builds the inputs (getQuestionView) and the
 * saved-row list (ShowRows). AddRow finds each input again through an id computed from the
 * sub-question number. It stores the row only when all of them are answered, then rebuilds both
 * views. Next, Previous and Back move through the set by way of Navigate.
 */
package dravadex.geosurvey2022.Activities.Survey;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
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
import dravadex.geosurvey2022.comman.Navigate;
import dravadex.geosurvey2022.comman.Question;
import dravadex.geosurvey2022.comman.TQueOption;

import java.util.ArrayList;

/**
 * The table question (type 5). Its sub-questions (TQuestions) are filled in for one row at a time,
 * and Add stores the row in TResponses under the next SrNo. Saved rows are listed; a tap on one
 * opens UpdateRemoveActivity for it. Nothing is written to Responses for this question.
 */
public class TQueActivity extends AppCompatActivity implements View.OnClickListener {

    TextView textRespondent, tvQues, tvquenum, tvStudName, tvQSet;
    Button buttonNext, buttonPrevious, buttonAdd, btnswitch;
    LinearLayout lvqueset, lvrows;
    Question mQuestion;
    VerifyChar verifyChar;
    String ResName;
    /**
     * QueSetId and QueId come from the Intent, and RespondentId and lUID from AppSettings; each is
     * 0 when absent.
     */
    Integer QueSetId = 0, QueId = 0, RespondentId = 0, lUID = 0;
    Integer SurveyMedId = 1;// 0=Dev, 1=Eng
    Integer SwitchId = 3;//1=Dev, 2=Eng, 3=Eng+Dev

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_tque);
        // The defaults are medium 1 (English) and switch 3 (both languages), supplied by
        // getSurveyMedium and getIntSwitch.
        SurveyMedId = getSurveyMedium("SurveyMedium");
        SwitchId = getIntSwitch("SwitchId");

        Intent intent = getIntent();
        QueSetId = intent.getIntExtra("QueSetId", 0);
        QueId = intent.getIntExtra("QueId", 0);
        AllDB db = new AllDB(this);
        // mQuestion must not be null, since its text, hint and number are read below without
        // checks.
        mQuestion = db.getQue(QueSetId, QueId);

        tvQSet = findViewById(R.id.tvQSet);
        tvQSet.setText(SurveyMedId == 0 ? db.GetQsetNameDev(QueSetId) : db.GetQsetName(QueSetId));
        // The respondent name is read from MyPref, a different preferences file from the
        // AppSettings one that holds the ids.
        SharedPreferences session = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        ResName = session.getString("ResName", "");
        textRespondent = findViewById(R.id.textRespondent);
        textRespondent.setText(ResName.toUpperCase());
        tvquenum = findViewById(R.id.tvquenum);
        tvquenum.setText("Question " + mQuestion.getQueNo() + " of " + db.QuesCount());
        lUID = getIntSP("SP_UID");
        tvStudName = findViewById(R.id.tvStudName);
        tvStudName.setText("Surveyor : " + db.getStudentName(lUID));
        tvQues = findViewById(R.id.tvQues);
        lvqueset = findViewById(R.id.lvqueset);
        lvrows = findViewById(R.id.lvrows);

        buttonNext = findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(this);
        buttonPrevious = findViewById(R.id.buttonPrevious);
        buttonPrevious.setOnClickListener(this);
        buttonAdd = findViewById(R.id.buttonAdd);
        buttonAdd.setOnClickListener(this);
        btnswitch = findViewById(R.id.btnswitch);
        btnswitch.setOnClickListener(this);

        // Must be set before ShowRows runs, because ShowRows queries saved rows by it.
        RespondentId = getIntSP("ShRespondentId");
        verifyChar = new VerifyChar();
        getQuestionView();
        ShowRows();
    }

    // Same language choice as the other question screens: 1 Dev, 2 English, 3 both ordered by medium
    public String getText(String text, String textDev) {
        // Any SwitchId other than 1 or 2 gives both texts. For example, text "Age" and textDev "X"
        // give "X\nAge" with medium 0 and "Age\nX" with medium 1.
        if (SwitchId == 1)
            return textDev;
        else if (SwitchId == 2)
            return text;
        else if (SurveyMedId == 0)
            return textDev + "\n" + text;
        return text + "\n" + textDev;
    }

    /**
     * One input per sub-question, with the view ids UpdateRemoveActivity uses: QueNo * 100 + type
     * for a text, number or radio group, AnsNo for a radio button and ((QueNo * 100) + AnsNo) *
     * 100 + 4 for a checkbox.
     */
    public void getQuestionView() {
        // The hint is trimmed, so a blank hint adds no empty lines under the question.
        String hint = getText(mQuestion.getHintText(), mQuestion.getHintTextDev()).trim();
        tvQues.setText(getText(mQuestion.getQueText(), mQuestion.getQueTextDev()) + (hint.equals("") ? "" : "\n\n" + hint));
        // Old inputs are removed first, so every rebuild (after a language switch or after AddRow)
        // clears whatever was typed.
        lvqueset.removeAllViews();
        AllDB db = new AllDB(this);
        // Columns used: 2 is the sub-question number, 3 the English text, 4 the type and 5 the Dev
        // text.
        Cursor mCursor = db.getallTQues(QueSetId, QueId);
        if (mCursor.moveToFirst()) {
            do {
                Integer QueNo = mCursor.getInt(2);
                Integer QueTypeId = mCursor.getInt(4);
                TextView textView = new TextView(this);
                textView.setPadding(10, 10, 0, 10);
                textView.setTextColor(getResources().getColor(R.color.colorBlack));
                textView.setBackgroundColor(getResources().getColor(R.color.colorBGQuestion));
                textView.setTextSize(16);
                textView.setText(QueNo + ". " + getText(mCursor.getString(3), mCursor.getString(5)));
                lvqueset.addView(textView);

                if (QueTypeId == 1 || QueTypeId == 2) {
                    EditText editText = new EditText(this);
                    editText.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.editborder));
                    // Id example: sub-question 2 of type 1 gets 201, and of type 2 gets 202;
                    // AddRow finds the field again through the same sum.
                    editText.setId(QueNo * 100 + QueTypeId);
                    // Text allows 100 characters and numbers 3 digits, so a number answer is at
                    // most 999.
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(QueTypeId == 1 ? 100 : 3)});
                    if (QueTypeId == 2)
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    lvqueset.addView(editText);
                } else if (QueTypeId == 3) {
                    RadioGroup rg = new RadioGroup(this);
                    rg.setId(QueNo * 100 + 3);
                    for (TQueOption option : db.getTQueOptions(QueSetId, QueId, QueNo)) {
                        RadioButton radioButton = new RadioButton(this);
                        // Radio ids are the bare AnsNo, so getCheckedRadioButtonId returns the
                        // answer number itself.
                        radioButton.setId(option.getAnsNo());
                        radioButton.setText(Html.fromHtml(getText(option.getAnsText(), option.getAnsTextDev())));
                        rg.addView(radioButton);
                    }
                    lvqueset.addView(rg);
                } else if (QueTypeId == 4) {
                    for (TQueOption option : db.getTQueOptions(QueSetId, QueId, QueNo)) {
                        CheckBox checkBox = new CheckBox(this);
                        // Example: sub-question 2, option 3 gives (200 + 3) * 100 + 4 = 20304.
                        checkBox.setId(((QueNo * 100) + option.getAnsNo()) * 100 + 4);
                        checkBox.setText(Html.fromHtml(getText(option.getAnsText(), option.getAnsTextDev())));
                        lvqueset.addView(checkBox);
                    }
                }
            } while (mCursor.moveToNext());
        }
        mCursor.close();
    }

    /**
     * Stores the row only when every sub-question has a valid answer: text that VerifyChar
     * accepts (saved in upper case), a number, a chosen option or at least one ticked box.
     */
    public void AddRow() {
        AllDB db = new AllDB(this);
        Cursor mCursor = db.getallTQues(QueSetId, QueId);
        ArrayList<Integer> quenos = new ArrayList<>();
        ArrayList<String> answers = new ArrayList<>();
        // The number of sub-questions; the row is complete only when each one yields a non-empty
        // answer.
        Integer viewcnt = mCursor.getCount();
        if (mCursor.moveToFirst()) {
            do {
                Integer QueNo = mCursor.getInt(2);
                Integer QueTypeId = mCursor.getInt(4);
                String Answer = "";
                if (QueTypeId == 1) {
                    Answer = ((EditText) findViewById(QueNo * 100 + 1)).getText().toString().trim().toUpperCase();
                    // Text that VerifyChar rejects counts as unanswered, which blocks the whole
                    // row.
                    if (!verifyChar.IsAlphaStr(Answer))
                        Answer = "";
                } else if (QueTypeId == 2) {
                    // Number answers are only trimmed, and an empty field stays empty and blocks
                    // the row.
                    Answer = ((EditText) findViewById(QueNo * 100 + 2)).getText().toString().trim();
                } else if (QueTypeId == 3) {
                    Integer checkedId = ((RadioGroup) findViewById(QueNo * 100 + 3)).getCheckedRadioButtonId();
                    // -1 means no option is chosen.
                    if (checkedId != -1)
                        Answer = String.valueOf(checkedId);
                } else if (QueTypeId == 4) {
                    for (TQueOption option : db.getTQueOptions(QueSetId, QueId, QueNo)) {
                        CheckBox checkBox = findViewById(((QueNo * 100) + option.getAnsNo()) * 100 + 4);
                        if (checkBox.isChecked())
                            Answer = Answer.equals("") ? String.valueOf(option.getAnsNo()) : Answer + "," + option.getAnsNo();
                    }
                }
                if (!Answer.equals("")) {
                    quenos.add(QueNo);
                    answers.add(Answer);
                }
            } while (mCursor.moveToNext());
        }
        mCursor.close();

        // Example: with three sub-questions of which two are answered, 2 is not 3, so nothing is
        // written and the toast appears.
        if (answers.size() == viewcnt) {
            // The new row number is one above the highest stored for this respondent and question,
            // so rows already saved keep their SrNo.
            Integer SrNo = db.maxRowId(RespondentId, QueId) + 1;
            for (int j = 0; j < answers.size(); j++) {
                // One TResponses record per sub-question, all sharing the same SrNo.
                db.InsertTResponses(RespondentId, QueId, SrNo, quenos.get(j), answers.get(j));
            }
            // Rebuilding clears the inputs for the next row and lists the new one.
            getQuestionView();
            ShowRows();
        } else
            Toast.makeText(this, "Please fill all valid details", Toast.LENGTH_SHORT).show();
    }

    /**
     * One line per saved row (removed rows have no Status 1 answers and are left out); options are
     * shown by their text.
     */
    public void ShowRows() {
        lvrows.removeAllViews();
        AllDB db = new AllDB(this);
        // Distinct row numbers for this respondent and question; a null cursor leaves the list
        // empty.
        Cursor srnos = db.Getdoistinctsrno(RespondentId, QueId);
        if (srnos == null)
            return;
        while (srnos.moveToNext()) {
            // Declared final so the click listener below can capture this row's number.
            final Integer SrNo = srnos.getInt(0);
            Cursor cur = db.GetResponses(RespondentId, QueId, SrNo, QueSetId);
            String row = "";
            while (cur.moveToNext()) {
                String answer = cur.getString(4);
                // Answers whose column 5 is 1 or 2 are shown as stored; any other value is turned
                // into option text through GetOptions, using the sub-question number in column 3.
                if (cur.getInt(5) != 1 && cur.getInt(5) != 2)
                    answer = db.GetOptions(QueSetId, QueId, cur.getInt(3), answer);
                // Answers are joined with " | ", for example "ABC | 25 | Yes".
                row = row.equals("") ? answer : row + " | " + answer;
            }
            if (cur.getCount() > 0) {
                TextView tvrow = new TextView(this);
                tvrow.setPadding(10, 20, 10, 20);
                tvrow.setTextSize(16);
                tvrow.setText(SrNo + ". " + row);
                tvrow.setBackgroundResource(R.drawable.bottomborder);
                tvrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(TQueActivity.this, UpdateRemoveActivity.class);
                        i.putExtra("QueSetId", QueSetId);
                        i.putExtra("QueId", QueId);
                        // pnum carries the row number of the tapped line.
                        i.putExtra("pnum", SrNo);
                        startActivity(i);
                    }
                });
                lvrows.addView(tvrow);
            }
            cur.close();
        }
        srnos.close();
    }

    @Override
    public void onClick(View v) {
        Navigate navigate = new Navigate();
        Intent intent = null;
        int id = v.getId();
        if (id == R.id.buttonAdd) {
            AddRow();
        } else if (id == R.id.btnswitch) {
            // Cycles 1, 2, 3, 1 (Dev only, English only, both) and saves the choice in
            // AppSettings, so onCreate restores it.
            SwitchId = SwitchId == 3 ? 1 : SwitchId + 1;
            setIntSwitch("SwitchId", SwitchId);
            // Rebuilding the inputs discards answers that were typed but not yet added.
            getQuestionView();
        } else if (id == R.id.buttonNext) {
            intent = navigate.toNextIntent(this, this, QueSetId, QueId);
        } else if (id == R.id.buttonPrevious) {
            intent = navigate.toPrevIntent(this, this, QueSetId, QueId);
        }
        // Navigate may return null, and then no screen starts.
        if (intent != null) {
            startActivity(intent);
            // Forward moves slide in from the right, and backward moves from the left.
            if (id == R.id.buttonNext)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            else
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous question instead of closing the screen; when there is no
        // previous intent, it does nothing.
        Intent intent = new Navigate().toPrevIntent(this, this, QueSetId, QueId);
        if (intent != null) {
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    public int getIntSP(String strKey) {
        SharedPreferences pref = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return pref.getInt(strKey, 0);
    }

    public int getSurveyMedium(String strKey) {
        SharedPreferences pref = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return pref.getInt(strKey, 1);
    }

    /**
     * apply writes asynchronously, but the new value is visible to the next read at once.
     */
    public void setIntSwitch(String strKey, int intVal) {
        SharedPreferences pref = getSharedPreferences("AppSettings", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(strKey, intVal);
        editor.apply();
    }

    public int getIntSwitch(String strKey) {
        SharedPreferences pref = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return pref.getInt(strKey, 3);
    }
}
