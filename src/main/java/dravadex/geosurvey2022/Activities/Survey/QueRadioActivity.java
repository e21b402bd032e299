/*
 * Shows one single-choice survey question and records the respondent's answer. onCreate loads the
 * question and its options from AllDB using the QueSetId and QueId intent extras, and builds one
 * RadioButton per option. The language mode and respondent come from the shared "AppSettings"
 * preferences. Each option button's view id is its 0-based option index, so the checked id plus
 * one is the value saved as the response and later compared back when rebuilding. The Next and
 * Previous buttons save the choice, then hand over to Navigate for the adjacent question. The
 * switch button cycles the language mode and stores it so later screens open in the same mode.
 */
package dravadex.geosurvey2022.Activities.Survey;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.Navigate;
import dravadex.geosurvey2022.comman.QueOption;
import dravadex.geosurvey2022.comman.Question;

import java.util.ArrayList;

public class QueRadioActivity extends AppCompatActivity implements View.OnClickListener
{
    private Button mButton,mprevButton;
    private Question mQuestion;
    /**
     * Surveyor id read from the SP_UID preference; it is used only to look up the surveyor name
     * shown at the bottom.
     */
    Integer lUID;
    Button btnswitch;
    String ResName;
    RadioGroup rg;
    TextView textRespondent,tvQues,tvquenum,tvStudName;
    /**
     * Read from ShRespondentId and read again on each save, so answers are always filed under the
     * respondent currently stored in preferences.
     */
    Integer RespondentId=0;
    /**
     * Stored answer for this respondent and question as text, such as "2". It drives both the
     * precheck in addItem and the choice between update and insert on save.
     */
    String strresponse;
    TextView tvQSet;
    String QSetName="";
    String StudentName="";
    /**
     * Options in database order. Index i becomes the button id i, so this list must stay in the
     * same order whenever the buttons are rebuilt.
     */
    ArrayList<QueOption> mQueOption;
    Integer QuesCnt = 0;
    Integer SurveyMedId = 1;// 0=Dev, 1=Eng
    /**
     * Starts from the SwitchId preference, defaulting to 3. onClick advances it 1 to 2, 2 to 3, 3
     * to 1, and writes each new value back to preferences.
     */
    Integer SwitchId = 3;//1=Dev, 2=Eng , 3=Eng+Dev
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The action bar is hidden before the content view is set, so the layout supplies the
        // whole visible screen.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_que_radio);
        try
        {
            // The medium is read first because it chooses the question-set name and which language
            // comes first in mode 3.
            SurveyMedId = getSurveyMedium("SurveyMedium");
            mButton = findViewById(R.id.buttonNext);
            mButton.setOnClickListener(this);
            mprevButton=findViewById(R.id.buttonPrevious);
            mprevButton.setOnClickListener(this);
            btnswitch=findViewById(R.id.btnswitch);
            btnswitch.setOnClickListener(this);
            Intent intent = getIntent();
            textRespondent = findViewById(R.id.textRespondent);
            tvquenum = findViewById(R.id.tvquenum);
            tvQSet = findViewById(R.id.tvQSet);
            // QSetName is still empty at this point; the loaded name is set on the same view
            // further down.
            tvQSet.setText(QSetName);
            Integer QueSetId = intent.getIntExtra("QueSetId", 0);
            Integer QueId = intent.getIntExtra("QueId", 0);
            final AllDB db = new AllDB(this);
            // Every later view update reads this question, so an exception from the lookup skips
            // the rest of the setup through the catch blocks below.
            mQuestion = db.getQue(QueSetId, QueId);
            if (SurveyMedId == 0) {
                QSetName = db.GetQsetNameDev(QueSetId);
            } else {
                QSetName = db.GetQsetName(QueSetId);
            }
            SharedPreferences session = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            ResName = session.getString("ResName", "");
            textRespondent.setText(ResName.toUpperCase());
            tvQues = findViewById(R.id.tvQues);
            // Only the values 1, 2 and 3 fill the question text; any other stored value leaves the
            // question and hint views as the layout defines them.
            SwitchId = getIntSwitch("SwitchId");//1=Dev, 2=Eng , 3=Eng+Dev
            if (SwitchId == 1) {
                tvQues.setText(mQuestion.getQueTextDev());
                Showhint(mQuestion.getHintTextDev(),"");
            } else if (SwitchId == 2) {
                tvQues.setText(mQuestion.getQueText());
                Showhint(mQuestion.getHintText(),"");

            } else if (SwitchId == 3) {
                // In mode 3 the survey medium decides the order: medium 0 puts the Dev text first,
                // and any other medium puts the English text first.
                if (SurveyMedId == 0) {
                    tvQues.setText(mQuestion.getQueTextDev() + "\n" + mQuestion.getQueText());
                    Showhint(mQuestion.getHintTextDev(),mQuestion.getHintText());

                } else {
                    tvQues.setText(mQuestion.getQueText() + "\n" + mQuestion.getQueTextDev());
                    Showhint(mQuestion.getHintText(),mQuestion.getHintTextDev());

                }
            }
            QuesCnt = db.QuesCount();
            // Shows the question's own number against the total from QuesCount, for example
            // "Question 4 of 20".
            tvquenum.setText("Question " + mQuestion.getQueNo() + " of " + QuesCnt);
            tvQSet = findViewById(R.id.tvQSet);
            tvQSet.setText(QSetName);
            rg = findViewById(R.id.radioGroup1);
            mQueOption = db.getQueOptions(QueSetId, QueId);
            RespondentId = getIntRespondentId("ShRespondentId");
            // Must be loaded before the option loop, because addItem compares each new button
            // against this value to precheck it.
            strresponse = db.getResponses(RespondentId, QueId);
            for (int i = 0; i < (mQueOption.size()); i++) {
                String strans = "";
                if (SwitchId == 1) {
                    strans = mQueOption.get(i).getAnsTextDev();
                } else if (SwitchId == 2) {
                    strans = mQueOption.get(i).getAnsText();
                } else if (SwitchId == 3) {
                    if (SurveyMedId == 0) {
                        // Example: Dev text "A" and English text "B" give "A    (B)", with the
                        // bracketed part rendered in the teal font colour once addItem parses the
                        // HTML.
                        strans = mQueOption.get(i).getAnsTextDev() + "    <font color=#008577>" + "(" + mQueOption.get(i).getAnsText() + ")" + "</font>";
                    } else {
                        strans = mQueOption.get(i).getAnsText() + "    <font color=#008577>" + "(" + mQueOption.get(i).getAnsTextDev() + ")" + "</font>";
                    }

                }
                // Passing the loop index as the id ties each button to its option's position in
                // mQueOption.
                addItem(rg, strans, i);
            }
            lUID = getIntSP("SP_UID");
            // A separate try keeps a failed name lookup from skipping the surveyor label; the
            // label then reads "Surveyor : " with an empty name.
            try
            {
                StudentName = db.getStudentName(lUID);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            tvStudName= findViewById(R.id.tvStudName);
            tvStudName.setText("Surveyor : "+StudentName);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            // If any step throws, the remaining setup steps are skipped but the activity stays
            // open, and the stack trace is the only report.
            e.printStackTrace();
        }
    }

