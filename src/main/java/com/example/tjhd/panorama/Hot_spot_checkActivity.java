/*
 * Parses the json extra down to data.items and builds the screen in code. The title bar gets
 * items.title, and a vertical layout holds the mark text above a three-column grid of the images.
 * A parse failure or a missing extra leaves an empty object, so the screen still opens with blank
 * text and no pictures.
 */
package com.example.tjhd.panorama;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.base.PlainActivity;
import com.example.tjhd.R;
import com.example.tjhd.progress_fill.adapter.Image_File_GridAdapter;
import com.example.utils.Utils_Json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 热点: a picture-and-text (图文) hot spot of a panorama, handed over as the hot spot's reply
 * ("json"): its title, its text and its pictures.
 */
public class Hot_spot_checkActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject spot = new JSONObject();
        try {
            spot = new JSONObject(getIntent().getStringExtra("json")).getJSONObject("data").getJSONObject("items");
        } catch (JSONException | NullPointerException ignored) {
        }
        ((TextView) findViewById(R.id.act_title_Tv)).setText(Utils_Json.getStrVal(spot, "title"));
        LinearLayout content = new LinearLayout(act);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(act);
        text.setText(Utils_Json.getStrVal(spot, "mark"));
        content.addView(text);
        ArrayList<String> images = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        JSONArray array = Utils_Json.getJSONArrayVal(spot, "images");
        for (int i = 0; i < array.length(); i++) {
            images.add(array.optString(i));
            // Each picture gets an empty name, which keeps the names list the same length as the
            // images list handed to the grid adapter.
            names.add("");
        }
        GridView grid = new GridView(act);
        grid.setNumColumns(3);
        grid.setAdapter(new Image_File_GridAdapter(act, images, names, act));
        content.addView(grid);
        ((FrameLayout) findViewById(R.id.act_plain_content)).addView(content);
    }
}
