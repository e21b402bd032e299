/*
 * Retrofit form POST to GetDupStudentCnt.php sending the mobile number, Android id and app
 * version; the raw Response reaches the callback asynchronously.
 */
package dravadex.geosurvey2022.Interfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface GetDupStudentCnt {
    @FormUrlEncoded
    @POST("/GetDupStudentCnt.php")
    void SaveToken(@Field("Mobile") String Mobile,
                   @Field("AndroidId") String AndroidId,
                   @Field("AppVersion") String AppVersion,
                   Callback<Response> callback);
}
