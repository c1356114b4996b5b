package com.example.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers that the screens share: messages, dialogs, numbers and dates.
 */
public class Util {
    private static Dialog loading;
    private static OnButtonClickListener buttonClickListener;

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** The loading dialog that a request shows until dialog_dismiss. */
    public static void showdialog(Context context, String text) {
        dialog_dismiss();
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(text);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        loading = dialog;
    }

    public static void dialog_dismiss() {
        if (loading != null) {
            try {
                loading.dismiss();
            } catch (RuntimeException ignored) {
                // its screen is gone
            }
            loading = null;
        }
    }

    /** Told the text of the button that closed the last show_button_Dialog. */
    public interface OnButtonClickListener {
        void onButtonClick(String text);
    }

    public static void setOnButtonClickListener(OnButtonClickListener listener) {
        buttonClickListener = listener;
    }

    /** A question with two buttons, left and right, and an optional note below it. */
    public static void show_button_Dialog(Context context, String title, String left, String right, String note) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setNegativeButton(left, (dialog, which) -> buttonClicked(left))
                .setPositiveButton(right, (dialog, which) -> buttonClicked(right));
        if (!note.equals("")) {
            builder.setMessage(note);
        }
        builder.show();
    }

    private static void buttonClicked(String text) {
        if (buttonClickListener != null) {
            buttonClickListener.onButtonClick(text);
        }
    }

    /** A notice with one button that closes it. */
    public static void show_remind_Dialog(Context context, String title, String content, String button) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton(button, null);
        if (!content.equals("")) {
            builder.setMessage(content);
        }
        builder.show();
    }

    /** A shown dialog's width as a share of the screen's. */
    public static void setDialogWindow(Activity act, Dialog dialog, double widthShare) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = act.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (metrics.widthPixels * widthShare);
        window.setAttributes(lp);
    }

    public static String getInnerSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A date (yyyy-MM-dd, a time may follow) in the pattern's form: "年-月-日" gives 2020-05-06,
     * "年月日" 2020年05月06日, "月日" 05月06日. A text that is no date comes back as it is.
     */
    public static String nYr_HH(String date, String pattern) {
        String format = pattern.contains("-")
                ? pattern.replace("年", "yyyy").replace("月", "MM").replace("日", "dd")
                : pattern.replace("年", "yyyy年").replace("月", "MM月").replace("日", "dd日");
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            return new SimpleDateFormat(format).format(parsed);
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }
}
