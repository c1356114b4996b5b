/*
 * Shows one page of module names in a grid, read from the JSON strings in
 * Project_details_Activity's static lists. Tapping a module fetches the project record by the
 * hosting activity's global_id extra. It then builds a WorkTableJump from that record and opens
 * the module as a WorkTableData.Item of name, id and auth.
 */
package com.example.tjhd.project_details.fragment;

import android.app.Activity;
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
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.ApiReply;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.Project_details_Activity;
import com.example.tjhd.project_details.adapter.WorkTableData;
import com.example.tjhd.project_details.jump.WorkTableJump;
import com.example.utils.Utils_Json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of the project's modules: page 1 the first ten, page 2 the rest.
 */
public class fragment_project_details extends Fragment {
    /**
     * The framework recreates the fragment through this constructor and restores its arguments.
     * Creating it directly this way, with no arguments, makes requireArguments throw in
     * onCreateView.
     */
    public fragment_project_details() {
    }

    /**
     * Keeps page in the arguments rather than in a field, so the value survives recreation.
     */
    public fragment_project_details(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_project_details, container, false);
        int page = requireArguments().getInt("page");
        // Any page other than 1 shows the second module list.
        ArrayList<String> shown = page == 1 ? Project_details_Activity.getModule_one() : Project_details_Activity.getModule_two();
        // A null list shows an empty grid.
        ArrayList<String> modules = shown == null ? new ArrayList<>() : shown;
        ArrayList<String> names = new ArrayList<>();
        for (String module : modules) {
            try {
                names.add(Utils_Json.getStrVal(new JSONObject(module), "name"));
            } catch (JSONException ignored) {
            }
        }
        grid.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.fragment_project_details_item, names));
        // A module opens as the work table opens the same entry, with the project's own record.
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Activity act = requireActivity();
            JSONObject module;
            try {
                // Re-parses the string at the tapped position; an entry that does not parse makes
                // the tap do nothing.
                module = new JSONObject(modules.get(position));
            } catch (JSONException e) {
                return;
            }
            // The global id comes from the hosting activity's intent, not from this fragment's
            // arguments.
            String global_id = act.getIntent().getStringExtra("global_id");
            // The reply's project fields feed WorkTableJump: id, name, project_name, address,
            // stage, duty as JSON text, and data_version.
            ApiManager.getInstance().create(ApiService.class).postEnterprise_Project_GetProjectById("Enterprise.Project.GetProjectById", global_id)
                    .enqueue(ApiReply.of(act, project -> new WorkTableJump(Utils_Json.getStrVal(project, "id"), Utils_Json.getStrVal(project, "name"),
                            Utils_Json.getStrVal(project, "project_name"), global_id, Utils_Json.getStrVal(project, "address"), Utils_Json.getStrVal(project, "stage"),
                            Utils_Json.getJSONArrayVal(project, "duty").toString(), act, Utils_Json.getStrVal(project, "data_version"))
                            .ActivityJump(new WorkTableData.Item(Utils_Json.getStrVal(module, "name"), Utils_Json.getStrVal(module, "id"), Utils_Json.getStrVal(module, "auth")))));
        });
        return grid;
    }
}
