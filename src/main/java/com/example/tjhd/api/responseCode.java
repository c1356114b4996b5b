package com.example.tjhd.api;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The text of a reply, from its body or, for an HTTP error, its error body; "" when it has none.
 */
public class responseCode {
    public static String getBodyString(Response<ResponseBody> response) {
        ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
        if (body == null) {
            return "";
        }
        try {
            return body.string();
        } catch (IOException e) {
            return "";
        }
    }
}
