/*
 * Retrofit form POST to UpdateLoginStatus.php sending the student id, a status string and the app
 * version; the outcome is delivered to the callback.
 */
package dravadex.geosurvey2022.Interfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface Updatelogout {
    @FormUrlEncoded
    @POST("/UpdateLoginStatus.php")
    void UpdateToken(@Field("StudId") String StudId,
                     @Field("Status") String Status,
                     @Field("AppVersion") String AppVersion,
                     Callback<Response> callback);
}
