package com.wz.caldroid;

/**
 * Stand-in for the calendar library (not served): a day shown on a month view, with its mark
 * ("停", "休" or a reason), whether it was reported and whether it may be picked.
 */
public class date_bean {
    private final String date;
    private final String status;
    private final boolean filled;
    private final boolean allowed;

    public date_bean(String date, String status, boolean filled, boolean allowed) {
        this.date = date;
        this.status = status;
        this.filled = filled;
        this.allowed = allowed;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public boolean isFilled() {
        return filled;
    }

    public boolean isAllowed() {
        return allowed;
    }
}
