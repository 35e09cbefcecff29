/*
 * Declares the Retrofit endpoints for the telemedicine server: each method describes one
 * form-encoded POST whose path is relative to the base URL the Retrofit instance is built with.
 * Callers run the returned Call themselves, either blocking or queued, and the JSON answer is
 * mapped onto AccessToken or RequestModel. Login and registration produce the AccessToken that
 * TokenManager stores. Later request and payment calls send back that token's uid and api_token as
 * user_id and api_token. Retrofit leaves out any @Field whose value is null, so the server never
 * receives that key.
 */
package com.it.ganga.Network;

import com.it.ganga.model.AccessToken;
import com.it.ganga.model.RequestModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    /**
     * Sends the credentials as the form fields email and password; a successful answer is the
     * AccessToken that TokenManager.saveToken persists.
     */
    @FormUrlEncoded
    @POST("tele_login")
    Call<AccessToken> tele_login(@Field("email") String email, @Field("password") String password);

    /**
     * Creates an account from name, email, phone and password and answers with the same
     * AccessToken shape as login.
     */
    @FormUrlEncoded
    @POST("register")
    Call<AccessToken> register(@Field("name") String name, @Field("email") String email,
                               @Field("phone") String phone, @Field("password")String password);

    /**
     * Posts an email together with a password field to the forgot endpoint; the reply is read as
     * an AccessToken.
     */
    @FormUrlEncoded
    @POST("tele_forgot")
    Call<AccessToken> tele_forgot(@Field("email") String email,
                     @Field("password") String password);


    @FormUrlEncoded
    @POST("tele_new_request")
    Call<RequestModel> tele_new(@Field("user_id") String user_id,
                                @Field("api_token") String token, @Field("p_name") String p_name,
                                @Field("age") String age,
                                @Field("city") String city, @Field("country") String country,
                                @Field("email") String email, @Field("department") String department,
                                @Field("sub") String sub,
                                @Field("address") String address, @Field("gender") String gender,
                                @Field("postal") String postal, @Field("state") String state,
                                @Field("mobile") String mobile, @Field("complaint") String complaint,
                                @Field("terms") String terms, @Field("medical_ill") String medical_ill, @Field("any_prev_treatment") String any_prev_treat,
                                @Field("any_prev_surgery") String any_prev_surgery, @Field("any_allergies") String any_allergies
                                );



    /**
     * Like tele_new but for an existing patient: it adds p_id, type, ip_no and discharge_date and
     * has no medical history fields.
     */
    @FormUrlEncoded
    @POST("tele_old_request")
    Call<RequestModel> tele_old(@Field("user_id") String user_id,
                                @Field("api_token") String token, @Field("p_id") String p_id,
                                @Field("type") String type,
                                @Field("ip_no") String ip_no, @Field("discharge_date") String discharge_date,
                                @Field("p_name") String p_name, @Field("age") String age,
                                @Field("city") String city, @Field("country") String country,
                                @Field("email") String email, @Field("department") String department,
                                @Field("sub") String sub,
                                @Field("address") String address, @Field("gender") String gender,
                                @Field("postal") String postal, @Field("state") String state,
                                @Field("mobile") String mobile, @Field("complaint") String complaint,
                                @Field("terms") String terms);




    /**
     * Reports a completed payment by posting the order, transaction and raz_order_id identifiers
     * for the signed-in user.
     */
    @FormUrlEncoded
    @POST("tele_payupdate")
    Call<AccessToken> tele_payupdate(@Field("user_id") String user_id,
                                @Field("api_token") String token, @Field("order_id") String order_id,
                                @Field("trans_id") String trans_id,
                                @Field("raz_order_id") String raz_order_id);


    /**
     * Posts a single id field to the demo path.
     */
    @FormUrlEncoded
    @POST("demo")
    Call<AccessToken> demo(@Field("id") String id);
}