    /**
     * Builds one tinted RadioButton whose id is the option position and whose label is rendered
     * from HTML. It checks the button when the stored response equals the position plus one, then
     * appends it to the group.
     */
    public void addItem(RadioGroup rg, String ans, Integer pos)
    {
        try
        {
            // The order matters: ColorStateList uses the first state set that matches, so disabled
            // is tested before the enabled variants.
            int[][] states = new int[][] {
                    new int[] { -android.R.attr.state_enabled}, // disabled
                    new int[] { android.R.attr.state_enabled, -android.R.attr.state_checked }, // unchecked
                    new int[] { android.R.attr.state_enabled, android.R.attr.state_checked },  // checked
            };

            // Each colour matches the state set at the same index. Disabled and unchecked share
            // the dark primary colour, and only the checked state uses a distinct colour.
            int[] colors = new int[]
                    {
                            ContextCompat.getColor(rg.getContext(),R.color.colorPrimaryDark),
                            ContextCompat.getColor(rg.getContext(),R.color.colorPrimaryDark),
                            Color.parseColor("#00574B")
                    };
            ColorStateList myList = new ColorStateList(states, colors);
            RadioButton rb = new RadioButton(getApplicationContext());
            // The RadioGroup reports this id from getCheckedRadioButtonId, which is how onClick
            // recovers the option position.
            rb.setId(pos );

            // The HTML parse makes the font tag added in mode 3 show as colour instead of literal
            // text.
            rb.setText(Html.fromHtml(ans));
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){ //Tint only when setButtonTintList API supports.
                rb.setButtonTintList(myList);
            }
            rb.setTextColor(Color.parseColor("#000000"));
            rb.setTextSize(16);

            // stored response is the 1-based option position
            if (strresponse != null)
            {
                // Example: a stored "3" checks the button with id 2, which is the third option.
                if (Integer.valueOf(rb.getId() + 1) == Integer.parseInt(strresponse))
                {
                    rb.setChecked(true);
                }
            }
            // Buttons appear in the order they are added, which matches the option index.
            rg.addView(rb);
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Handles all three buttons. The selected option is computed up front, but only Previous and
     * Next save it; the switch button only rebuilds the labels.
     */
    @Override
    public void onClick(View v)
    {
        int Option;
        final AllDB db = new AllDB(this);
        // The group is looked up again so the handler works on the current view even if onCreate
        // stopped early.
        rg = findViewById(R.id.radioGroup1);
        // get selected radio button from radioGroup
        Option = rg.getCheckedRadioButtonId();
        // With nothing checked the group returns -1, which is left as is, so the later -1 tests
        // skip the save. Otherwise the id becomes 1-based: for example, id 0 is saved as "1".
        if (Option >= 0)
        {
            Option=Option+1;
        }
        Navigate navigate = new Navigate();
        Intent intent;
        int id = v.getId();
        if (id == R.id.buttonPrevious) {
                RespondentId = getIntRespondentId("ShRespondentId");
                // Navigation still happens without a selection; only the database write is
                // skipped.
                if (Option != -1)
                {
                    // strresponse was loaded in onCreate or set by an earlier save. If it is
                    // non-null an update is done, otherwise an insert.
                    if (strresponse != null)
                    {
                        db.UpdateResponses(RespondentId, mQuestion.getQueId(), String.valueOf(Option));
                    } else
                    {
                        db.InsertResponses(RespondentId, mQuestion.getQueId(), String.valueOf(Option));
                    }
                    // Keeping the saved value here means a second save in the same screen updates
                    // the row instead of inserting a duplicate.
                    strresponse = String.valueOf(Option);
                }
                    // When Navigate returns null, the activity stays on this question.
                    intent = navigate.toPrevIntent(this, this, mQuestion.getQueSetId(), mQuestion.getQueId());
                    if (intent != null)
                    {
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }

        } else if (id == R.id.btnswitch) {
                // The rebuilt buttons are prechecked from the stored response, so a
                // choice made but not yet saved does not carry over the switch.
                rg.clearCheck();
                // All buttons are removed and re-added with the same ids 0..n-1, so addItem's
                // precheck restores the stored answer under the new labels.
                rg.removeAllViews();
                // The branch is picked from the current mode, and each branch installs the next
                // mode's texts before recording that mode.
                if (SwitchId == 1) {//==1 means Dev
                    tvQues.setText(mQuestion.getQueText());
                    Showhint(mQuestion.getHintText(),"");
                    for (int i = 0; i < (mQueOption.size()); i++)
                    {
                        addItem(rg, mQueOption.get(i).getAnsText(), i);
                    }
                    SwitchId = 2;
                    // The mode is persisted so that the next question screen, which reads SwitchId
                    // in onCreate, opens in the same language.
                    setIntSwitch("SwitchId", 2);
                } else if (SwitchId == 2) {//==2 means Eng

                    // This matches the mode-3 layout in onCreate, so switching into mode 3 looks
                    // the same as opening a question in it.
                    if (SurveyMedId == 0) {
                        tvQues.setText(mQuestion.getQueTextDev() + "\n" + mQuestion.getQueText());
                        Showhint(mQuestion.getHintTextDev(),mQuestion.getHintText());
                    } else {
                        tvQues.setText(mQuestion.getQueText() + "\n" + mQuestion.getQueTextDev());
                        Showhint(mQuestion.getHintText(),mQuestion.getHintTextDev());
                    }
                    for (int i = 0; i < (mQueOption.size()); i++) {
                        String strans = "";
                        if (SurveyMedId == 0) {
                            strans = mQueOption.get(i).getAnsTextDev() + "    <font color=#008577>" + "(" + mQueOption.get(i).getAnsText() + ")" + "</font>";
                        } else {
                            strans = mQueOption.get(i).getAnsText() + "    <font color=#008577>" + "(" + mQueOption.get(i).getAnsTextDev() + ")" + "</font>";
                        }
                        addItem(rg, strans, i);
                    }
                    SwitchId = 3;
                    setIntSwitch("SwitchId", 3);
                } else if (SwitchId == 3) {//==3 means Eng+Dev
                    // Mode 3 switches back to Dev only. Here the field is updated before the
                    // buttons are rebuilt, unlike the other branches, but addItem does not read
                    // SwitchId, so the order has no effect.
                    tvQues.setText(mQuestion.getQueTextDev());
                    Showhint(mQuestion.getHintTextDev(),"");
                    SwitchId = 1;
                    setIntSwitch("SwitchId", 1);
                    for (int i = 0; i < (mQueOption.size()); i++) {
                        addItem(rg, mQueOption.get(i).getAnsTextDev(), i);
                    }
                }
        } else if (id == R.id.buttonNext) {
                RespondentId = getIntRespondentId("ShRespondentId");
                if (Option != -1)
                {
                    // This follows the same insert-or-update rule as the Previous branch, so both
                    // directions leave a single stored answer.
                    if (strresponse != null)
                    {
                        db.UpdateResponses(RespondentId, mQuestion.getQueId(), String.valueOf(Option));
                    } else
                    {
                        db.InsertResponses(RespondentId, mQuestion.getQueId(), String.valueOf(Option));
                    }
                    strresponse = String.valueOf(Option);
                }
                // Forward navigation uses the mirrored slide animation of the Previous branch.
                intent = navigate.toNextIntent(this, this, mQuestion.getQueSetId(), mQuestion.getQueId());
                if (intent != null)
                {
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
        }
    }

    /**
     * Returns 0 when no respondent has been stored.
     */
    public int getIntRespondentId(String strKey)
    {
        SharedPreferences pref = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return pref.getInt(strKey, 0);
    }

    /**
     * Back goes to the previous question without saving the current selection. super is not
     * called, so when Navigate returns null the press does nothing.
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
    /**
     * Returns 0 when SP_UID is absent.
     */
    public  int getIntSP(String strKey)
    {
        SharedPreferences pref = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return pref.getInt(strKey, 0);
    }
    /**
     * Defaults to 1, the English medium, when SurveyMedium was never set.
     */
    public int getSurveyMedium(String strKey)
    {
        SharedPreferences pref = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return pref.getInt(strKey, 1);
    }
    /**
     * Shows the hint block only when the first hint is non-empty. A non-empty second hint is
     * appended on a new line; if the first is empty, the block is hidden even when the second has
     * text.
     */
    public void Showhint(String hintText,String secondHint)
    {
        TextView tvQueshint=findViewById(R.id.tvQueshint);
        LinearLayout ll = findViewById(R.id.linearlayout5);
        if(!hintText.equalsIgnoreCase(""))
        {
            if(!secondHint.equalsIgnoreCase(""))
            {
                ll.setVisibility(LinearLayout.VISIBLE);
                tvQueshint.setText(hintText+"\n"+secondHint);
            }
            else
            {
                ll.setVisibility(LinearLayout.VISIBLE);
                tvQueshint.setText(hintText);
            }
        }
        else
        {
            ll.setVisibility(LinearLayout.GONE);
        }
    }
    /**
     * apply writes asynchronously, but the in-memory preferences update at once, so an activity
     * started right after reads the new mode.
     */
    public void setIntSwitch(String strKey,int intVal){
        SharedPreferences pref = getSharedPreferences("AppSettings", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(strKey,intVal);
        editor.apply();
    }
    /**
     * Defaults to mode 3, both languages, when no mode has been stored.
     */
    public int getIntSwitch(String strKey)
    {
        SharedPreferences pref = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return pref.getInt(strKey,3);
    }

}
