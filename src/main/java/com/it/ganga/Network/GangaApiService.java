/*
 * Declares the Retrofit endpoints for the hospital API: booking an appointment, sending feedback
 * and fetching the doctor list. Every call is a form-encoded POST. Replies are mapped onto
 * AccessToken for the two writes and onto a list of Ganga_AccessToken for the doctor list.
 * Ganga_TokenManager can keep the name from such an entry.
 */
package com.it.ganga.Network;

import com.it.ganga.model.AccessToken;
import com.it.ganga.model.Ganga_AccessToken;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GangaApiService {


    @FormUrlEncoded
    @POST("insert_appoint")
    Call<AccessToken> insert_appoint(@Field("firstname") String fname, @Field("lastname") String lname,
                             @Field("age") String age, @Field("email") String email, @Field("finaldate") String finaldate,
                                     @Field("finalday") String finalday, @Field("finaldocid") String finaldocid,
                                     @Field("type") String type, @Field("gender") String gender, @Field("pid") String pid,
                                     @Field("details") String details, @Field("channel") String channel,
                                     @Field("mobile") String mobile, @Field("address") String address);

    /**
     * Sends a patient's feedback with visit date, patient ID and comments; the reply is read as an
     * AccessToken.
     */
    @FormUrlEncoded
    @POST("insert_feedback")
    Call<AccessToken> insert_feedback(@Field("name") String name, @Field("email") String email,
                               @Field("contact") String contact, @Field("visitdate") String visitdate,
                               @Field("patientID") String patientID,
                               @Field("comments") String comments);

    /**
     * Posts an id and expects a JSON array, each element mapped to a Ganga_AccessToken.
     */
    @FormUrlEncoded
    @POST("getall_doc")
    Call<List<Ganga_AccessToken>> getall_doc(@Field("id") String id);
}
