/*
 * Reuses the project-candidates role picker to edit one member. The list shows only that member,
 * and the member's current roles are pre-checked in shown. change turns the checked roles into the
 * request fields, and resultCode makes the personnel screen reload.
 */
package com.example.tjhd_hy.project.personnel_management.activity;

import com.example.base.Util;
import com.example.tjhd.multiple_projects.project_candidates.Project_candidates_Activity;
import com.example.utils.Utils_Json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑人员: a member's ("json", "name", "enterprise_name") roles ("role", joined by 、) are changed
 * through SetRoleUser; the personnel list reloads on result code 100.
 */
public class editor_person_Activity extends Project_candidates_Activity {

    @Override
    protected void showPeople(List<String> names) {
        // The names passed in are ignored and replaced by one line, "name  enterprise_name".
        super.showPeople(List.of(getIntent().getStringExtra("name") + "  " + getIntent().getStringExtra("enterprise_name")));
    }

    @Override
    protected void shown() {
        // String.valueOf turns a missing "role" into the text "null", which matches no position. A
        // role of "A、B" checks the positions named A and B.
        List<String> roles = Arrays.asList(String.valueOf(getIntent().getStringExtra("role")).split("、"));
        for (int i = 0; i < mPositionNames.size(); i++) {
            mPositions.setItemChecked(i, roles.contains(mPositionNames.get(i)));
        }
    }

    @Override
    protected Map<String, String> change(JSONArray roles) {
        if (roles.length() == 0) {
            Util.showToast(act, "请选择岗位");
            return null;
        }
        Map<String, String> map = new HashMap<>();
        try {
            // "edit" carries the member's uid, read from the "json" extra. JSON that can't be
            // parsed makes change return null, just as an empty selection does.
            map.put("edit", Utils_Json.getStrVal(new JSONObject(getIntent().getStringExtra("json")), "uid"));
        } catch (JSONException e) {
            return null;
        }
        // The checked roles are sent as the text of a JSON array.
        map.put("position", roles.toString());
        return map;
    }

    @Override
    protected int resultCode() {
        return 100;
    }
}
