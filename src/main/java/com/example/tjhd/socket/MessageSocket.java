/*
 * Keeps at most one streaming request to the backend open. connect cancels any earlier call,
 * builds a request carrying the stored token, and reads the reply on its own thread, one line at a
 * time, until the stream ends or the call is cancelled. close cancels the stored call. Both
 * methods lock the instance, so swapping the stored call never interleaves.
 */
package com.example.tjhd.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.tjhd.R;
import com.example.tjhd.mqtt.MqttMessageEvent;
import com.example.utils.Utils_Sp;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The signed-in user's push channel: the backend's "socket" stream sends one JSON message a line,
 * and each is posted as an MqttMessageEvent on the main thread, where its subscribers touch views.
 */
public class MessageSocket {
    /**
     * A read timeout of 0 turns the timeout off, so a stream that stays quiet for a long time is
     * not dropped by the client.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Call call;

    public synchronized void connect(Context context) {
        // Closing first means a second connect cancels the earlier stream instead of leaving two
        // threads posting the same kind of event.
        close();
        Request request = new Request.Builder()
                .url(context.getString(R.string.base_url) + "socket")
                .header("token", Utils_Sp.get_token(context))
                .build();
        // The thread keeps this local reference, so it runs the call it was made for even after a
        // later connect replaces the field.
        Call current = client.newCall(request);
        call = current;
        new Thread(() -> {
            try (Response response = current.execute()) {
                // A failed status or a missing body ends the thread, and nothing here connects
                // again.
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                BufferedReader reader = new BufferedReader(response.body().charStream());
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.isEmpty()) {
                        MqttMessageEvent event = new MqttMessageEvent(line);
                        // The event is posted through the main-looper handler, so subscribers run
                        // on the UI thread.
                        main.post(() -> EventBus.getDefault().post(event));
                    }
                }
            } catch (IOException ignored) {
                // Closed, or the backend went away.
            }
        }, "message-socket").start();
    }

    public synchronized void close() {
        if (call != null) {
            // Cancelling makes the reader thread's blocking read throw IOException, which ends
            // that thread quietly.
            call.cancel();
            call = null;
        }
    }
}
