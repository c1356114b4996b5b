/*
 * Fetches the files of the project in the host activity's project_id extra and shows their names
 * as a multi-choice list. The raw JSON of each file is kept in mFiles in the same order as the
 * rows. choose copies the url and name of each checked row into the two static lists, which
 * outlive the fragment so the caller can read them after it is gone. A 10101 reply clears saved
 * preferences, closes all tracked activities and opens login; other replies that are not 200 show
 * the server message.
 */
package com.example.tjhd.my_activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.base.ActivityCollectorTJ;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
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
 * The project's files to choose from; the chosen ones' addresses and names stand in mjson_arr and
 * mjson_name for the screen that asked, which empties them after reading.
 */
public class project_file_fragment_one extends Fragment {
    /**
     * Static and shared by every instance. choose clears and refills both lists together, so index
     * i in each refers to the same file.
     */
    public static ArrayList<String> mjson_arr = new ArrayList<>();
    public static ArrayList<String> mjson_name = new ArrayList<>();
    /**
     * Row i of the list is mFiles.get(i); both are filled in the same loop.
     */
    private final ArrayList<JSONObject> mFiles = new ArrayList<>();
    private ListView mList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mList = new ListView(requireContext());
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_ProjectFile_Items("V3En.ProjectFile.Items", requireActivity().getIntent().getStringExtra("project_id"))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The reply can arrive after the fragment has left its activity.
                        // getActivity is null then, and the reply is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        String body = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body);
                        if (code.equals("200")) {
                            ArrayList<String> names = new ArrayList<>();
                            try {
                                // If parsing fails partway, the files read before the failure stay
                                // in mFiles and names, and those rows are still shown.
                                JSONArray files = new JSONObject(body).getJSONArray("data");
                                for (int i = 0; i < files.length(); i++) {
                                    mFiles.add(files.getJSONObject(i));
                                    names.add(Utils_Json.getStrVal(files.getJSONObject(i), "name"));
                                }
                            } catch (JSONException ignored) {
                            }
                            mList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
                        } else if (code.equals("10101")) {
                            Utils_Sp.DeleteAll(getActivity());
                            ActivityCollectorTJ.finishAll(getActivity());
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            Util.showToast(getActivity(), Utils_Json.getCode_msg(body));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                        Util.showToast(getActivity(), "网络异常，请稍后重试");
                    }
                });
        return mList;
    }

    /** Keeps the checked files for the asking screen. */
    public void choose() {
        mjson_arr.clear();
        mjson_name.clear();
        // Walks mFiles rather than the adapter, so a choose made before the reply arrives leaves
        // both static lists empty.
        for (int i = 0; i < mFiles.size(); i++) {
            if (mList.isItemChecked(i)) {
                mjson_arr.add(Utils_Json.getStrVal(mFiles.get(i), "url"));
                mjson_name.add(Utils_Json.getStrVal(mFiles.get(i), "name"));
            }
        }
    }
}
