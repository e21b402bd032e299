/*
 * Shows one saved survey response read-only and lets the user upload it. onCreate reads the
 * respondent id, name and status from the launching intent and loads the question set name.
 * getresponseView then walks the stored answers and builds one bordered block per question,
 * showing radio buttons, check boxes, a scrolling table or plain text depending on the question
 * type. If the status is not 3, a tap on submit records the current location, fills jsArrayall
 * with seven JSON blocks and starts SendPostRequest, which posts them and picks the next screen
 * from the first line of the server's reply. A reply of 1 marks the respondent with status 3 and
 * starts SendSelfi to upload the respondent image separately.
 */
package dravadex.geosurvey2022.Activities.Respondent;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import dravadex.geosurvey2022.Activities.Survey.SubmitResponseMsgActivity;
import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.Connectivity;
import dravadex.geosurvey2022.comman.GPSTracker;
import dravadex.geosurvey2022.comman.GetAppVersion;
import dravadex.geosurvey2022.comman.GetRespondentStatus;
import dravadex.geosurvey2022.comman.Globals;
import dravadex.geosurvey2022.comman.QueOption;
import dravadex.geosurvey2022.comman.Question;
import dravadex.geosurvey2022.comman.TQue;
import dravadex.geosurvey2022.comman.TQueOption;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Fields below are shared by the view builders, the click handler and the two background tasks, so
 * their values depend on call order. For example, jsArrayall is filled on the click thread before
 * SendPostRequest reads it, and mQueOption must be loaded just before ViewRadioButtons or
 * ViewCheckboxes runs.
 */
public class ResponseViewActivity extends AppCompatActivity {

    Connectivity connectivity;
    Boolean conn;
    private static final String SELECTED_ITEM_POSITION = "ItemPosition";
    private Question mQuestion;
    ArrayList<QueOption> mQueOption;
    ArrayList<TQue> mTQue;
    ArrayList<TQueOption> mTQueOption;
    private int mPosition;

    TextView tvQSet;
    String QSetName;
    TextView textRespondent;
    TextView tvquenum;
    LinearLayout lvqueset;
    Button buttonSubmit, buttonClose;

    /**
     * Status taken from the resStatus intent extra, default 0. onCreate treats 3 as already
     * submitted, and onPostExecute writes 3 after a successful upload.
     */
    Integer mResStatus;

    /**
     * Stays null until GetLocation gets a geocoder result; SubmitResponse checks for null and
     * stores an empty address in that case.
     */
    StringBuilder sblocAddress;
    /**
     * User id read from the SP_UID preference; it is 0 when the key is absent.
     */
    Integer lUID = 0;
    String ResName = "";
    Integer QueSetId = 0;
    Integer mRespondentId = 0;
    /**
     * Number of rows in the response cursor from the last getresponseView call.
     */
    Integer viewcnt = 0;

    /**
     * Shared by both upload tasks; each overwrites it at the start of doInBackground.
     */
    URL url;
    Integer serverResponseCode;
    /**
     * Scratch array, reassigned for each block while the upload payload is assembled.
     */
    JSONArray jsArray = new JSONArray();
    /**
     * Outer upload payload holding seven arrays in a fixed positional order; it is rebuilt on
     * every submit tap.
     */
    JSONArray jsArrayall = new JSONArray();
    /**
     * Row count shared by ViewTable and ShowRow. ShowRow overwrites it with each row cursor's
     * count, so it holds the count of the most recent query.
     */
    Integer cnt = 0;
    /**
     * Read from the SurveyMedium preference with a default of 1. Every text choice in this class
     * uses the Dev variant only when this is 0.
     */
    Integer SurveyMedId = 1;

    LinearLayout featuresTable;
    CheckBox checkBox;
    GPSTracker gps;
    double latitude = 0, longitude = 0;
    /**
     * Path of the respondent image. getresponseView sets it, and rotateselfie reads the same path
     * again to get the EXIF tag.
     */
    String PictureImagePath = "", SelfieFile = "";
    private File imagesFolder;
    /**
     * AppURL comes from Globals, and the upload tasks append a script name and query string
     * straight after it, so it has to end where a file name can follow.
     */
    String AppVersion="",AppURL="";

    /**
     * HTTP status message of the last response upload; it is only written to the log.
     */
    String resmsg = "";

