/*
 * Base for settlement tabs. onCreateView builds the list, sets this fragment as the adapter's
 * click listener so row taps reach the subclass, and calls load. load posts Task.Settlement.Items
 * with the host's global_id and the subclass's kind. It fills the adapter from the reply's data
 * array and shows the no-data view when that array is empty. A 10101 reply calls
 * Utils_Sp.DeleteAll and ActivityCollectorTJ.finishAll, then opens LoginActivity; other non-200
 * codes show their message. onActivityResult reloads on RESULT_OK.
 */
package com.example.tjhd.project_details.settlementManagement.fragment;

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
import com.example.tjhd.project_details.settlementManagement.adapter.LaborSettlementAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A settlement tab: the project's settlements of one kind (竣工结算 or 劳务结算), whose rows open
 * their own screens.
 */
public abstract class SettlementListFragment extends Fragment implements LaborSettlementAdapter.OnItemClickListener {
    private LaborSettlementAdapter mAdapter;
    private View mNoData;

    /** The kind of settlement that the tab lists. */
    abstract String kind();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settlement_list, container, false);
        RecyclerView recycler = v.findViewById(R.id.fragment_settlement_list_recycler);
        mNoData = v.findViewById(R.id.fragment_settlement_list_noData);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new LaborSettlementAdapter();
        // The adapter gets a list before load's reply, which replaces it.
        mAdapter.upDataList(null);
        mAdapter.setOnItemClickListener(this);
        recycler.setAdapter(mAdapter);
        // load runs on every onCreateView, so recreating the view fetches the list again.
        load();
        return v;
    }

    /** The project of the settlement screen. */
    String globalId() {
        // Read from the host activity's intent; requireActivity throws if the fragment is not
        // attached when this is called.
        return requireActivity().getIntent().getStringExtra("global_id");
    }

    void load() {
        ApiManager.getInstance().create(ApiService.class)
                .postTask_Settlement_Items("Task.Settlement.Items", globalId(), kind())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A reply can land after the fragment has left its activity; returning
                        // here keeps it from touching views or starting activities then.
                        if (getActivity() == null) {
                            return;
                        }
                        String body = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body);
                        if (code.equals("200")) {
                            ArrayList<JSONObject> items = new ArrayList<>();
                            // If the data array is missing or malformed, the copy stops; items
                            // read before the exception are still shown.
                            try {
                                JSONArray array = new JSONObject(body).getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    items.add(array.getJSONObject(i));
                                }
                            } catch (JSONException ignored) {
                            }
                            mAdapter.upDataList(items);
                            // A data array of length 0 shows the no-data view; one or more items
                            // hide it.
                            mNoData.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                        } else if (code.equals("10101")) {
                            Utils_Sp.DeleteAll(getActivity());
                            ActivityCollectorTJ.finishAll(getActivity());
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            Util.showToast(getActivity(), Utils_Json.getCode_msg(body));
                        }
                    }

                    // Network failures are ignored: the list keeps what it already showed.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    /** A screen opened from a row reports back with RESULT_OK when the settlement changed. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts; only the result code decides whether to reload.
        if (resultCode == android.app.Activity.RESULT_OK) {
            load();
        }
    }
}
