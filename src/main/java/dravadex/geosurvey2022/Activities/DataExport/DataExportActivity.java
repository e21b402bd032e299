/*
 * Builds a CSV export in memory from AllDB and hands it to a share chooser. ExportData collects
 * the respondent ids of the student stored in preferences and takes the question set from the
 * first respondent. It writes a header of question texts and one row per respondent, then a second
 * block for table answers with one row per respondent and SrNo. The text is written as UTF-8 to
 * the app's Documents folder and shared through FileProvider, with the student's email filled in.
 * Question texts come from one of two columns, chosen by the SurveyMedium preference.
 */
package dravadex.geosurvey2022.Activities.DataExport;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.AllDB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Writes the student's responses to a CSV file (one row per respondent, then one row per table
 * row) and offers it for sharing to the student's mail.
 */
public class DataExportActivity extends AppCompatActivity {

    Button btnexport;
    TextView tvfilepath;
    /**
     * lUID falls back to 0 and SurveyMedId to 1 when the AppSettings keys are missing.
     */
    Integer lUID = 0, SurveyMedId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_export);
        lUID = getIntSP("SP_UID", 0);
        // SurveyMedium 0 selects the Dev texts, as getoptionsanswers reads its Dev_flag.
        SurveyMedId = getIntSP("SurveyMedium", 1);
        btnexport = findViewById(R.id.btnexport);
        tvfilepath = findViewById(R.id.tvfilepath);
        btnexport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExportData();
            }
        });
    }

    public void ExportData() {
        AllDB allDB = new AllDB(DataExportActivity.this);
        ArrayList<Integer> RespondentIds = new ArrayList<>();
        Cursor cursor = allDB.getrespondentId(lUID);
        while (cursor.moveToNext()) {
            RespondentIds.add(cursor.getInt(0));
        }
        cursor.close();
        // With no respondents there is no question set to read, so the method stops before calling
        // getRespondentdetails.
        if (RespondentIds.size() == 0) {
            tvfilepath.setText("No responses to export");
            Toast.makeText(DataExportActivity.this, "No responses to export", Toast.LENGTH_SHORT).show();
            return;
        }
        cursor = allDB.getRespondentdetails(RespondentIds.get(0));
        cursor.moveToFirst();
        // The header, and so every column, comes from the first respondent's question set (column
        // 3 of getRespondentdetails); a later respondent's answers land only where their question
        // ids match it.
        Integer QueSetId = cursor.getInt(3);
        cursor.close();

        StringBuilder sb = new StringBuilder("RespondentId,RespondentName,RespondentMobile");
        ArrayList<Integer> QueIds = new ArrayList<>();
        cursor = allDB.getexcelheader(QueSetId);
        while (cursor.moveToNext()) {
            QueIds.add(cursor.getInt(0));
            sb.append(",").append(csv(cursor.getString(SurveyMedId == 0 ? 2 : 1)));
        }
        cursor.close();
        for (Integer RespondentId : RespondentIds) {
            String[] answers = new String[QueIds.size()];
            cursor = allDB.getexcelresponse(RespondentId);
            while (cursor.moveToNext()) {
                // Answers are matched to columns by question id through indexOf. Ids not in the
                // header are dropped, a repeated id overwrites the earlier answer, and an
                // unanswered question stays null, which csv prints as an empty cell.
                int i = QueIds.indexOf(cursor.getInt(2));
                if (i >= 0) {
                    int QueTpyeId = cursor.getInt(10);
                    // For question types 3 and 4 the stored answer is passed with the question id
                    // and medium to getoptionsanswers, and its result is written; other types are
                    // written as stored.
                    answers[i] = (QueTpyeId == 3 || QueTpyeId == 4)
                            ? allDB.getoptionsanswers(cursor.getInt(2), cursor.getString(3), SurveyMedId)
                            : cursor.getString(3);
                }
            }
            cursor.close();
            cursor = allDB.getRespondentdetails(RespondentId);
            cursor.moveToFirst();
            sb.append("\n").append(RespondentId).append(",").append(csv(cursor.getString(0))).append(",").append(csv(cursor.getString(1)));
            cursor.close();
            for (String answer : answers) {
                sb.append(",").append(csv(answer));
            }
        }

        // Table answers: one row per respondent and SrNo, a column per sub-question
        ArrayList<String> TQueKeys = new ArrayList<>();
        cursor = allDB.getexcelheadertable(QueSetId);
        if (cursor.getCount() > 0) {
            sb.append("\n\nRespondentId,SrNo");
        }
        while (cursor.moveToNext()) {
            // Keys pair the two header ids: 12 and 3 give "12-3", and a response row whose column
            // 2 is 12 and column 10 is 3 fills that column.
            TQueKeys.add(cursor.getInt(0) + "-" + cursor.getInt(1));
            sb.append(",").append(csv(cursor.getString(SurveyMedId == 0 ? 3 : 2)));
        }
        cursor.close();
        for (Integer RespondentId : RespondentIds) {
            // Each row of getexcelresponsetablesrno yields one output line with a fresh set of
            // cells for that SrNo.
            Cursor srnos = allDB.getexcelresponsetablesrno(RespondentId);
            while (srnos.moveToNext()) {
                Integer SrNo = srnos.getInt(0);
                String[] answers = new String[TQueKeys.size()];
                cursor = allDB.getexcelresponsetable(RespondentId, SrNo);
                while (cursor.moveToNext()) {
                    int i = TQueKeys.indexOf(cursor.getInt(2) + "-" + cursor.getInt(10));
                    if (i >= 0) {
                        int QueTypeId = cursor.getInt(8);
                        answers[i] = (QueTypeId == 3 || QueTypeId == 4)
                                ? allDB.getoptionsanswerstable(cursor.getInt(10), cursor.getString(3), SurveyMedId)
                                : cursor.getString(3);
                    }
                }
                cursor.close();
                sb.append("\n").append(RespondentId).append(",").append(SrNo);
                for (String answer : answers) {
                    sb.append(",").append(csv(answer));
                }
            }
            srnos.close();
        }
        sb.append("\n");

        try {
            // The name depends only on the student id, so each export overwrites the previous file
            // for that student.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "GeoSurvey_" + lUID + ".csv");
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(sb.toString());
            writer.close();
            tvfilepath.setText(file.getAbsolutePath());

            // The authority must match a FileProvider declared for this folder; otherwise
            // getUriForFile throws and the catch below shows the exception text.
            Uri uri = FileProvider.getUriForFile(DataExportActivity.this, getPackageName() + ".provider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/csv");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{allDB.GetStudentEmailId(lUID)});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Geo Survey responses");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Without this flag the app picked in the chooser could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share the exported file"));
        } catch (Exception e) {
            Toast.makeText(DataExportActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /** A CSV field: quoted when it holds a comma, quote or line break; null is empty. */
    public String csv(String value) {
        if (value == null) {
            return "";
        }
        // Example: a"b,c becomes "a""b,c" (inner quote doubled, whole field quoted), while abc is
        // returned unchanged.
        if (value.contains(",") || value.contains("\"") || value.contains("\n")) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }

    /**
     * Reads the same AppSettings file into which ProfileActivity writes SP_UID and SurveyMedium.
     */
    public int getIntSP(String pref_key, int def) {
        SharedPreferences shar = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return shar.getInt(pref_key, def);
    }
}
