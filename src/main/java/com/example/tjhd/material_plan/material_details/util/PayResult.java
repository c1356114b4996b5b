/*
 * Keeps the three fields of a payment answer map: resultStatus, result and memo. A caller checks
 * resultStatus to tell a paid result from others.
 */
package com.example.tjhd.material_plan.material_details.util;

import java.util.Map;

/**
 * The payment SDK's answer: its status ("9000" paid), result and note.
 */
public class PayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;

    public PayResult(Map<String, String> answer) {
        // A null map leaves all three fields null, and any key missing from the map gives null for
        // that field alone.
        resultStatus = answer == null ? null : answer.get("resultStatus");
        result = answer == null ? null : answer.get("result");
        memo = answer == null ? null : answer.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
