/*
 * Lets the user choose the English or Dev practical book and hands its server URL to whichever app
 * views it. The URL is Globals' app_url with the book's relative path appended, for example
 * app_url + "Books/PracticalBookEng.pdf".
 */
package dravadex.geosurvey2022.Activities.ViewPractical;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.Globals;

/**
 * Opens the practical book, a document on the server, in the chosen medium.
 */
public class BookLangActivity extends AppCompatActivity {

    Button btnEng, btnDev;
    String AppURL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_lang);
        AppURL = new Globals(BookLangActivity.this).app_url;
        btnEng = findViewById(R.id.btnEng);
        btnDev = findViewById(R.id.btnDev);

        btnEng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenBook("Books/PracticalBookEng.pdf");
            }
        });
        btnDev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenBook("Books/PracticalBookDev.pdf");
            }
        });
    }

    public void OpenBook(String pBook) {
        // The path is appended with no separator, so app_url has to end with a slash.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppURL + pBook));
        startActivity(intent);
    }
}
