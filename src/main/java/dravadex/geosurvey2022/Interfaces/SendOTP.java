/*
 * Retrofit form POST to SendOTP.php with a mobile number, the OTP and the app version; the result
 * reaches the callback.
 */
package dravadex.geosurvey2022.Interfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface SendOTP {
    @FormUrlEncoded
    @POST("/SendOTP.php")
    void SaveToken(@Field("Mobile") String Mobile,
                   @Field("OTP") String OTP,
                   @Field("AppVersion") String AppVersion,
                   Callback<Response> callback);
}
