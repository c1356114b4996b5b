/*
 * Starts the app the way a launcher tap would and prints the first screen as text. start asks the
 * package manager for the launcher intent, activityClass turns that intent's component name into a
 * class so AppTest.launch can build and set up the activity, and print walks the window's view
 * tree depth first, writing one line per visible text.
 */
package com.example;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start (README): the backend stand-in runs, Android opens the launcher activity,
 * and what the screen shows is printed. Not a test: surefire runs it only when named.
 */
public class StartProgram extends AppTest {

    @Test
    public void start() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // getLaunchIntentForPackage returns null when no activity is declared for the launcher,
        // and activityClass then fails with a NullPointerException on getComponent.
        Class<? extends Activity> type = activityClass(launcher);
        Activity screen = launch(type, launcher);
        System.out.println("Backend stand-in at " + baseUrl());
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * An invisible or gone view is skipped together with everything under it; each line gets the
     * same indent, so the output is flat rather than nested.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText prints its hint in parentheses instead; an empty plain TextView
            // yields "" and is dropped by the check below.
            String shown = text.getText().length() > 0 || !(view instanceof EditText)
                    ? text.getText().toString() : "(" + text.getHint() + ")";
            if (!shown.isEmpty()) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
