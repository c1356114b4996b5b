package com.example.tjhd.project_details.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.tjhd.R;
import com.example.tjhd.project_details.Project_details_Activity;
import com.example.utils.Utils_Json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of the project's modules: page 1 the first ten, page 2 the rest.
 */
public class fragment_project_details extends Fragment {
    private final int page;

    public fragment_project_details(int page) {
        this.page = page;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_project_details, container, false);
        ArrayList<String> modules = page == 1 ? Project_details_Activity.getModule_one() : Project_details_Activity.getModule_two();
        ArrayList<String> names = new ArrayList<>();
        for (String module : modules == null ? new ArrayList<String>() : modules) {
            try {
                names.add(Utils_Json.getStrVal(new JSONObject(module), "name"));
            } catch (JSONException ignored) {
            }
        }
        grid.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.fragment_project_details_item, names));
        return grid;
    }
}
