/*
 * Retrofit interface that posts a SendData body to /fcm/send and returns a ResponseReturn.
 */
package com.torvotix.android.NetworkAdditions;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class WebServices {
    public interface RegisterUser {

        @POST("/fcm/send")
        Call<ResponseReturn> registerUser(@Body SendData body);


    }



}