    /**
     * Order matters here: views are looked up before getresponseView fills lvqueset, and
     * buttonSubmit is found before SubmitResponse attaches its listener. Any exception in the try
     * block skips every step after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_response_view);
        Globals globals = new Globals(ResponseViewActivity.this);
        AppURL = globals.app_url;
        // Picks which text column is shown throughout the screen; 0 selects the Dev variants.
        SurveyMedId = getSurveyMedium("SurveyMedium");
        AppVersion = new GetAppVersion().getversioninformation(ResponseViewActivity.this);
        lUID = getIntSP("SP_UID");
        final Intent myIntent = getIntent();

        // These values come from the launching intent. If intResName is missing, ResName is null
        // and toUpperCase below throws; the catch at the end then takes it, and the response view
        // and button wiring are skipped.
        ResName = myIntent.getStringExtra("intResName");
        mRespondentId = myIntent.getIntExtra("RespondentId", 0);
        mResStatus = myIntent.getIntExtra("resStatus", 0);

        tvQSet = findViewById(R.id.tvQSet);
        textRespondent = findViewById(R.id.textRespondent);
        tvquenum = findViewById(R.id.tvquenum);
        buttonClose = findViewById(R.id.buttonClose);
        try {
            AllDB db = new AllDB(ResponseViewActivity.this);
            // Both branches look up question set 1; the Dev lookup is used when SurveyMedId is 0.
            if (SurveyMedId==0)
                QSetName = db.GetQsetNameDev(1);
            else
                QSetName = db.GetQsetName(1);

            tvQSet.setText(QSetName);
            textRespondent.setText(ResName.toUpperCase());

            tvquenum.setText("View Response");

            lvqueset = findViewById(R.id.lvqueset);

            // Has to run after lvqueset is found, because it appends each question block to it.
            getresponseView();


            /*CALL CONNECTIVITYTESTING CLASS TO CHECK INTERNET CONNECTIVITY...*/
            connectivity = new Connectivity();
            // The click handler repeats this check when tapped, so this stored value does not
            // decide whether an upload happens.
            conn = connectivity.isConnected(ResponseViewActivity.this);

            buttonSubmit = findViewById(R.id.buttonSubmit);
            // For status 3 the button gets no click listener, only a new label. Any other status
            // wires up the upload.
            if (mResStatus == 3) {
                buttonSubmit.setText("Response Submitted");
            } else
                SubmitResponse();


