/*
 * Shows a read-only summary of one respondent's recorded answers and selfie, then lets the
 * surveyor either mark the response finished and go to submission, or go back to the selfie
 * screen. onCreate reads the survey medium and user id from shared preferences and the respondent
 * from the intent, then getresponseView walks the response cursor and builds one bordered block
 * per question. Each block is handed to a renderer chosen by answer type: radio buttons,
 * checkboxes, a table, or plain text. The medium flag decides throughout whether the Dev text
 * variants or the normal texts are shown. The displayed answers come from the intent's respondent
 * id, while the Finish button acts on the respondent id read from shared preferences.
 */
package dravadex.geosurvey2022.Activities.Survey;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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

import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.Connectivity;
import dravadex.geosurvey2022.comman.Globals;
import dravadex.geosurvey2022.comman.QueOption;
import dravadex.geosurvey2022.comman.TQue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class FinishQuesActivity extends AppCompatActivity {


    /**
     * Options of the question being rendered, reloaded for each radio or checkbox question and
     * read by ViewRadioButtons and ViewCheckboxes, so it must be loaded just before either is
     * called.
     */
    ArrayList<QueOption> mQueOption;
    /**
     * Column definitions of the table question rendered most recently, filled by CreateHeader.
     */
    ArrayList<TQue> mTQue;

    String QSetName;
   TextView tvQSet;
    TextView textRespondent;
    TextView tvquenum;
    LinearLayout lvqueset;
    Button buttonBack,buttonFinish;
    Connectivity connectivity;
    Boolean conn;
    String ResName="";
    Integer mResStatus;
    /**
     * cnt is overwritten by both ViewTable and ShowRow, so it only ever holds the size of the
     * latest cursor; viewcnt holds the number of response rows.
     */
    Integer cnt=0,viewcnt;
    /**
     * Respondent from the intent, used for every query that builds the displayed answers.
     */
    Integer mRespondentId=0;
    Integer QueSetId=0;
Integer lUID=0;
    /**
     * Stays 1 until onCreate reads the preference; a value of 0 selects the Dev text variants
     * everywhere in this class.
     */
    Integer SurveyMedId=1;
    /**
     * Respondent from shared preferences, used only by the Finish button.
     */
    Integer RespondentId=0;
    /**
     * Set in getresponseView before rotateselfie runs, because rotateselfie reads the EXIF data
     * from this path.
     */
    String PictureImagePath="";
    String AppURL="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_finish_ques);
        AppURL=new Globals(FinishQuesActivity.this).app_url;
        // Falls back to 1 when the key is absent, so the normal texts are shown unless the medium
        // was stored as 0.
        SurveyMedId=getSurveyMedium("SurveyMedium");
        lUID = getIntSP("SP_UID");

        Intent intent = getIntent();
        ResName = intent.getStringExtra("intResName");
        mRespondentId = intent.getIntExtra("RespondentId",0);
        mResStatus = intent.getIntExtra("resStatus",0);
        tvQSet = findViewById(R.id.tvQSet);
        textRespondent = findViewById(R.id.textRespondent);
        tvquenum = findViewById(R.id.tvquenum);
        buttonFinish = findViewById(R.id.buttonFinish);
        AllDB mydb=new AllDB(FinishQuesActivity.this);
        // Question set 1 is fixed here; the medium only decides which name column is read.
        if(SurveyMedId==0)
        {
            QSetName = mydb.GetQsetNameDev(1);
        }
        else {
            QSetName = mydb.GetQsetName(1);
        }
        tvQSet.setText(QSetName);

        // The intent must carry intResName, since calling toUpperCase on a missing extra throws a
        // NullPointerException.
        textRespondent.setText(ResName.toUpperCase());
        tvquenum.setText("View Response");
        lvqueset = findViewById(R.id.lvqueset);

        // Builds the whole answer list before the buttons are wired; getresponseView catches its
        // own failures and shows them as toasts.
        getresponseView();
        connectivity = new Connectivity();
        conn=connectivity.isConnected(this);

        buttonBack = findViewById(R.id.buttonBack);
        /** SharedPreferencing the values here**/

        RespondentId = getIntRespondentId("ShRespondentId");
        // The listeners read RespondentId when clicked, so it is already set by the time Finish
        // can be pressed.
        CloseResponse();
        goback();
    }

