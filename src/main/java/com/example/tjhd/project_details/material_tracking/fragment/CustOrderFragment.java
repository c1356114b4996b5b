/*
 * Shows one status tab's custom orders for a project: the fragment builds a RecyclerView with
 * CustWholeAdapter, posts the project id and its state code to the order list service, and feeds
 * the returned orders to the adapter. The host may call Updata before the view exists; the id is
 * then only stored and onCreateView makes the first request. Subclasses fix the tab key and state
 * code through the constructor, e.g. the pay tab sends 2 and the all tab an empty state. The
 * adapter's timers are cancelled when the view is torn down.
 */
package com.example.tjhd.project_details.material_tracking.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_details.material_tracking.adapter.CustWholeAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One status tab of CustMineActivity: the project's orders in one state ("" for all), bound by
 * CustWholeAdapter. types is the tab key the adapter hands back to the activity.
 */
public abstract class CustOrderFragment extends Fragment {
    private final String types;
    private final String state;
    private String global_id;
    private CustWholeAdapter adapter;

    CustOrderFragment(String types, String state) {
        this.types = types;
        this.state = state;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recycler = (RecyclerView) inflater.inflate(R.layout.fragment_cust_order, container, false);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is off, so this list takes no part in a parent's nested scroll.
        recycler.setNestedScrollingEnabled(false);
        adapter = new CustWholeAdapter(getActivity(), types);
        // Starts the adapter with no orders and the current project id, which is null if Updata
        // has not run yet.
        adapter.updataList(null, global_id);
        recycler.setAdapter(adapter);
        // If Updata ran before the view existed, its stored id drives the first load now.
        if (global_id != null) {
            Updata(global_id);
        }
        return recycler;
    }

    /** Reloads the list; before the page exists only the project is kept for its first load. */
    public void Updata(String global_id) {
        this.global_id = global_id;
        if (adapter == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("global_id", global_id);
        map.put("state", state);
        ApiManager.getInstance().create(ApiService.class)
                .postMallTj_CustList(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The answer can arrive after the fragment has left its activity; the toast and
                // intents below need that activity.
                if (getActivity() == null) {
                    return;
                }
                String responses = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(responses);
                if (code.equals("200")) {
                    List<String> orders = new ArrayList<>();
                    try {
                        // Each element of data is passed on as its JSON text; a malformed body
                        // leaves only what was read before the error, possibly nothing.
                        JSONArray array = new JSONObject(responses).getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            orders.add(array.get(i).toString());
                        }
                    } catch (JSONException e) {
                    }
                    // Uses the id this request was made with, not the field.
                    adapter.updataList(orders, global_id);
                    if (getView() != null) {
                        // Asks for a new layout so the view is measured again for the new row
                        // count.
                        getView().requestLayout();
                    }
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(getActivity());
                    ActivityCollectorTJ.finishAll(getActivity());
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // Any other code shows the server's message and leaves the list as it was.
                    Util.showToast(getActivity(), Utils_Json.getCode_msg(responses));
                }
            }

            // A network failure is ignored; the list keeps its previous rows.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // adapter was set in onCreateView, so it is present here; its timers stop together with
        // the view.
        adapter.cancelTimers();
    }
}
