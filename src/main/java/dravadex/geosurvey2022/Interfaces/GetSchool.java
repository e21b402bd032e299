/*
 * Retrofit form POST to GetSchool.php with TCode and the app version; the raw Response arrives
 * through the callback.
 */
package dravadex.geosurvey2022.Interfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface GetSchool {
    @FormUrlEncoded
    @POST("/GetSchool.php")
    void getschool(@Field("TCode") String TCode,
                   @Field("AppVersion") String AppVersion,
                   Callback<Response> callback);
}