            // The close button is wired whatever the status is.
            CloseResponse();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the whole read-only form from one cursor of stored answers. It first loads the
     * respondent image. Then, for each row, it creates a bordered vertical block holding a
     * number-and-text row and an answer row, whose content depends on column 3: 3 gives radio
     * buttons, 4 check boxes, 5 a table, and any other value the stored answer as text. A null or
     * empty cursor adds nothing.
     */
    public void getresponseView() {
        Cursor GetResposes;
        AllDB db = new AllDB(ResponseViewActivity.this);
        GetResposes = db.GetResponsesView(mRespondentId);


        try {
            // Image failures only show a toast and do not stop the questions from being built
            // below.
            PictureImagePath = db.getRespondentSelfoePath(mRespondentId);
            ImageView imgselfie = findViewById(R.id.imgselfie);
            // decodeFile yields null for a missing or unreadable file. rotateselfie then returns
            // null, and the image view is left empty.
            Bitmap bitmap = BitmapFactory.decodeFile(PictureImagePath);
            imgselfie.setImageBitmap(rotateselfie(bitmap));

        } catch (OutOfMemoryError E) {
            Toast.makeText(this, E.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (NullPointerException E) {
            Toast.makeText(this, E.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (IllegalArgumentException E) {
            Toast.makeText(this, E.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (IllegalStateException E) {
            Toast.makeText(this, E.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (RuntimeException E) {
            Toast.makeText(this, E.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception E) {
            Toast.makeText(this, E.getMessage(), Toast.LENGTH_SHORT).show();
        }


        if (GetResposes != null) {
            viewcnt = GetResposes.getCount();
            if (GetResposes.getCount() > 0) {
                GetResposes.moveToFirst();
                do {
                    // Columns are read by position: 0 question id, 1 displayed number, 2 text, 3
                    // type, 4 stored answer, 7 question set id, 8 Dev text. Columns 5 and 6 are
                    // not read here.
                    Integer myqueid = GetResposes.getInt(0);
                    Integer queno = GetResposes.getInt(1);
                    String myquestext = GetResposes.getString(2);
                    Integer quetype = GetResposes.getInt(3);
                    String myqueoptionval = GetResposes.getString(4);
                    Integer myquesetid = GetResposes.getInt(7);
                    String QuestionTextdev = GetResposes.getString(8);

                    //CREATE QUESTION LINEAR LAYOUT.................

                    LinearLayout question_linearLayout = new LinearLayout(this);
                    // Width fills the parent and height wraps. The params are then fetched back
                    // and given a 20 px top margin, which spaces consecutive question blocks
                    // apart.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

                    question_linearLayout.setLayoutParams(layoutParams);
                    LinearLayout.LayoutParams paramsTop = (LinearLayout.LayoutParams) question_linearLayout.getLayoutParams();
                    paramsTop.setMargins(0, 20, 0, 0);
                    question_linearLayout.setLayoutParams(paramsTop);

                    question_linearLayout.setOrientation(LinearLayout.VERTICAL);
                    question_linearLayout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.loutborder));

                    LinearLayout que_no_text_LinearLayout = new LinearLayout(this);
                    LinearLayout.LayoutParams que_no_text_LinearLayout_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

                    que_no_text_LinearLayout.setLayoutParams(que_no_text_LinearLayout_Params);
                    paramsTop = (LinearLayout.LayoutParams) que_no_text_LinearLayout.getLayoutParams();
                    paramsTop.setMargins(0, 20, 0, 0);
                    que_no_text_LinearLayout.setLayoutParams(paramsTop);

                    que_no_text_LinearLayout.setOrientation(LinearLayout.HORIZONTAL);

                    TextView tvQueNo = new TextView(this);
                    tvQueNo.setId(myqueid);
                    tvQueNo.setPadding(10, 10, 0, 0);
                    tvQueNo.setTextColor(getResources().getColor(R.color.colorBlack));

                    TextView tvQuestion = new TextView(this);
                    tvQuestion.setId(myqueid);
                    tvQuestion.setPadding(10, 10, 0, 0);
                    tvQuestion.setTextColor(getResources().getColor(R.color.colorBlack));

                    // Gives a label such as 4. for displayed number 4.
                    tvQueNo.setText(queno + ".");

                    if(SurveyMedId==0)
                        tvQuestion.setText(QuestionTextdev);
                    else
                        tvQuestion.setText(myquestext);

                    tvQueNo.setTextSize(16);
                    tvQuestion.setTextSize(16);

                    que_no_text_LinearLayout.addView(tvQueNo);
                    que_no_text_LinearLayout.addView(tvQuestion);
                    question_linearLayout.addView(que_no_text_LinearLayout);

                    //Create Option Layout.
                    LinearLayout option_linear_layout = new LinearLayout(this);
                    option_linear_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    LinearLayout.LayoutParams paramsTop1 = (LinearLayout.LayoutParams) option_linear_layout.getLayoutParams();
                    paramsTop1.setMargins(0, 20, 0, 0);
                    option_linear_layout.setLayoutParams(paramsTop1);
                    option_linear_layout.setOrientation(LinearLayout.HORIZONTAL);

                    // Copy of the number label, set INVISIBLE. It still takes up its width in the
                    // horizontal answer row, so answers start under the question text rather than
                    // under the number.
                    TextView tvQuestionoption = new TextView(this);
                    tvQuestionoption.setTextSize(16);
                    tvQuestionoption.setId(myqueid);
                    tvQuestionoption.setPadding(10, 10, 0, 0);
                    tvQuestionoption.setTextColor(getResources().getColor(R.color.colorBlack));
                    tvQuestionoption.setText(queno + ".");
                    tvQuestionoption.setVisibility(View.INVISIBLE);


                    //Text view showing the answer of a text type question

                    TextView editTextResponse = new TextView(this);
                    editTextResponse.setId(myqueid);
                    editTextResponse.setPadding(10, 10, 0, 10);
                    editTextResponse.setTextColor(getResources().getColor(R.color.colorBlack));
                    editTextResponse.setTextSize(16);


                    option_linear_layout.addView(tvQuestionoption);


                    //Option layout
                    LinearLayout editTextResponseOption = new LinearLayout(this);
                    editTextResponseOption.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));


                    LinearLayout.LayoutParams paramscheckbox = (LinearLayout.LayoutParams) editTextResponseOption.getLayoutParams();
                    paramscheckbox.setMargins(0, 20, 0, 0);

                    editTextResponseOption.setLayoutParams(paramscheckbox);

                    editTextResponseOption.setOrientation(LinearLayout.VERTICAL);

                    // mQueOption is reloaded for this question before each option view, because
                    // ViewRadioButtons and ViewCheckboxes read the field instead of taking the
                    // list as a parameter.
                    if (quetype == 3) {
                        mQueOption = db.getQueOptions(myquesetid, myqueid);
                        ViewRadioButtons(myqueoptionval, option_linear_layout);

                    } else if (quetype == 4) {

                        mQueOption = db.getQueOptions(myquesetid, myqueid);
                        ViewCheckboxes(myqueoptionval, option_linear_layout, editTextResponseOption);
                        option_linear_layout.addView(editTextResponseOption);

                    } else if (quetype == 5) {

                        // Tables load their own header and rows, so mQueOption is left as it was.
                        ViewTable(myquesetid, myqueid, option_linear_layout);

                    } else {

                        // Every other type shows the stored answer as text; a null answer shows an
                        // empty view.
                        editTextResponse.setText(myqueoptionval);
                        option_linear_layout.addView(editTextResponse);

                    }
                    question_linearLayout.addView(option_linear_layout);


                    //Add All to QuestionLayout Layout
                    lvqueset.addView(question_linearLayout);
                } while (GetResposes.moveToNext());
            }
            // Closed only after the loop, once every row has been read.
            GetResposes.close();
        }

    }


    /**
     * Renders a grid answer: a header row from CreateHeader, then one row per distinct serial
     * number stored for this respondent and question, each built by ShowRow. Rows for which
     * ShowRow returns null are skipped. The grid goes into a HorizontalScrollView because its
     * fixed 200 px columns can be wider than the screen; four columns, for example, need 800 px.
     * The parameter named SurveyId receives the question set id.
     */
    public void ViewTable(final Integer SurveyId, final Integer QueNo, final LinearLayout optionview) {
        try {
            final LinearLayout linear_layout_Q5 = new LinearLayout(ResponseViewActivity.this);
            linear_layout_Q5.setOrientation(LinearLayout.VERTICAL);
            linear_layout_Q5.addView(CreateHeader(SurveyId, QueNo));
            linear_layout_Q5.setPadding(0, 20, 0, 10);


            Cursor getsrno = null;
            AllDB db = new AllDB(ResponseViewActivity.this);
            // Each distinct serial number becomes one table row. A cursor with no rows gives a
            // table with only the header.
            getsrno = db.Getdoistinctsrno(mRespondentId, QueNo);
            if (getsrno != null) {
                cnt = getsrno.getCount();
                if (getsrno.getCount() > 0) {
                    getsrno.moveToFirst();
                    do {
                        Integer mysrno = getsrno.getInt(0);
                        LinearLayout linearLayout_Row = ShowRow(mRespondentId, QueNo, mysrno, SurveyId);
                        if (linearLayout_Row != null)
                            linear_layout_Q5.addView(linearLayout_Row);

                    } while (getsrno.moveToNext());
                }
                getsrno.close();
            }
            HorizontalScrollView horizontalScrollView = new HorizontalScrollView(ResponseViewActivity.this);
            horizontalScrollView.addView(linear_layout_Q5);
            optionview.addView(horizontalScrollView);

        } catch (NullPointerException ne) {
            ne.printStackTrace();
        } catch (IllegalArgumentException ie) {
            ie.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Builds one table row for a serial number by querying the stored cells for that respondent,
     * question and serial. Column 5 of each cell decides what is shown: for 1 or 2, the stored
     * value in column 4 is shown directly; otherwise GetOptions looks up the option text using
     * columns 2, 3 and 4. Returns null when there are no cells or an exception is caught. The
     * finally block closes the cursor in every case, including after the return.
     */
    private LinearLayout ShowRow(final Integer RespondentId, final Integer QueNo, final Integer mysrno, final Integer SurveyId) {
        final LinearLayout linearLayout_Row = new LinearLayout(ResponseViewActivity.this);

        Cursor GetResposes = null;
        AllDB db = new AllDB(ResponseViewActivity.this);
        GetResposes = db.GetResponses(RespondentId, QueNo, mysrno, SurveyId);

        try {

            if (GetResposes != null) {
                // cnt is updated only when the cursor is non-null.
                cnt = GetResposes.getCount();
            }

            if (cnt > 0) {
                GetResposes.moveToFirst();

                int count1 = 0;
                do {
                    // Every pass sets the row id to the current cell index, so the row ends up
                    // with the index of its last cell.
                    linearLayout_Row.setId(count1);

                    //Imagetext Or audio Id
                    if (GetResposes.getInt(5) == 1 || GetResposes.getInt(5) == 2) {
                        // Cell ids run 0, 1, 2 across the row, in cursor order.
                        linearLayout_Row.addView(addCol(GetResposes.getString(4), count1));
                    } else {
                        String selectedval = db.GetOptions(SurveyId, GetResposes.getInt(2), GetResposes.getInt(3), GetResposes.getString(4));
                        linearLayout_Row.addView(addCol(selectedval, count1));
                    }
                    count1++;


                } while (GetResposes.moveToNext());
                linearLayout_Row.setBackgroundResource(R.drawable.bottomborder);
                return linearLayout_Row;

            } else
                return null;
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        } catch (IllegalArgumentException ie) {
            ie.printStackTrace();
        } catch (RuntimeException re) {
            re.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (GetResposes != null) {
                GetResposes.close();
            }
        }
        return null;
    }


    /**
     * Cell width is fixed at 200 px, the same as addColHead, so data cells line up under header
     * cells.
     */
    private TextView addCol(String item, int count1) {
        TextView view = new TextView(this);
        view.setId(count1);
        view.setWidth(200);
        view.setPadding(10, 10, 10, 10);

        view.setText(item);

        return view;
    }


    /**
     * A wider cell, 800 px by 80 px, which equals four standard column widths.
     */
    private TextView addFullCol(String item, int count1) {
        TextView view = new TextView(this);
        view.setId(count1);
        view.setWidth(800);
        view.setPadding(10, 10, 10, 10);
        view.setHeight(80);

        view.setText(item);
        return view;
    }


    /**
     * Builds the green header row from the sub-questions returned by getTQues: one 200 px cell per
     * entry, in list order, with ids starting at 1. It also replaces the shared mTQue list. An
     * empty list gives an empty header row.
     */
    private LinearLayout CreateHeader(int SurveyId, int QueNo) {
        LinearLayout mrow_head = null;
        AllDB db = new AllDB(ResponseViewActivity.this);
        mTQue = db.getTQues(SurveyId, QueNo);

        mrow_head = new LinearLayout(this);

        mrow_head.setBackgroundColor(getResources().getColor(R.color.colorGreenBG));
        // To set the heading
        for (Integer i = 0; i < mTQue.size(); i++) {
            TQue mTQue1 = mTQue.get(i);
            String disptext = "";
            if (SurveyMedId == 0) {
                disptext = mTQue1.getQueTextDev();
            } else {
                disptext = mTQue1.getQueText();
            }

            mrow_head.addView(addColHead(disptext, i + 1));
        }
        return mrow_head;
    }


    private TextView addColHead(String item, int count1) {
        TextView view = new TextView(this);
        view.setId(count1);
        view.setBackgroundColor(getResources().getColor(R.color.colorGreenBG));
        view.setWidth(200);
        view.setText(item);
        view.setPadding(10, 10, 10, 10);
        return view;
    }


    /**
     * Adds one check box per loaded option into editTextResponseOption, passing each option's list
     * index as its id. addchkboxes compares that index plus one with the stored values.
     */
    public void ViewCheckboxes(final String myqueoptionval, LinearLayout option_linear_layout, final LinearLayout editTextResponseOption) {
        for (int i = 0; i < mQueOption.size(); i++) {
            //Getting text On language basis.
            String disptext = "";
            if (SurveyMedId == 0)
                disptext = mQueOption.get(i).getAnsTextDev();
            else
                disptext = mQueOption.get(i).getAnsText();

            addchkboxes(disptext, i, myqueoptionval, option_linear_layout, editTextResponseOption);
        }
    }


    /**
     * Creates a RadioGroup, adds one disabled radio button per option in mQueOption, and only then
     * attaches the group to the answer row. The group keeps at most one button checked.
     */
    public void ViewRadioButtons(final String myqueoptionval, LinearLayout option_linear__option_layout) {
        RadioGroup rg = new RadioGroup(this); //create the RadioGroup

        for (int i = 0; i < mQueOption.size(); i++) {
            String disptext = "";
            //Getting text On language basis.
            if (SurveyMedId == 0)
                disptext = mQueOption.get(i).getAnsTextDev();
            else
                disptext = mQueOption.get(i).getAnsText();

            addItem(rg, disptext, i, myqueoptionval);
        }

        option_linear__option_layout.addView(rg);
    }


    /**
     * Creates a check box the user cannot click and ticks it when any comma-separated stored value
     * equals its id plus one. For example, a stored 1,3 ticks the boxes with ids 0 and 2. Each
     * part must be a plain integer: Integer.parseInt rejects spaces or other text with
     * NumberFormatException, which is not caught here. The checkBox field is overwritten on each
     * call and ends up pointing at the last box created.
     */
    public void addchkboxes(String text, Integer id, final String myqueoptionval, LinearLayout option_linear__option_layout, LinearLayout editTextResponseOption) {

        checkBox = new CheckBox(this);
        checkBox.setId(id);
        checkBox.setText(text);
        checkBox.setChecked(false);
        checkBox.setClickable(false);
        checkBox.setTextSize(16);

        // A null or empty stored answer leaves every box unticked and skips parsing.
        if (myqueoptionval != null && !myqueoptionval.isEmpty()) {
            String[] myarr = myqueoptionval.split(",");
            for (int j = 0; j < myarr.length; j++) {
                String selval = myarr[j];
                if (checkBox.getId() + 1 == Integer.parseInt(selval)) {
                    checkBox.setChecked(true);
                }
            }
        }


        editTextResponseOption.addView(checkBox);

    }

    /**
     * Adds one disabled radio button to the group, tinted through a ColorStateList, and checks it
     * when the stored answer equals its id plus one; a stored 2 checks id 1. The stored value must
     * parse as a single integer. If it does not, NumberFormatException is caught by the
     * IllegalArgumentException clause before rg.addView runs, so that button is left out of the
     * group.
     */
    public void addItem(final RadioGroup rg, String text, Integer id, final String myqueoptionval) {
        try {
            //Prepare color state list for the radio button:
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_enabled}, // disabled
                    new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, // checked
            };
            int[] colors = new int[]{
                    ContextCompat.getColor(rg.getContext(), R.color.colorPrimaryDark), // disabled
                    ContextCompat.getColor(rg.getContext(), R.color.colorPrimaryDark), // unchecked
                    Color.parseColor("#000000"), // checked
            };

            ColorStateList rb_color = new ColorStateList(states, colors);
            Context context = getApplicationContext();
            final RadioButton rb = new RadioButton(context); //dynamically create a RadioButton
            rb.setId(id);
            rb.setText(text);
            rb.setEnabled(false);
            // setButtonTintList exists only from API 21, so older devices keep the default tint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //Use it to set color on buton
                rb.setButtonTintList(rb_color);
            }
            rb.setTextColor(Color.parseColor("#000000"));
            rb.setTextSize(16);
            if (myqueoptionval != null) {
                if (rb.getId() + 1 == Integer.parseInt(myqueoptionval)) {
                    rb.setChecked(true);
                }
            }
            rg.addView(rb); //the RadioButtons are added to the radioGroup instead of the layout
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        } catch (IllegalArgumentException ie) {
            ie.printStackTrace();
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        } catch (OutOfMemoryError oue) {
            oue.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Attaches the upload handler to the submit button. Each tap rechecks connectivity. If
     * connected, it calls GetLocation on the click thread, stores the location with code 2,
     * rebuilds the payload and starts SendPostRequest; if not, it only shows a toast. An exception
     * while building the payload is caught before execute, so no request is sent then.
     */
    public void SubmitResponse() {
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectivity = new Connectivity();
                conn = connectivity.isConnected(ResponseViewActivity.this);

                if (conn) {
                    /*RESPONDENT PERSONAL DETAILS.............*/
                    AllDB db = new AllDB(ResponseViewActivity.this);
                    try {
                        //Update Genral Locations Information During Submission
                        GetLocation();
                        // A null builder means GetLocation got no geocoder result, so an empty
                        // address is stored with the coordinates currently in the fields, which
                        // are 0 and 0 until a fix is obtained.
                        if (sblocAddress == null) {
                            db.InsertGeoLocations(lUID, mRespondentId, 2, latitude, longitude, "");
                        } else {
                            db.InsertGeoLocations(lUID, mRespondentId, 2, latitude, longitude, sblocAddress.toString());
                        }


                        GetResponsedetails Json = new GetResponsedetails();

                        // Payload order is positional: 0 respondent, 1 responses, 2 table
                        // responses, 3 locations, 4 an empty array, 5 dynamic questions, 6 dynamic
                        // question options. The last two are selected by lUID, not by the
                        // respondent id.
                        jsArrayall = new JSONArray();
                        jsArray = Json.GetJsonRespondent(ResponseViewActivity.this, mRespondentId);//respo details..
                        jsArrayall.put(jsArray);//1st block

                        jsArray = Json.GetJsonResponses(ResponseViewActivity.this, mRespondentId);//response blks...
                        jsArrayall.put(jsArray);//2nd block

                        jsArray = Json.GetJsonTableResponses(ResponseViewActivity.this, mRespondentId);//tbres
                        jsArrayall.put(jsArray);//3the blk

                        jsArray = Json.GetJsonRespondentLocations(ResponseViewActivity.this, mRespondentId);//respondent location
                        jsArrayall.put(jsArray);//4th blk

                        jsArray = new JSONArray();//extras
                        jsArrayall.put(jsArray);//5th to pass

                        jsArray = Json.Getdynamicque(ResponseViewActivity.this,lUID);//dyna que block
                        jsArrayall.put(jsArray);//6th to pass

                        jsArray = Json.Getdynamicqueoptions(ResponseViewActivity.this,lUID);//dintt options blk
                        jsArrayall.put(jsArray);//7th blk to pass

                        // Started only once jsArrayall is complete, because the task reads the
                        // field in doInBackground.
                        new SendPostRequest().execute();
                    } catch (OutOfMemoryError oe) {
                        oe.printStackTrace();
                    } catch (NullPointerException ne) {
                        ne.printStackTrace();
                    } catch (IllegalArgumentException ie) {
                        ie.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(ResponseViewActivity.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads an int from the AppSettings preferences, defaulting to 1 when the key is absent.
     */
    public int getSurveyMedium(String key) {
        SharedPreferences sp = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return sp.getInt(key, 1);
    }


    /**
     * Opens RespondentList when the close button is tapped.
     */
    public void CloseResponse() {
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent myIntent = new Intent(ResponseViewActivity.this, RespondentList.class);
                startActivity(myIntent);
            }
        });
    }


    /**
     * Posts jsArrayall as one UTF-8 JSON text body and returns the first line of the reply. A
     * dialog that cannot be cancelled is shown before the request and dismissed in onPostExecute.
     * Any exception, or a status other than 200, returns the default -2, which onPostExecute
     * routes to GetRespondentStatus.
     */
    public class SendPostRequest extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog = new ProgressDialog(ResponseViewActivity.this);


        @Override
        protected void onPreExecute() {
            dialog.setMessage("Please Wait...");
            dialog.setIndeterminate(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.show();
        }

        protected String doInBackground(String... arg0) {

            // Fallback result. Only the first line of a 200 reply replaces it, and that becomes an
            // empty string when the body has no lines.
            String finalres = "-2";
            HttpURLConnection urlConnection = null;

            try {
                // RespondentId and AppVersion go in the query string; the payload goes in the
                // body.
                url = new URL(AppURL + "SaveResponsesnew.php?AppVersion=" + AppVersion + "&RespondentId=" + mRespondentId);

                final JSONArray uploadingArray = jsArrayall;
                Log.i("resss", jsArrayall.toString());

                urlConnection = (HttpURLConnection) url.openConnection();
                // 15000 ms for connecting and 15000 ms for reading, so a stalled server ends in an
                // exception and the -2 result.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);


                // Closing the writer flushes the body. getResponseCode then completes the request
                // and waits for the status.
                OutputStream outputStream = urlConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(uploadingArray.toString());

                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                final int responseCode = urlConnection.getResponseCode();
                resmsg = urlConnection.getResponseMessage();

                Log.i("MyRes", "Exif: " + resmsg);
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    urlConnection.getInputStream()));


                    StringBuffer sb = new StringBuffer("");
                    // Only the first line of the reply is used
                    String line = in.readLine();

                    if (line != null) {
                        sb.append(line);
                    }
                    in.close();
                    finalres = sb.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return finalres;
        }

        /**
         * Routes by the reply. 1 sets the stored status to 3, starts SendSelfi and opens
         * SubmitResponseMsgActivity with resStatus 2. -2 hands over to GetRespondentStatus. Any
         * other text opens SubmitResponseMsgActivity with resStatus 1 and the reply as
         * ResultStatus. The dialog is dismissed after routing, and only if no exception was thrown
         * before that point.
         */
        protected void onPostExecute(String result) {
            try {

                if (result != null) {
                    final Intent myIntent;

                    if (result.equalsIgnoreCase("1")) {
                        AllDB db = new AllDB(ResponseViewActivity.this);
                        db.UpdateResponseStatus(mRespondentId, 3);
                        new SendSelfi().execute();
                        myIntent = new Intent(ResponseViewActivity.this, SubmitResponseMsgActivity.class);
                        // QueSetId is never reassigned in this class, so 0 is passed on.
                        myIntent.putExtra("QueSetId", QueSetId);
                        myIntent.putExtra("intResName", ResName);
                        myIntent.putExtra("RespondentId", mRespondentId);
                        myIntent.putExtra("resStatus", 2);
                        myIntent.putExtra("PageVal", 2);
                        myIntent.putExtra("ResultStatus", result);
                        startActivity(myIntent);

                    } else if (result.equalsIgnoreCase("-2")) {
                        GetRespondentStatus grsobject = new GetRespondentStatus();
                        grsobject.GetRespondentStatus(ResponseViewActivity.this, mRespondentId, ResName, QueSetId, result, ResponseViewActivity.this);
                    } else {
                        myIntent = new Intent(ResponseViewActivity.this, SubmitResponseMsgActivity.class);
                        myIntent.putExtra("QueSetId", QueSetId);
                        myIntent.putExtra("intResName", ResName);
                        myIntent.putExtra("RespondentId", mRespondentId);
                        myIntent.putExtra("resStatus", 1);
                        myIntent.putExtra("PageVal", 2);
                        myIntent.putExtra("ResultStatus", result);
                        startActivity(myIntent);
                    }
                }
                if ((dialog != null) && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            } catch (IllegalArgumentException ie) {
                ie.printStackTrace();
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            } catch (OutOfMemoryError oe) {
                oe.printStackTrace();
            } catch (RuntimeException re) {
                re.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }


    /**
     * Uploads the respondent image, wrapped as the only element of a JSON array, to a separate
     * script; it runs only after the main upload returns 1. Its result is worked out the same way
     * as in SendPostRequest, but onPostExecute is empty and no dialog is shown, so the outcome
     * does not change the screen.
     */
    public class SendSelfi extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        protected String doInBackground(String... arg0) {

            String finalres = "-2";
            HttpURLConnection urlConnection = null;

            try {
                // Overwrites the shared url field.
                url = new URL(AppURL + "SaveSelfi.php?AppVersion=" + AppVersion + "&RespondentId=" + mRespondentId);

                final JSONArray uploadingArray = new JSONArray();

                GetResponsedetails Json = new GetResponsedetails();
                uploadingArray.put(Json.GetRespondentImage(ResponseViewActivity.this, mRespondentId));//respondent image

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);


                OutputStream outputStream = urlConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                bufferedWriter.write(uploadingArray.toString());

                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                final int responseCode = urlConnection.getResponseCode();
                urlConnection.getResponseMessage();


                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    urlConnection.getInputStream()));


                    StringBuffer sb = new StringBuffer("");
                    // Only the first line of the reply is used
                    String line = in.readLine();

                    if (line != null) {
                        sb.append(line);
                    }
                    in.close();
                    finalres = sb.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return finalres;
        }

        protected void onPostExecute(String result) {
        }
    }

    /**
     * Reads from the same preference file as getSurveyMedium, but defaults to 0.
     */
    public int getIntSP(String key) {
        SharedPreferences getPrefs = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return getPrefs.getInt(key, 0);


    }

    /**
     * Reads the EXIF orientation of the file at PictureImagePath, not of the passed bitmap, and
     * rotates to match. For example, ROTATE_90 turns a 400 by 300 bitmap into 300 by 400; any
     * other tag leaves it unrotated. The result is re-encoded as JPEG at quality 50 and decoded
     * again, so the image shown is the compressed copy. Returns null if reading the file or EXIF
     * data, or building the bitmap, fails.
     */
    public Bitmap rotateselfie(Bitmap bitmap) {
        try {

            ExifInterface ei;
            ei = new ExifInterface(PictureImagePath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            // With no rotation the matrix stays identity; the filter flag smooths the pixels when
            // the bitmap is rotated.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            //get rotated image stream
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            byte[] byteArray = stream.toByteArray();
            //get rotated bitmap again from the compressed stream
            return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills latitude, longitude and sblocAddress from GPSTracker and the platform Geocoder,
     * running on the calling thread. Without a usable provider it shows the tracker's settings
     * prompt and leaves the fields unchanged. The address text is each address line, then
     * locality, postal code and country, separated by newlines.
     */
    public void GetLocation() {
        try {
            gps = new GPSTracker(this);

            // check if GPS enabled
            if (gps.canGetLocation()) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                try {
                    // Asks for at most one address. An IOException is thrown before the new
                    // builder is created, so sblocAddress keeps its previous value; an empty list
                    // leaves an empty builder.
                    List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    sblocAddress = new StringBuilder();
                    if (addresses.size() > 0) {
                        Address returnedAddress = addresses.get(0);
                        // getMaxAddressLineIndex is the last valid index, so the loop runs up to
                        // and including it.
                        for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                            sblocAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                        }
                        sblocAddress.append(returnedAddress.getLocality()).append("\n");
                        sblocAddress.append(returnedAddress.getPostalCode()).append("\n");
                        sblocAddress.append(returnedAddress.getCountryName());
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                gps.showSettingsAlert();
            }
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        } catch (IllegalArgumentException ie) {
            ie.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
