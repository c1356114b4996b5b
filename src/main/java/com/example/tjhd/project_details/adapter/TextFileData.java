package com.example.tjhd.project_details.adapter;

import java.util.ArrayList;

/**
 * A row of a details list. Type 1: a label and its value, in a colour if given; type 2: a label
 * and files (addresses and names); type 3: a label, its value and a link that opens more.
 */
public class TextFileData {
    private final int type;
    private final String head;
    private String content = "";
    private int color = 0;
    private String link = "";
    private ArrayList<String> urls = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();

    public TextFileData(int type, String head, String content) {
        this.type = type;
        this.head = head;
        this.content = content;
    }

    public TextFileData(int type, String head, String content, int color) {
        this(type, head, content);
        this.color = color;
    }

    public TextFileData(int type, String head, String content, String link) {
        this(type, head, content);
        this.link = link;
    }

    public TextFileData(int type, String head, ArrayList<String> urls, ArrayList<String> names) {
        this.type = type;
        this.head = head;
        this.urls = urls;
        this.names = names;
    }

    public int getType() {
        return type;
    }

    public String getHead() {
        return head;
    }

    public String getContent() {
        return content;
    }

    /** A colour resource, or 0 for the default. */
    public int getColor() {
        return color;
    }

    public String getLink() {
        return link;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }

    public ArrayList<String> getNames() {
        return names;
    }
}
