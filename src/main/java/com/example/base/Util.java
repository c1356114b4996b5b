package com.example.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.example.image.ImagePagerActivity;
import com.example.tjhd.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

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

    /** A shown dialog at the bottom of the screen, as wide as the given share of it. */
    public static void setDialogWindowBottom(Activity act, Dialog dialog, double widthShare) {
        setDialogWindow(act, dialog, widthShare);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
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

    public static double add(double a, double b) {
        return new BigDecimal(Double.toString(a)).add(new BigDecimal(Double.toString(b))).doubleValue();
    }

    /** b is a number as text; text that is no number counts as 0. */
    public static double add(double a, String b) {
        return add(a, toDouble(b));
    }

    public static double sub(double a, double b) {
        return new BigDecimal(Double.toString(a)).subtract(new BigDecimal(Double.toString(b))).doubleValue();
    }

    public static double mul(double a, double b) {
        return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
    }

    /** A number as text, or 0. */
    public static double toDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** Two decimals, rounded half up: 3 gives "3.00". Text that is no number comes back as it is. */
    public static String keepDecimal(String number) {
        try {
            return new BigDecimal(number.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException | NullPointerException e) {
            return number;
        }
    }

    public static String keepDecimal(double number) {
        return keepDecimal(Double.toString(number));
    }

    /** One decimal, rounded half up: "2.25" gives "2.3". Text that is no number comes back as it is. */
    public static String keepDecimal_one(String number) {
        try {
            return new BigDecimal(number.trim()).setScale(1, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException | NullPointerException e) {
            return number;
        }
    }

    /** A whole number as text, or 0. */
    public static int convertInt(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static long lastClickTime = -1000;

    /** True when a second has passed since the last click let through, which this one then is. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /** Two digits: 5 gives "05". */
    public static String hour(int value) {
        return String.format(Locale.ROOT, "%02d", value);
    }

    private static Date day(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(date);
    }

    /** Whole days between the dates of two times (yyyy-MM-dd ...), whichever comes first; 0 if either is no date. */
    public static int getGapCount(String start, String end) {
        try {
            return (int) Math.abs(Math.round((day(end).getTime() - day(start).getTime()) / (double) TimeUnit.DAYS.toMillis(1)));
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** Where a deadline's day lies from now's: 1 still ahead, 2 today, 3 past (or no date). */
    public static int getTimeCompareSize(String deadline, String now) {
        try {
            int compare = day(deadline).compareTo(day(now));
            return compare > 0 ? 1 : compare == 0 ? 2 : 3;
        } catch (ParseException | NullPointerException e) {
            return 3;
        }
    }

    private static String extension(String url) {
        if (url == null) {
            return "";
        }
        String path = url.split("[?#]")[0];
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** Does the address name an image? */
    public static boolean Image(String url) {
        return extension(url).matches("jpg|jpeg|png|gif|bmp|webp");
    }

    /** Does the address name a video? */
    public static boolean MP4(String url) {
        return extension(url).matches("mp4|3gp|mov");
    }

    /** Shows images full screen, from the one at index. */
    public static void imageBrower(int index, ArrayList<String> urls, Activity act) {
        Intent intent = new Intent(act, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", index);
        act.startActivity(intent);
    }

    /** How the app's grids load pictures: cropped to fill, a placeholder while loading. */
    public static RequestOptions get_RequestOptions() {
        return new RequestOptions().centerCrop().placeholder(R.mipmap.icon_image_default).error(R.drawable.icon_image_error);
    }

    /** Opens the keyboard on a field. */
    public static void showSoftInputFromWindow(Activity act, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(View view, Activity act) {
        InputMethodManager manager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Is the screen gone or going? */
    public static boolean isDestroy(Activity act) {
        return act == null || act.isFinishing() || act.isDestroyed();
    }

    /** An amount with thousands separated and two decimals: "1234.5" gives "1,234.50". Text that is no number comes back as it is. */
    public static String FormatNumber(String number) {
        try {
            return new java.text.DecimalFormat("#,##0.00").format(new BigDecimal(number.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return number;
        }
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** Every day from min to max, both included, as yyyy-MM-dd; the last flag is kept for callers. */
    public static java.util.List<String> getDates(String min, String max, boolean descending) {
        java.util.List<String> dates = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        try {
            java.util.Calendar day = java.util.Calendar.getInstance();
            day.setTime(format.parse(min));
            Date end = format.parse(max);
            while (!day.getTime().after(end)) {
                dates.add(format.format(day.getTime()));
                day.add(java.util.Calendar.DATE, 1);
            }
        } catch (ParseException | NullPointerException ignored) {
        }
        if (descending) {
            java.util.Collections.reverse(dates);
        }
        return dates;
    }

    /** The day of the month of a date: "2026-12-05" gives "05". */
    public static String DAY_OF_MONTH(String date) {
        return nYr_HH(date, "日").replace("日", "");
    }

    /** The year and month of a date: "2026-12-05" gives "2026年12月". */
    public static String YEAR_MONTH(String date) {
        return nYr_HH(date, "年月");
    }

    /** The weekday of a date, such as "周六", after the prefix; "" for a text that is no date. */
    public static String getWeek(String date, String prefix) {
        try {
            java.util.Calendar day = java.util.Calendar.getInstance();
            day.setTime(day(date));
            return prefix + "周" + "日一二三四五六".charAt(day.get(java.util.Calendar.DAY_OF_WEEK) - 1);
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    /** The later of two dates (yyyy-MM-dd) when later is true, else the earlier. */
    public static String compare_date(String a, String b, boolean later) {
        try {
            boolean aFirst = !day(a).after(day(b));
            return aFirst != later ? a : b;
        } catch (ParseException | NullPointerException e) {
            return a;
        }
    }
}
