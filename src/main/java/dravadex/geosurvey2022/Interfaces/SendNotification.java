/*
 * Retrofit form POST to SendNotification.php carrying a student id and the app version; the
 * callback receives the raw Response.
 */
package dravadex.geosurvey2022.Interfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface SendNotification {
    @FormUrlEncoded
    @POST("/SendNotification.php")
    void SendNotification(@Field("StudId") String StudId,
                          @Field("AppVersion") String AppVersion,
                          Callback<Response> callback);
}
