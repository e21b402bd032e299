/*
 * Retrofit form POST to VerifyAndroidId.php with the student id, Android device id and app version
 * as form fields; the callback receives the raw Response or an error.
 */
package dravadex.geosurvey2022.Interfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface VerifyDeviceStatus {
    @FormUrlEncoded
    @POST("/VerifyAndroidId.php")
    void lVerifyDeviceStatus(@Field("StudentId") String StudentId,
                             @Field("AndroidDeviceId") String AndroidDeviceId,
                             @Field("AppVersion") String AppVersion,
                             Callback<Response> callback);
}
