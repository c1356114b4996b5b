package com.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.backend.BackendServer;
import com.example.base.ActivityCollectorTJ;
import com.example.tjhd.R;
import com.example.utils.Utils_Sp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the backend stand-in, which starts once at the app's
 * base_url and goes back to its data file's records before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static BackendServer backend;
    private final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void startBackend() throws IOException {
        if (backend == null) {
            backend = BackendServer.start(baseUrl());
        } else {
            backend.reset();
        }
    }

    @After
    public void closeScreens() throws InterruptedException {
        // Replies still on their way land before the screens go, not in the next test.
        settle();
        Collections.reverse(launched);
        for (ActivityController<?> controller : launched) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed
            }
        }
        ActivityCollectorTJ.activities.clear();
    }

    protected static String baseUrl() {
        return RuntimeEnvironment.getApplication().getString(R.string.base_url);
    }

    protected static BackendServer backend() {
        return backend;
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        idle();
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Opens the screen that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return launch(expected, intent);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the replies still on their way land on the main thread. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            idle();
            Thread.sleep(50);
        }
    }

    /** Lets the main thread run until the condition holds: replies arrive on their own threads. */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The rows that a list shows now, laid out. */
    protected static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                rows.add(holder.itemView);
            }
        }
        return rows;
    }

    /** The text of a view in a row. */
    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The first view under the given one that shows exactly this text. */
    protected static TextView withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        if (view.getRootView() == view) {
            throw new AssertionError("nothing shows " + text);
        }
        return null;
    }

    /** The row of a details list whose label (a text row's head) is the given text. */
    protected static View line(Activity act, String label) {
        return (View) withText(act.getWindow().getDecorView(), label).getParent();
    }

    /** Calls a service of the backend as the signed-in user: the service's name, then fields and values. */
    protected static String api(String service, String... fields) throws Exception {
        StringBuilder form = new StringBuilder("service=" + URLEncoder.encode(service, StandardCharsets.UTF_8));
        for (int i = 0; i < fields.length; i += 2) {
            form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(baseUrl() + "api"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("token", Utils_Sp.get_token(RuntimeEnvironment.getApplication()))
                .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /** Signs in as the backend knows the user and keeps the user as LoginActivity does. */
    protected static void signIn(String phone, String password) throws Exception {
        JSONObject data = new JSONObject(api("Enterprise.User.Login", "phone", phone, "password", password)).getJSONObject("data");
        for (String key : new String[]{"uid", "token", "username", "avatar", "phone"}) {
            Utils_Sp.setUserInfo(RuntimeEnvironment.getApplication(), key, data.getString(key));
        }
    }
}
