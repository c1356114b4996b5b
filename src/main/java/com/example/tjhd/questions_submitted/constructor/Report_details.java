package com.example.tjhd.questions_submitted.constructor;

/**
 * A row of a reported question: type 1 the question itself, type 2 a handling step. name holds
 * the row's JSON; a step also knows whether earlier steps exist (history), the question's kind,
 * the step's label and all steps as JSON.
 */
public class Report_details {
    private final int type;
    private final String name;
    private boolean history;
    private String tag = "";
    private String str_type = "";
    private String process = "";

    public Report_details(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public Report_details(int type, String name, boolean history, String tag, String str_type, String process) {
        this(type, name);
        this.history = history;
        this.tag = tag;
        this.str_type = str_type;
        this.process = process;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isHistory() {
        return history;
    }

    public String getTag() {
        return tag;
    }

    public String getStr_type() {
        return str_type;
    }

    public String getProcess() {
        return process;
    }
}
