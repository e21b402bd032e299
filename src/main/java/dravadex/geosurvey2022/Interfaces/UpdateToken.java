/*
 * Retrofit form POST to UpdateToken.php with the student id, token, Android id and app version as
 * string fields; the callback receives the raw Response.
 */
package dravadex.geosurvey2022.Interfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface UpdateToken {
    @FormUrlEncoded
    @POST("/UpdateToken.php")
    void UpdateToken(@Field("StudId") String StudId,
                     @Field("Token") String Token,
                     @Field("AndroidId") String AndroidId,
                     @Field("AppVersion") String AppVersion,
                     Callback<Response> callback);
}
