/*
 * Sends a mobile number, a one-time code supplied by the caller and the app version through a
 * Retrofit service. When the call succeeds it opens the OTP screen with that number and code.
 * lGetOTP builds a RestAdapter on the configured base URL and calls SaveToken asynchronously.
 * Success reads the first line of the reply into webresult before starting the activity; failure
 * shows the Retrofit error as a long toast.
 */
package dravadex.geosurvey2022.comman;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import dravadex.geosurvey2022.Activities.Login.OTPActivity;
import dravadex.geosurvey2022.Interfaces.SendOTP;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetOTP {

    String AppVersion = "";
    String webresult;
    String AppURL = "";
    Context lcontext;
    /**
     * The stored context starts the OTP activity and shows toasts, so it must stay valid until a
     * callback runs.
     */
    public GetOTP(Context mcontext) {

        this.lcontext = mcontext;

    }

    public void lGetOTP(final String Mobile,Integer DeviceId,final String OTP){
        AppVersion= new GetAppVersion().getversioninformation(lcontext);
        AppURL = new Globals(lcontext).app_url;
        // A new adapter and service are built on each call, so a changed base URL takes effect on
        // the next request.
        final RestAdapter adapter = new RestAdapter.Builder().setEndpoint(AppURL).build();
        final SendOTP service = adapter.create(SendOTP.class);
        // Retrofit runs the request off the main thread and, on Android, delivers success or
        // failure on the main thread, which lets these callbacks start an activity and show
        // toasts.
        service.SaveToken(Mobile.toString(), OTP,AppVersion, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {

                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));

                    // Only the first line is kept, and the OTP screen opens whatever it says. A
                    // reply without a body throws before the intent is built, so the screen does
                    // not open.
                    webresult = reader.readLine();
                    reader.close();

                    Intent intent = new Intent(lcontext, OTPActivity.class);
                    intent.putExtra("phoneNo", Mobile);
                    intent.putExtra("OTP", OTP);
                    lcontext.startActivity(intent);
                } catch (IOException e) {
                    e.printStackTrace();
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
            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(lcontext, error.toString(), Toast.LENGTH_LONG).show();
            }

        });
    }
}
