/*
 * Loads the user's favourite projects through V3En.Polymerized.ProListNew with status 4, page 1
 * and a page size of 100, giving the adapter each project as a JSON string. A star tap calls
 * removeFavorite, which sends V3En.Favorite.SetCollect with "0" and reloads on success; the
 * adapter can also ask for a reload itself. Both replies pass through answered, which returns true
 * only for 200 and otherwise signs out on 10101 or shows the message. Coming back from request
 * code 1 reloads as well.
 */
package com.example.tjhd.project_favorites;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.project_favorites.adapter.FavorProjectListAdapter;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's favourite projects (the project list's 特别关注, status "4"). Tapping a star removes
 * the project from the favourites.
 */
public class ProjectFavoritesActivity extends BaseActivity implements BaseInterface {
    private static final String FAVORITES = "4";
    /**
     * Only page 1 is requested with this size, so the screen shows at most one page of favourites.
     */
    private static final int PAGE_SIZE = 100;

    private RecyclerView mRecycler;
    private FavorProjectListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_favorites);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct(findViewById(R.id.activity_project_favorites_finish));
        mRecycler = findViewById(R.id.activity_project_favorites_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new FavorProjectListAdapter(act, act);
        // The adapter gets a list before the first reply; getFavorites replaces it.
        mAdapter.updataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        getFavorites();
    }

    @Override
    public void initViewOper() {
        mAdapter.setOnItemClickListener(new FavorProjectListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String id) {
                // The id reported by the adapter is passed on as the project's global_id.
                removeFavorite(id);
            }

            @Override
            public void onItemRefresh() {
                getFavorites();
            }
        });
    }

    private void getFavorites() {
        Map<String, String> map = new HashMap<>();
        // FAVORITES is the status value of the list's 特别关注 filter.
        map.put("status", FAVORITES);
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_Polymerized_ProListNew("V3En.Polymerized.ProListNew", "1", PAGE_SIZE + "", map)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        // A non-200 reply leaves the list as it was.
                        if (answered(body)) {
                            ArrayList<String> items = new ArrayList<>();
                            // If the project array is missing or malformed, projects read so far
                            // are still shown; with no data or project key the list becomes empty.
                            try {
                                JSONArray projects = new JSONObject(body).getJSONObject("data").getJSONArray("project");
                                for (int i = 0; i < projects.length(); i++) {
                                    items.add(projects.getJSONObject(i).toString());
                                }
                            } catch (JSONException ignored) {
                            }
                            mAdapter.updataList(items);
                        }
                    }

                    // Network failures are ignored and the list stays as it is.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    private void removeFavorite(String global_id) {
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_Favorite_SetCollect("V3En.Favorite.SetCollect", global_id, "0")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (answered(responseCode.getBodyString(response))) {
                            getFavorites();
                        }
                    }

                    // A failed removal changes nothing on screen.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    /** True for a 200 reply; 10101 signs the user out, other codes show their message. */
    private boolean answered(String body) {
        // E.g. code "500" shows the reply's message and returns false.
        String code = Utils_Json.getCode_result(body);
        if (code.equals("200")) {
            return true;
        } else if (code.equals("10101")) {
            Utils_Sp.DeleteAll(act);
            ActivityCollectorTJ.finishAll(act);
            // After 10101 the method still returns false, so its callers do nothing further.
            startActivity(new Intent(act, LoginActivity.class));
        } else {
            Util.showToast(act, Utils_Json.getCode_msg(body));
        }
        return false;
    }

    /** The start screen (request code 1) may have started a project. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on any result code from request code 1, a cancelled screen included.
        if (requestCode == 1) {
            getFavorites();
        }
    }
}