public void getresponseView() {
    try {
        //open our database
        final AllDB myDB = new AllDB(FinishQuesActivity.this);

        // instantiate cursor to query the db
        final Cursor allQue;
        allQue = myDB.GetResponsesView(mRespondentId);
        // The selfie path is looked up for the same intent respondent whose answers are listed.
        PictureImagePath = myDB.getRespondentSelfoePath(mRespondentId);
        /** Showing selfie picture*/
        ImageView mImageView = findViewById(R.id.imgselfie);
        Bitmap myBitmap = BitmapFactory.decodeFile(PictureImagePath);
        // Any failure inside rotateselfie, including a null bitmap from an unreadable file, is
        // caught there and yields null, which leaves the image view empty.
        myBitmap = rotateselfie(myBitmap);
        mImageView.setImageBitmap(myBitmap);
        // A null cursor skips all rendering; an empty one adds no question blocks but is still
        // closed.
        if (allQue != null) {
            viewcnt = allQue.getCount();
            if (allQue.getCount() > 0) {
                allQue.moveToFirst();
                do {

                    // Cursor columns used: 0 question id, 1 question number, 2 and 8 question
                    // text, 3 answer type, 4 stored answer, 7 question set id.
                    Integer QueId = allQue.getInt(0);
                    Integer QueNo = allQue.getInt(1);
                    String QueText = allQue.getString(2);
                    Integer AnsTypeId = allQue.getInt(3);
                    String AnsTextDev = allQue.getString(4);
                    Integer QSetId = allQue.getInt(7);
                    String QueText1 = allQue.getString(8);
                    // Each question gets a vertical bordered container holding a question row and
                    // an answer row, with 20 px top margins separating the blocks.
                    LinearLayout lout = new LinearLayout(this);
                    lout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    LinearLayout.LayoutParams lparams1 = (LinearLayout.LayoutParams) lout.getLayoutParams();
                    lparams1.setMargins(0, 20, 0, 0); //left.top,right,bottom)
                    lout.setLayoutParams(lparams1);
                    lout.setOrientation(LinearLayout.VERTICAL);
                    Drawable bkborder = ContextCompat.getDrawable(FinishQuesActivity.this, R.drawable.loutborder);
                    lout.setBackgroundDrawable(bkborder);

                    LinearLayout lytqueview = new LinearLayout(this);
                    lytqueview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    LinearLayout.LayoutParams lytqueviewparams = (LinearLayout.LayoutParams) lytqueview.getLayoutParams();
                    lytqueviewparams.setMargins(0, 20, 0, 0); //left.top,right,bottom)
                    lytqueview.setLayoutParams(lytqueviewparams);
                    lytqueview.setOrientation(LinearLayout.HORIZONTAL);

                    TextView txtqueNo = new TextView(this);
                    txtqueNo.setId(QueId);
                    txtqueNo.setPadding(10, 10, 0, 0);
                    txtqueNo.setTextColor(getResources().getColor(R.color.colorBlack));
                    TextView txtQuestion = new TextView(this);
                    txtQuestion.setId(QueId);
                    txtQuestion.setPadding(10, 10, 0, 0);
                    txtQuestion.setTextColor(getResources().getColor(R.color.colorBlack));
                    txtqueNo.setText(QueNo+".");
                    if(SurveyMedId==0)
                    {txtQuestion.setText(QueText1);}
                    else
                    {
                        txtQuestion.setText(QueText);
                    }

                    txtqueNo.setTextSize(16);
                    txtQuestion.setTextSize(16);
                    lytqueview.addView(txtqueNo);
                    lytqueview.addView(txtQuestion);
                    lout.addView(lytqueview);
                    LinearLayout lytansview = new LinearLayout(this);
                    lytansview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    LinearLayout.LayoutParams lytansviewparams = (LinearLayout.LayoutParams) lytansview.getLayoutParams();
                    lytansviewparams.setMargins(0, 20, 0, 0); //left.top,right,bottom)
                    lytansview.setLayoutParams(lytansviewparams);
                    lytansview.setOrientation(LinearLayout.HORIZONTAL);
                    // This is an invisible copy of the question number. It takes up the same width
                    // as the number, so the answers line up under the question text rather than
                    // under the number.
                    TextView txtBlankview = new TextView(this);
                    txtBlankview.setTextSize(16);
                    txtBlankview.setId(QueId);
                    txtBlankview.setPadding(10, 10, 0, 0);
                    txtBlankview.setTextColor(getResources().getColor(R.color.colorBlack));
                    txtBlankview.setText(QueNo+".");
                    txtBlankview.setVisibility(View.INVISIBLE);
                    TextView txtans = new TextView(FinishQuesActivity.this);
                    txtans.setId(QueId);
                    txtans.setPadding(10, 10, 0, 10);
                    txtans.setTextColor(getResources().getColor(R.color.colorBlack));
                    txtans.setTextSize(16);
                    lytansview.addView(txtBlankview);
                    LinearLayout lytans = new LinearLayout(this);
                    lytans.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    LinearLayout.LayoutParams lytansparams = (LinearLayout.LayoutParams) lytans.getLayoutParams();
                    lytansparams.setMargins(0, 20, 0, 0); //left.top,right,bottom)
                    lytans.setLayoutParams(lytansparams);
                    lytans.setOrientation(LinearLayout.VERTICAL);

                    // Answer type 3 is single choice, 4 is multiple choice and 5 is a table; any
                    // other type shows the stored answer as plain text.
                    if (AnsTypeId == 3) {
                        //AnsType=Radiobuttons
                        mQueOption = myDB.getQueOptions(QSetId,QueId);
                        ViewRadioButtons(AnsTextDev, lytansview);
                    } else if (AnsTypeId == 4) {
                        //AnsType=checkboxes
                        mQueOption = myDB.getQueOptions(QSetId,QueId);
                        ViewCheckboxes(AnsTextDev, lytansview, lytans);
                        // The checkboxes are placed in the vertical lytans, which is then nested
                        // in the horizontal answer row so they stack one per line.
                        lytansview.addView(lytans);
                    } else if (AnsTypeId == 5) {
                        //AnsType=table
                        ViewTable(QSetId,QueId,lytansview);
                    } else {
                        txtans.setText(AnsTextDev);
                        lytansview.addView(txtans);
                    }

                    lout.addView(lytansview);

                    lvqueset.addView(lout);

                } while (allQue.moveToNext());
            }

            allQue.close();
        }
    } catch (OutOfMemoryError e) {
        // A failure stops the loop, so the blocks already added stay on screen and the remaining
        // questions are not shown.
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    } catch (Exception e) {
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
    /**
     * Builds a table with one header row of sub-question titles, followed by one data row for each
     * distinct serial number recorded for this respondent and question. The table is wrapped in a
     * horizontal scroller because each cell is 200 px wide.
     */
    public void ViewTable(Integer QSetId,Integer QueId,LinearLayout lytAnsType)
    {
        LinearLayout linearLayout=new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(CreateHeader(QSetId,QueId));
        linearLayout.setPadding(0,20,0,10);
        final AllDB mydb = new AllDB(this);
        Cursor srnoCursor = mydb.Getdoistinctsrno(mRespondentId,QueId);
        if (srnoCursor != null) {
            cnt = srnoCursor.getCount();

            if (srnoCursor.getCount() > 0) {
                srnoCursor.moveToFirst();
                do{

                    Integer srno = srnoCursor.getInt(0);
                    LinearLayout ly =ShowRow(mRespondentId,QueId,srno,QSetId);
                    // ShowRow returns null for a serial number that has no responses, and that row
                    // is skipped.
                    if (ly != null) {
                        linearLayout.addView(ly);


                    }
                } while (srnoCursor.moveToNext());
            }
            srnoCursor.close();
        }
        HorizontalScrollView ho=new HorizontalScrollView(this);
        ho.addView(linearLayout);
        lytAnsType.addView(ho);
    }
    /**
     * Builds one table row from the responses for a single serial number. Cursor column 5 is the
     * answer type, column 4 the stored value, and columns 2 and 3 are passed to GetOptions. For
     * example, three responses give three 200 px cells with ids 0, 1 and 2.
     */
    private LinearLayout ShowRow(Integer RespondentId,Integer QueId,Integer srno,Integer QSetId) {
        AllDB tempdb=new AllDB(FinishQuesActivity.this);
        Cursor cur = tempdb.GetResponses(RespondentId,QueId,srno,QSetId);
        cnt = cur.getCount();
        if (cur.getCount() > 0) {
            LinearLayout ll=new LinearLayout(this);
            cur.moveToFirst();
            int cols=0;
            do{
                // Called on every pass, so the row ends up with the index of its last column as
                // its id.
                ll.setId(cols);
                // Answer types 1 and 2 are stored as plain text, others as option values
                if((cur.getInt(5)==1)||(cur.getInt(5)==2)) {
                    ll.addView(addCol(cur.getString(4),cols));
                } else{
                    // Choice-type cells show the option text that GetOptions resolves from the
                    // stored value, not the raw value itself.
                    String opt = tempdb.GetOptions(QSetId,cur.getInt(2),cur.getInt(3),cur.getString(4));
                    ll.addView(addCol(opt,cols));
                }
                cols++;
            }while (cur.moveToNext());
            // The bottom border visually separates the data rows.
            ll.setBackgroundResource(R.drawable.bottomborder);
            cur.close();
            return ll;
        }
        // The cursor is closed on both the empty and non-empty paths.
        cur.close();

        return null;


    }

    /**
     * One green header cell is added for each sub-question, with 1-based ids. Header cells and
     * data cells are both 200 px wide, so the columns line up when a row has one response per
     * sub-question in the same order.
     */
    private LinearLayout CreateHeader(int QSetId,int QueId) {
        AllDB myDB = new AllDB(FinishQuesActivity.this);
        mTQue = myDB.getTQues(QSetId,QueId);
        LinearLayout lvcol =new LinearLayout(this);
        lvcol.setBackgroundColor(getResources().getColor(R.color.colorGreenBG));
        int cols = 0;
        while (cols < mTQue.size()) {
            TQue tq = mTQue.get(cols);
            if(SurveyMedId==0)
            {lvcol.addView(addColHead(tq.getQueTextDev(),cols+1));}
            else {
                lvcol.addView(addColHead(tq.getQueText(), cols + 1));
            }

            cols = cols+1;

        }



        return lvcol;



    }
    private TextView addColHead(String Quetext,int qid) {
        TextView txtcol;
        txtcol = new TextView(this);

        {
            txtcol.setId(qid);

            txtcol.setBackgroundColor(getResources().getColor(R.color.colorGreenBG));
            txtcol.setWidth(200);
            txtcol.setText(Quetext);
            txtcol.setPadding(10,10,10,10);
        }
        return txtcol;
    }
    /**
     * Adds one checkbox per option in mQueOption to lytans; the option's position i is used as the
     * checkbox id and compared against the stored answer.
     */
    public void ViewCheckboxes( String ansmult, LinearLayout myLayout,LinearLayout lytans)
    {

        for(int i=0;i<mQueOption.size();i++)
        {

            if(SurveyMedId==0)
            {addchkboxes( mQueOption.get(i).getAnsTextDev(),i,ansmult,lytans);}
            else {
                addchkboxes(mQueOption.get(i).getAnsText(),i,ansmult,lytans);
            }

        }
    }


    /**
     * Collects one radio button per option into a new RadioGroup, then appends the group to the
     * answer row.
     */
    public void ViewRadioButtons( String ansSingle, LinearLayout myLayout)
    {
        RadioGroup myInputs = new RadioGroup(this);

        for(int i=0;i<mQueOption.size();i++)
        {

            if(SurveyMedId==0)
            {
                addItem( myInputs,mQueOption.get(i).getAnsTextDev(),i,ansSingle );
            }
            else{
                addItem( myInputs, mQueOption.get(i).getAnsText(),i,ansSingle );
            }

        }
        myLayout.addView(myInputs);
    }




    private TextView addCol(String qtext, int id) {
        TextView chq;

        chq = new TextView(this);
        chq.setId(id);
        chq.setWidth(200);
        chq.setPadding(10, 10, 10, 10);
        chq.setText(qtext);
        return chq;
    }
    /**
     * Builds a wider 800 × 80 px variant of the addCol cell.
     */
    private TextView addFullCol(String qtext, int id) {
        TextView chq;

        chq = new TextView(this);
        chq.setId(id);
        chq.setWidth(800);
        chq.setPadding(10, 10, 10, 10);

        chq.setHeight(80);
        chq.setText(qtext);

        return chq;
    }
    /**
     * Holds only the checkbox created most recently; each call to addchkboxes replaces it.
     */
    CheckBox checkBox;
    public void addchkboxes(String ChkBox, Integer icheck, String ansmult,LinearLayout lyt )
    {
        String[] parts;

        checkBox = new CheckBox(this);
        checkBox.setId(icheck);
        checkBox.setText(ChkBox);
        checkBox.setChecked(false);
        // The checkboxes cannot be clicked, so the stored answers cannot be changed from this
        // screen.
        checkBox.setClickable(false);
        checkBox.setTextSize(16);
        if(ansmult!=null)
        {if(!ansmult.isEmpty())
        {
            // Stored answers are comma-separated 1-based option numbers
            parts = ansmult.split(",");
            // Example: with ansmult "1,3", the checkbox with id 2 gets opvalue 3, matches the
            // second part and is checked. A part that is not a number throws
            // NumberFormatException, which ends rendering through getresponseView's catch.
            for(int k=0;k<parts.length;k++)
            {
                int cb1=checkBox.getId();
                Integer opvalue=cb1+1;

                // opvalue is unboxed for this comparison, so values are compared rather than
                // Integer references.
                if(opvalue==Integer.parseInt(parts[k]))
                { checkBox.setChecked(true);}


            }

        }}
        lyt.addView(checkBox);
    }

    /**
     * Adds one disabled radio button and checks it when its 1-based position equals the stored
     * answer. Because the button is disabled, the tint list gives it the primary dark colour from
     * the disabled state.
     */
    public void addItem(RadioGroup rg,  String item, Integer idd, String Ansres) {
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_enabled }, // disabled
                new int[] {  android.R.attr.state_enabled, -android.R.attr.state_checked  }, // unchecked
                new int[] {  android.R.attr.state_enabled,  android.R.attr.state_checked  }  // checked
        };

        int[] colors = new int[] {
                ContextCompat.getColor(rg.getContext(), R.color.colorPrimaryDark),
                ContextCompat.getColor(rg.getContext(), R.color.colorPrimaryDark),
                Color.parseColor("#000000")
        };
        RadioButton rb = new RadioButton(getApplicationContext());
        rb.setId(idd);
        rb.setText(item);
        rb.setEnabled(false);

        // Button tint lists are only applied on API 21 and above; older devices keep the default
        // look.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        rb.setButtonTintList(new ColorStateList(states, colors));

        rb.setTextColor(Color.parseColor("#000000"));
        rb.setTextSize(16);
        if(Ansres!=null)
        {


            int cb1=rb.getId();
            Integer opvalue=cb1+1;
            // Example: for Ansres "2", the button with id 1 gives opvalue 2 and is checked. A
            // non-numeric answer throws NumberFormatException, which ends rendering through
            // getresponseView's catch.
            if(opvalue==Integer.parseInt(Ansres))
            { rb.setChecked(true);}}

        rg.addView(rb);
    }
    public  int getSurveyMedium(String key) {
        SharedPreferences prefs = getSharedPreferences("AppSettings", MODE_PRIVATE);
        // Defaults to 1, which selects the normal texts rather than the Dev texts.
        return prefs.getInt(key, 1);
    }
    /**
     * When Finish is pressed, the response of the shared-preferences respondent is set to status
     * 2, and the same status is passed to SubmittoServerActivity along with the name and ids. This
     * activity is not finished, so it stays on the back stack.
     */
    public void CloseResponse() {

        buttonFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AllDB  allDB =new AllDB(FinishQuesActivity.this);
                allDB.UpdateResponseStatus(RespondentId,2);
                Intent intent = new Intent(FinishQuesActivity.this, SubmittoServerActivity.class);
                intent.putExtra("QueSetId", QueSetId);
                intent.putExtra("intResName", ResName);
                intent.putExtra("RespondentId", RespondentId);
                intent.putExtra("resStatus", 2);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });
    }
    public int getIntSP(String key) {
        SharedPreferences prefs = getSharedPreferences("AppSettings", MODE_PRIVATE);
        // Returns 0 when the key is missing.
        return prefs.getInt(key, 0);
    }

    /**
     * Opens SelfieActivity for question set 1 with a left slide; this activity stays on the back
     * stack.
     */
    public void goback() {

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FinishQuesActivity.this, SelfieActivity.class);
                intent.putExtra("QueSetId", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }
    public int getIntRespondentId(String key) {
        SharedPreferences prefs = getSharedPreferences("AppSettings", MODE_PRIVATE);
        // Returns 0 when no respondent was stored; UpdateResponseStatus then receives 0.
        return prefs.getInt(key, 0);
    }


    /**
     * Reads the EXIF orientation of the selfie file and rotates by 90, 180 or 270 degrees, or
     * keeps the image as is for any other value. The result is recompressed as a quality-50 JPEG
     * and decoded again. For example, ORIENTATION_ROTATE_90 on a 400 × 300 image returns 300 ×
     * 400. Any Exception or OutOfMemoryError returns null.
     */
    public Bitmap rotateselfie(Bitmap bitmap) {
        try {
            ExifInterface exif = new ExifInterface(PictureImagePath);

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            // The filter flag smooths the pixels when the image is rotated.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); // rotating bitmap
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The JPEG round trip returns a fresh bitmap decoded from the compressed bytes rather
            // than the rotated one.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            byte[] byte_arr = bos.toByteArray();
            return BitmapFactory.decodeByteArray(byte_arr, 0, byte_arr.length);

        } catch (Exception e) {

            e.printStackTrace();
        } catch (OutOfMemoryError e) {

            e.printStackTrace();
        }
        return null;
    }

}
