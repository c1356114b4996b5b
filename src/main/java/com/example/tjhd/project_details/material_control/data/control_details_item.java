package com.example.tjhd.project_details.material_control.data;

import com.example.tjhd.project_details.adapter.TextFileData;

import java.util.ArrayList;

/**
 * A row of a material-control details section. Type 1: a label and its value; type 2: a label and
 * files (addresses and names); types 3 to 5: a list of goods, as a JSON array.
 */
public class control_details_item extends TextFileData {

    public control_details_item(int type, String head, String content) {
        super(type, head, content);
    }

    public control_details_item(int type, String head, ArrayList<String> urls, ArrayList<String> names) {
        super(type, head, urls, names);
    }
}
