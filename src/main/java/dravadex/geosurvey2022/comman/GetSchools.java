/*
 * Looks up one school on the server through the Retrofit GetSchool interface and opens
 * ProfileActivity with the reply. The constructor stores the context that is later used for the
 * app version, the base URL, the intent and the error toast. lGetSchool returns at once; the
 * callback delivers either the first line of the response body as the TSschool extra or a
 * connection toast.
 */
package dravadex.geosurvey2022.comman;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import dravadex.geosurvey2022.Activities.Profile.ProfileActivity;
import dravadex.geosurvey2022.Interfaces.GetSchool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetSchools {

    String webresult;
    String AppVersion = "";
    String AppURL = "";
    Context lcontext;

    public GetSchools (Context lcontextcal){
        this.lcontext=lcontextcal;
    }

    public void lGetSchool (Integer lschoolid) {

        // Version and base URL are read again on every call, so a changed server address takes
        // effect on the next lookup.
        AppVersion =  new GetAppVersion().getversioninformation(lcontext);
        AppURL = new Globals(lcontext).app_url;
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(AppURL);

        RestAdapter adapter = builder.build();
        GetSchool webservice = adapter.create(GetSchool.class);

        // The id is sent as a string together with the app version. The callback runs later, on
        // the main thread in Retrofit 1 on Android, so starting an activity or showing a toast
        // there is allowed.
        webservice.getschool(lschoolid.toString(),AppVersion, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {

                // Read the first line of the response
                try {
                    BufferedReader reader =
                            new BufferedReader(new InputStreamReader(result.getBody().in()));
                    // Only the first line is used; an empty body makes readLine return null, and
                    // ProfileActivity then receives a null TSschool.
                    webresult = reader.readLine();

                    Intent intent = new Intent(lcontext,ProfileActivity.class);
                    intent.putExtra("TSschool", webresult);
                    lcontext.startActivity(intent);

                } catch ( NullPointerException e) {
                    e.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            @Override
            public void failure(RetrofitError retrofitError) {
                // Handle errors here.
                Toast toast = Toast.makeText(lcontext, "Please Check Internet Connection", Toast.LENGTH_LONG);
                toast.show();

            }
        });

    }
}
