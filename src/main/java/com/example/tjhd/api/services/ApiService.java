package com.example.tjhd.api.services;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The backend's services. Every call posts the service's name first, then its fields.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postEnterprise_User_Login(@Field("service") String service, @Field("phone") String phone,
                                                 @Field("password") String password);

    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postEnterprise_User_GetMenu(@Field("service") String service, @Field("type") String type);
}
