/*
 * Lets the surveyor photograph the respondent, records the photo path and device location for that
 * respondent, and opens the finish screen only once all questions are answered. onCreate reads the
 * respondent id from AppSettings and the name from MyPref, both written by RespondentActivity. It
 * takes a location fix, shows any stored selfie and wires the three buttons. The selfie button
 * creates a file and hands its content URI to the camera app; onActivityResult decodes that file
 * via currentPhotoPath, straightens it with rotateselfie and saves the path and location through
 * AllDB.
 */
package dravadex.geosurvey2022.Activities.Survey;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import dravadex.geosurvey2022.R;
import dravadex.geosurvey2022.comman.AllDB;
import dravadex.geosurvey2022.comman.GPSTracker;
import dravadex.geosurvey2022.comman.Navigate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SelfieActivity extends AppCompatActivity {
    Button btnback, btnfinish;
    String ResName;
    ImageView mImageView;
    TextView textRespondent, tvlat, tvlong, tvStudName, tvQSet;
    /**
     * QuesCnt is the total question count that the answered counts must equal before finishing.
     */
    Integer RespondentId, lUID, QuesCnt = 0, SurveyMedId = 1;
    String StudentName;
    GPSTracker gps;
    String QSetName = "";
    /**
     * Coordinates stay 0.0 until GPSTracker reports a usable location.
     */
    double latitude = 0.0, longitude = 0.0;
    /**
     * Null until a geocoder lookup returns; onActivityResult treats null as no location and skips
     * saving it.
     */
    StringBuilder sblocAddress;
    Integer QueSetId = 0;
    /**
     * Path of the selfie already stored for this respondent, loaded by Showselfie and used to
     * restore the preview when a capture is cancelled.
     */
    private String pictureImagePath = "";

    File photoFile = null;
    String imageFileName;
    String mPicId;

    private static final int CAMERA_REQUEST = 123;
    private File imagesFolder;
    Uri outputFileUri;
    /**
     * Absolute path of the file made for the latest capture; createImageFile sets it before the
     * camera starts and onActivityResult reads it.
     */
    String currentPhotoPath;
    static final int REQUEST_IMAGE_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_selfie);

        // A first fix is taken before any views are looked up; Takeselfie requests a second one.
        GetLocation();

        SurveyMedId = getSurveyMedium("SurveyMedium");
        Intent oIntent = getIntent();
        // QueSetId defaults to 0 when the extra is missing; it drives the title and the back and
        // finish navigation.
        QueSetId = oIntent.getIntExtra("QueSetId", 0);

        AllDB db = new AllDB(SelfieActivity.this);
        if (SurveyMedId == 0) {
            QSetName = db.GetQsetNameDev(QueSetId);
        } else {
            QSetName = db.GetQsetName(QueSetId);
        }

        lUID = getIntSP("SP_UID");
        mImageView = findViewById(R.id.imgselfie);
        btnfinish = findViewById(R.id.btnfinish);

        StudentName = db.getStudentName(lUID);
        tvStudName = findViewById(R.id.tvStudName);
        tvStudName.setText("Surveyor : " + StudentName);

        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        // Empty when RespondentActivity has not saved a name.
        ResName = pref.getString("ResName", "");

        textRespondent = findViewById(R.id.textRespondent);
        textRespondent.setText(ResName.toUpperCase());

        tvlat = findViewById(R.id.tvlat);
        tvlong = findViewById(R.id.tvlong);
        tvQSet = findViewById(R.id.tvQSet);
        tvQSet.setText(QSetName);

        RespondentId = getIntRespondentId("ShRespondentId");
        QuesCnt = db.QuesCount();

        // Takeselfie, GotoFinishSurvey and goback only install listeners, while Showselfie loads
        // any earlier photo at once.
        Takeselfie();
        Showselfie(RespondentId);

        GotoFinishSurvey();
        goback();
    }

    public void Takeselfie() {
        // The fix is refreshed when the listener is installed, not on each click, so a capture
        // saves the coordinates taken during onCreate.
        GetLocation();
        Button btnSelfie = findViewById(R.id.btnSelfie);
        btnSelfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    mPicId = timeStamp;
                    // createImageFile replaces this name, building the real file name from the
                    // same id and a fresh stamp.
                    imageFileName = RespondentId + mPicId + ".jpg";

                    // Installs a VM policy built with no checks, replacing any VM-level StrictMode
                    // detection for the rest of the process.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    Intent iIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // On a device without a camera feature the click does nothing.
                    if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                        // Create the File where the photo should go
                        try {
                            photoFile = createImageFile(RespondentId);
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                            photoFile = null;
                            Toast.makeText(SelfieActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            try {
                                // The authority is the package name plus .provider and must match
                                // a FileProvider declared under that authority; the camera app
                                // gets a content URI to write into.
                                Uri photoURI = FileProvider.getUriForFile(SelfieActivity.this,
                                        getApplicationContext().getPackageName() + ".provider", photoFile);
                                iIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                // onActivityResult checks REQUEST_IMAGE_CAPTURE. The image is
                                // written to photoURI rather than returned in the result intent.
                                startActivityForResult(iIntent, REQUEST_IMAGE_CAPTURE);
                            } catch (ActivityNotFoundException ex) {
                                Toast.makeText(SelfieActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                } catch (RuntimeException e) {
                    Toast.makeText(SelfieActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(SelfieActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AllDB db;
        // On success the photo sits at currentPhotoPath. If decoding fails the bitmap is null,
        // rotateselfie returns it unchanged and the toast offers to skip, but the path is still
        // saved to the respondent.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            Bitmap myBitmap = null;
            try {
                myBitmap = BitmapFactory.decodeFile(currentPhotoPath);
                myBitmap = rotateselfie(myBitmap, currentPhotoPath);
                mImageView.setImageBitmap(myBitmap);
                if (myBitmap == null) {
                    Toast.makeText(this, "Unable to attach Image,You can skip capturing photo and continue to finish survey.", Toast.LENGTH_SHORT).show();
                }
            } catch (OutOfMemoryError ex) {
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            db = new AllDB(SelfieActivity.this);
            db.UpdateRespondentselfie(RespondentId, currentPhotoPath);
            // The location row is written only when geocoding produced an address builder;
            // otherwise the surveyor is asked to enable GPS and no row is saved.
            if (sblocAddress == null) {
                Toast.makeText(this, "Enable GPS location", Toast.LENGTH_SHORT).show();
            } else {
                db.InsertGeoLocations(lUID, RespondentId, 1, latitude, longitude, sblocAddress.toString());
            }
        } else {
            // A cancelled or other result restores the previously stored selfie. An empty or
            // missing path makes FileInputStream throw FileNotFoundException, whose message is
            // toasted.
            try {
                File imgFile = new File(pictureImagePath);
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                // decodeStream returns null for an unreadable image, which leads to the toast
                // below.
                bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                FileInputStream imgStream = new FileInputStream(imgFile);
                Bitmap myBitmap = BitmapFactory.decodeStream(imgStream, null, bmOptions);
                imgStream.close();
                Bitmap rotatedBitmap = rotateselfie(myBitmap, pictureImagePath);
                mImageView.setImageBitmap(rotatedBitmap);
                if (rotatedBitmap == null) {
                    Toast toast = Toast.makeText(this, "Unable to attach photo,You can skip capturing photo and continue to finish survey.", Toast.LENGTH_LONG);
                    toast.show();
                }
            } catch (FileNotFoundException ex) {
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        // The labels show the coordinates from the last successful GetLocation, or 0.0 if none was
        // obtained.
        tvlat.setText("Latitude : " + latitude);
        tvlong.setText("Longitude : " + longitude);
    }

    /**
     * createTempFile puts a unique random part between prefix and suffix, so captures within the
     * same second do not collide. The prefix is the respondent id followed by the yyyyMMdd_HHmmss
     * stamp, e.g. id 4201 gives 4201, then the stamp, random digits and .jpg. Files go to the
     * app-specific Pictures directory.
     */
    private File createImageFile(Integer respondentId) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        mPicId = timeStamp;
        imageFileName = respondentId + mPicId;

        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * A missing or empty stored path makes decodeFile return null; rotateselfie passes that null
     * back and the view is cleared. The coordinate labels are filled only when a path exists.
     */
    public void Showselfie(Integer RespondentId) {

        try {
            AllDB db = new AllDB(SelfieActivity.this);
            pictureImagePath = db.getRespondentSelfoePath(RespondentId);
            Bitmap myBitmap = BitmapFactory.decodeFile(pictureImagePath);
            Bitmap rotatedBitmap = rotateselfie(myBitmap, pictureImagePath);
            mImageView.setImageBitmap(rotatedBitmap);

            if (pictureImagePath != null && !pictureImagePath.isEmpty()) {
                tvlat.setText("Latitude : " + latitude);
                tvlong.setText("Longitude : " + longitude);
            }

        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (OutOfMemoryError ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    public int getIntSP(String Key) {
        SharedPreferences pref = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return pref.getInt(Key, 0);
    }

    public int getIntRespondentId(String key) {
        SharedPreferences pref = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return pref.getInt(key, 0);
    }

    public void goback() {
        btnback = findViewById(R.id.btnback);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigate nav = new Navigate();
                // Navigate may return null, in which case the button does nothing.
                Intent prevIntent = nav.toPrevIntent(SelfieActivity.this, SelfieActivity.this, QueSetId, 0);
                if (prevIntent != null) {
                    startActivity(prevIntent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }


            }
        });
    }

    public void GotoFinishSurvey() {
        btnfinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllDB db = new AllDB(SelfieActivity.this);
                // The answered count is the sum of ordinary and table answers; equals compares the
                // Integer values, whereas == would compare references outside the small cached
                // range.
                Integer lQuescnt = db.GetsubmitedResqueCount(RespondentId);
                Integer lFamQueCnt = db.GetTablesubmitedResqueCount(RespondentId);
                lQuescnt = lQuescnt + lFamQueCnt;
                if (lQuescnt.equals(QuesCnt)) {
                    Intent FinishQues = new Intent(SelfieActivity.this, FinishQuesActivity.class);
                    FinishQues.putExtra("QueSetId", QueSetId);
                    FinishQues.putExtra("intResName", ResName);
                    FinishQues.putExtra("RespondentId", RespondentId);
                    // The extras carry the question set, name and respondent id, with resStatus
                    // fixed at 2.
                    FinishQues.putExtra("resStatus", 2);
                    startActivity(FinishQues);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    // Builds a comma list of incomplete question numbers from column 0, e.g. rows
                    // 3 and 5 give 3,5.
                    Cursor InCmpCursore = db.ChkincpmpleteQueNos(RespondentId);
                    String InCmpQueNos = "";
                    if (InCmpCursore != null) {
                        if (InCmpCursore.moveToFirst()) {
                            do {
                                Integer InCmpQueNo = InCmpCursore.getInt(0);
                                if (InCmpQueNos == "") {
                                    InCmpQueNos = "" + InCmpQueNo;
                                } else {
                                    InCmpQueNos += ("," + InCmpQueNo);
                                }

                            } while (InCmpCursore.moveToNext());
                        }
                        InCmpCursore.close();
                    }

                    // With no table answers, question 7 is named first in the message, followed by
                    // any other incomplete numbers; otherwise only the listed numbers appear.
                    if (lFamQueCnt == 0) {
                        if (!InCmpQueNos.equalsIgnoreCase("")) {
                            Toast.makeText(SelfieActivity.this, "Incomplete Response - Please Answer Que No 7," + InCmpQueNos, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SelfieActivity.this, "Incomplete Response - Please Answer Que No. 7 Information about the family Members.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SelfieActivity.this, "Incomplete Response - Please Answer Que No " + InCmpQueNos, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Reads the EXIF orientation of the file at path and returns a copy rotated by 90, 180 or 270
     * degrees. Other orientations, mirrored ones included, give an unrotated filtered copy. Any
     * exception or OutOfMemoryError, such as from a null bitmap or unreadable file, returns the
     * input bitmap unchanged.
     */
    public Bitmap rotateselfie(Bitmap myBitmap, String path) {
        Bitmap NewBitmap = myBitmap;
        try {
            ExifInterface ei = new ExifInterface(path);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }

            NewBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true); // rotating bitmap
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return NewBitmap;
    }

    /**
     * Defaults to 1 when unset, so onCreate calls GetQsetName rather than GetQsetNameDev.
     */
    public int getSurveyMedium(String key) {
        SharedPreferences pref = getSharedPreferences("AppSettings", MODE_PRIVATE);
        return pref.getInt(key, 1);
    }

    /**
     * Takes one fix from GPSTracker and reverse-geocodes it into four lines: the last address
     * line, locality, postal code and country, where absent fields append the text null. Without a
     * usable location the settings prompt is shown, and latitude, longitude and sblocAddress keep
     * their earlier values.
     */
    public void GetLocation() {

        gps = new GPSTracker(SelfieActivity.this);

        // check if GPS enabled
        if (gps.canGetLocation()) {

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();

            Geocoder gcd = new Geocoder(this, Locale.getDefault());
            List<Address> addresses;
            try {
                addresses = gcd.getFromLocation(latitude,longitude, 1);
                // The builder is created only after getFromLocation returns, so an IOException
                // leaves sblocAddress as it was, while an empty result still yields an empty
                // non-null builder.
                sblocAddress = new StringBuilder();
                if (addresses.size() > 0) {

                    // The loop leaves indexlength at getMaxAddressLineIndex() when that is
                    // positive, else at 0. For example, a max index of 2 runs i = 0 and 1 and ends
                    // at 2, so the last address line is used.
                    int indexlength = 0;
                    Address address = addresses.get(0);
                    for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                        indexlength = i + 1;
                    }

                    sblocAddress.append(address.getAddressLine(indexlength)).append("\n");
                    sblocAddress.append(address.getLocality()).append("\n");
                    sblocAddress.append(address.getPostalCode()).append("\n");
                    sblocAddress.append(address.getCountryName());
                } else {
                    sblocAddress.append("");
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
    }


}
