package com.example.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets through only a number with at most two decimals that stays between the lowest and the
 * highest value given; a lone "-" may start a negative one.
 */
public class CashierInputFilter implements InputFilter {
    private final double max;
    private final double min;

    public CashierInputFilter(double max, double min) {
        this.max = max;
        this.min = min;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        if (result.isEmpty() || (result.equals("-") && min < 0)) {
            return null;
        }
        if (!result.matches("-?\\d*(\\.\\d{0,2})?")) {
            return "";
        }
        try {
            double value = Double.parseDouble(result);
            return value > max || value < min ? "" : null;
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
