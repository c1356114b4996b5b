/*
 * Lazily builds one Retrofit for the whole app on the first getInstance call, which is
 * synchronized so concurrent first calls still build only one. The interceptor reads the stored
 * token on every request, so a sign-in or sign-out takes effect without rebuilding the client.
 */
package com.example.tjhd.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.application.MyApplication;
import com.example.tjhd.R;
import com.example.utils.Utils_Sp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The backend's Retrofit. Its base URL is the base_url setting; every call carries the signed-in
 * user's token, and callbacks run on the main thread.
 */
public class ApiManager {
    private static ApiManager instance;
    private final Retrofit retrofit;

    private ApiManager(Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("token", Utils_Sp.get_token(MyApplication.getContext()))
                        .build()))
                .build();
        Handler main = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.base_url))
                .client(client)
                .callbackExecutor(main::post)
                .build();
    }

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager(MyApplication.getContext());
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
