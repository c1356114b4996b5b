/*
 * Builds the signed-in user's profile page: name, phone and a round avatar read from the
 * "userInfo" SharedPreferences, a menu list fetched from the server, and the size of a local cache
 * folder that can be emptied. The fragment registers with EventBus in onCreate and unregisters in
 * onDestroy. While registered, the refresh events re-fetch the menu and a profile event reloads
 * name, phone and avatar. Menu taps are routed by item id: some open a screen directly, and two
 * first ask the server whether any team members exist. In every server reply, code 200 means
 * success; 10101 wipes stored data, closes all activities and opens login; any other code shows
 * the server's message.
 */
package com.example.tjhd.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseFragment;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.adapter.MineCollcetAdapter;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.eventbus.MainToggleMine;
import com.example.tjhd.fragment.mine.MineInfoActivity;
import com.example.tjhd.fragment.mine.MineInfoEvent;
import com.example.tjhd.fragment.mine.reportActivity;
import com.example.tjhd.fragment.mine.security_deposit.MineSecurityDepositActivity;
import com.example.tjhd.my_activity.FileSizeUtil;
import com.example.tjhd.my_activity.activity.AboutActivity;
import com.example.tjhd.project_details.event.refreshAuth;
import com.example.tjhd.project_details.settlementManagement.ContactLetterActivity;
import com.example.tjhd.project_favorites.ProjectFavoritesActivity;
import com.example.tjhd.workers_management.InviteWorkersCodeActivity;
import com.example.tjhd.workers_management.WorkTeamActivity;
import com.example.tjhd.workers_management.WorkersManagementActivity;
import com.example.tjhd.workers_management.WorkersTypeActivity;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import java.io.File;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.umeng.socialize.net.dplus.cache.DplueCache;

public class mainFragmentMine extends BaseFragment {
    /**
     * Root view inflated in onCreateView; initView looks up every child view through this field,
     * not through the view passed to onViewCreated.
     */
    View v;
    private RelativeLayout mRelativeReport;
    private ImageView mine_setting;
    private ImageView ima_mine_head;
    private TextView tx_mine_name, tx_mine_phone;
    private RecyclerView recy_information;
    private RelativeLayout rela_mine_collect;
    private RelativeLayout rela_mine_cache;
    TextView tx_mine_cache;
    private RelativeLayout rela_mine_about;

    /**
     * Full avatar address handed to Glide; it stays null until a stored avatar path that is
     * neither empty nor the text "null" is seen.
     */
    private String strLoad;
    private String mAvatar;
    private String mUsername;
    private String mPhone;
    //缓存文件夹
    String mPath = Util.getInnerSDCardPath() + "/DemoApp/";
    /**
     * Menu rows kept from the last 200 reply; cleared and refilled on each such reply, then passed
     * to the adapter.
     */
    private ArrayList<JSONObject> mDataS = new ArrayList<>();
    private MineCollcetAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against a
        // container.
        v = getActivity().getLayoutInflater().inflate(R.layout.main_fragment_mine, null);
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initViewOper attaches listeners to mAdapter and to
        // views that initView assigns.
        initView();
        initViewOper();
    }

    private void initView() {
        mRelativeReport = (RelativeLayout) v.findViewById(R.id.main_fragment_mine_report);

        mine_setting = (ImageView) v.findViewById(R.id.mine_setting);
        ima_mine_head = (ImageView) v.findViewById(R.id.ima_mine_head);
        tx_mine_name = (TextView) v.findViewById(R.id.tx_mine_name);
        tx_mine_phone = (TextView) v.findViewById(R.id.tx_mine_phone);
        recy_information = (RecyclerView) v.findViewById(R.id.recy_information);
        //解决嵌套滑动
        recy_information.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mAdapter = new MineCollcetAdapter(getActivity());
        // The adapter starts with null; UserGetMenu replaces it with mDataS once a 200 reply
        // arrives.
        mAdapter.updataList(null);
        recy_information.setAdapter(mAdapter);

        rela_mine_collect = (RelativeLayout) v.findViewById(R.id.rela_mine_collect);
        rela_mine_cache = (RelativeLayout) v.findViewById(R.id.rela_mine_cache);
        tx_mine_cache = (TextView) v.findViewById(R.id.tx_mine_cache);
        rela_mine_about = (RelativeLayout) v.findViewById(R.id.rela_mine_about);

        //获取个人信息
        SharedPreferences preferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        mAvatar = preferences.getString("avatar", "");
        mUsername = preferences.getString("username", "");
        mPhone = preferences.getString("phone", "");
        // Only enqueues the request; name, phone and avatar below are set at once, and the menu
        // fills in later when the callback runs.
        UserGetMenu();
        tx_mine_name.setText(mUsername);
        tx_mine_phone.setText(mPhone);
        // A stored path that is empty or the literal text "null" leaves strLoad unset, and no
        // address is built from it.
        if (!mAvatar.equals("null") && !mAvatar.equals("")) {
            strLoad = "https://oss.app.example/" + mAvatar;
        }

        // The circle crop rounds the picture; the error drawable is shown when loading fails.
        Glide.with(getActivity())
                .load(strLoad)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())
                        .error(R.drawable.act_head_bg))
                .into(ima_mine_head);
        show_cache();
    }

    //显示缓存大小
    private void show_cache() {
        // Both storage permissions must be granted; otherwise the size text is left unchanged.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            File file = new File(mPath);
            String autoFileOrFilesSize = FileSizeUtil.getAutoFileOrFilesSize(file.getPath());
            // Only the first character is checked, so a size string starting with "0" shows as
            // blank, while one starting with "12" is shown whole.
            String substring = autoFileOrFilesSize.substring(0, 1);
            tx_mine_cache.setText(substring.equals("0") ? "" : autoFileOrFilesSize);
        }
    }

    private void initViewOper() {
        // The callback's first argument is the item id string, and the second is the value later
        // sent as "auth". The id is written to a static field before routing, so ids matching no
        // branch only update that field.
        mAdapter.setOnItemClickListener((position, response) -> {
            ActivityCollectorTJ.useModuleId = position;
            if (position.equals("106")) {
                Intent intent = new Intent(getActivity(), InviteWorkersCodeActivity.class);
                intent.putExtra("username", mUsername);
                intent.putExtra("phone", mPhone);
                startActivity(intent);
            } else if (position.equals("107")) {
                // Ids 107 and 108 call the same request with different method names; checkMyWorker
                // picks the dialog or screen from the name and the item count.
                checkMyWorker("V3Tj.Worker.MyWorker", response);
            } else if (position.equals("109")) {
                startActivity(new Intent(getActivity(), WorkersTypeActivity.class));
            } else if (position.equals("108")) {
                checkMyWorker("V3Tj.Worker.ConstructorList", response);
            } else if (position.equals("505")) {
                startActivity(new Intent(getActivity(), MineSecurityDepositActivity.class));
            } else if (position.equals("506")) {
                Intent intent = new Intent(getActivity(), ContactLetterActivity.class);
                intent.putExtra("title", "框架协议");
                startActivity(intent);
            }
        });
        mRelativeReport.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), reportActivity.class));
        });

        mine_setting.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), MineInfoActivity.class));
        });
        rela_mine_cache.setOnClickListener(v -> {
            // Util keeps a single static listener, set right after the dialog is shown. The
            // callback receives the pressed button's label, compared against the confirm label.
            Util.show_button_Dialog(getActivity(), "是否清空缓存?", "确定", "取消", "");
            Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
                @Override
                public void onButtonClick(String string) {
                    if (string.equals("确定")) {
                        File file = new File(mPath);
                        // For a directory, each top-level entry goes to the delete helper and the
                        // size text is cleared. For any other path, that entry is removed and
                        // recreated as a directory, and the size text stays as it was.
                        if (file.isDirectory()) {
                            File[] files = file.listFiles();
                            for (int i = 0; i < files.length; i++) {
                                //删除文件
                                DplueCache.deleteFile(files[i]);
                            }
                            tx_mine_cache.setText("");
                        } else {
                            file.delete();
                            file.mkdirs();
                        }
                    }
                }
            });
        });
        rela_mine_about.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), AboutActivity.class));
        });
        rela_mine_collect.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), ProjectFavoritesActivity.class));
        });
    }

    /**
     * Re-fetches the menu on the main thread whenever a refreshAuth event is posted, so permission
     * changes show up in the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void XXX(refreshAuth event) {
        UserGetMenu();
    }

    /**
     * No thread mode is given, so this runs on the posting thread; UserGetMenu only enqueues a
     * call, which does not depend on that thread.
     */
    @Subscribe
    public void onEvent(@NonNull MainToggleMine event) {
        UserGetMenu();
    }

    /**
     * Requests the app menu. On a 200 reply it keeps the permitted ROUTE rows and refreshes the
     * adapter.
     */
    private void UserGetMenu() {
        ApiManager.getInstance()
                .create(ApiService.class)
                .postEnterprise_User_GetMenu("Enterprise.User.GetMenu", "app")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A reply can arrive after the fragment has left its activity; getActivity
                        // is then null and the reply is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        String bodyString = responseCode.getBodyString(response);
                        String code_result = Utils_Json.getCode_result(bodyString);
                        if (code_result.equals("200")) {
                            mDataS.clear();
                            try {
                                JSONObject jsonObject = new JSONObject(bodyString);
                                JSONArray data = jsonObject.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObject1 = data.getJSONObject(i);
                                    String attribute = Utils_Json.getStrVal(jsonObject1, "attribute");
                                    // Rows are kept only when attribute is ROUTE, auth is not BAN
                                    // and id is not 105. For example, a ROUTE row with id 106 is
                                    // kept, while a ROUTE row with id 105 or auth BAN is skipped.
                                    if (attribute.equals("ROUTE")) {
                                        if (!Utils_Json.getStrVal(jsonObject1, "auth").equals("BAN") && !Utils_Json.getStrVal(jsonObject1, "id").equals("105")) {
                                            mDataS.add(jsonObject1);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                            }
                            // If parsing throws partway, rows added before the failure remain and
                            // are still shown.
                            mAdapter.updataList(mDataS);
                        } else if (code_result.equals("10101")) {
                            // Code 10101 clears stored preferences, finishes every tracked
                            // activity and then starts the login screen.
                            Utils_Sp.DeleteAll(getActivity());
                            ActivityCollectorTJ.finishAll(getActivity());
                            Intent login = new Intent(getActivity(), LoginActivity.class);
                            startActivity(login);
                        } else {
                            // Any other code shows the message text from the response.
                            Util.showToast(getActivity(), Utils_Json.getCode_msg(bodyString));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    //是否有成员
    private void checkMyWorker(String url, String auth) {
        ApiManager.getInstance()
                .create(ApiService.class)
                .postV3Tj_Worker_MyWorker(url, "1", "20")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (getActivity() == null) {
                            return;
                        }
                        String bodyString = responseCode.getBodyString(response);
                        String code_result = Utils_Json.getCode_result(bodyString);
                        if (code_result.equals("200")) {
                            // Starts as an empty array, so a reply without data or items is
                            // treated as having no members.
                            JSONArray dataArray = new JSONArray();
                            try {
                                JSONObject jsonObject = new JSONObject(bodyString);
                                JSONObject data = jsonObject.getJSONObject("data");
                                dataArray = data.getJSONArray("items");
                            } catch (JSONException e) {
                            }
                            // With no items, the MyWorker call offers a share dialog whose confirm
                            // button opens the invite-code screen. The ConstructorList call only
                            // shows a notice with a single dismiss button.
                            if (dataArray.length() == 0) {
                                if (url.equals("V3Tj.Worker.MyWorker")) {
                                    Util.show_button_Dialog(getActivity(), "您的工队暂无成员，快分享工队二维码邀请成员加入吧！", "立即分享", "暂不分享", "");
                                    // Set right after the dialog is shown, replacing whatever
                                    // listener Util held before, such as the cache dialog's.
                                    Util.setOnButtonClickListener(new Util.OnButtonClickListener() {
                                        @Override
                                        public void onButtonClick(String string) {
                                            if (string.equals("立即分享")) {
                                                Intent intent = new Intent(getActivity(), InviteWorkersCodeActivity.class);
                                                intent.putExtra("username", mUsername);
                                                intent.putExtra("phone", mPhone);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                } else {
                                    Util.show_remind_Dialog(getActivity(), "您暂无加入的工队，快联系工长加入工队吧！", "", "知道了");
                                }
                            } else {
                                // With at least one item, MyWorker opens worker management
                                // carrying the auth value, and ConstructorList opens the team
                                // screen without extras.
                                Intent intent;
                                if (url.equals("V3Tj.Worker.MyWorker")) {
                                    intent = new Intent(getActivity(), WorkersManagementActivity.class);
                                    intent.putExtra("auth", auth);
                                } else {
                                    intent = new Intent(getActivity(), WorkTeamActivity.class);
                                }
                                // The remaining branches mirror UserGetMenu: 10101 returns to
                                // login and other codes show the server message.
                                startActivity(intent);
                            }
                        } else if (code_result.equals("10101")) {
                            Utils_Sp.DeleteAll(getActivity());
                            ActivityCollectorTJ.finishAll(getActivity());
                            Intent login = new Intent(getActivity(), LoginActivity.class);
                            startActivity(login);
                        } else {
                            Util.showToast(getActivity(), Utils_Json.getCode_msg(bodyString));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    //个人信息更新  头像
    @Subscribe
    public void onEvent(@NonNull MineInfoEvent event) {
        SharedPreferences preferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        mAvatar = preferences.getString("avatar", "");
        mUsername = preferences.getString("username", "");
        mPhone = preferences.getString("phone", "");
        tx_mine_name.setText(mUsername);
        tx_mine_phone.setText(mPhone);
        if (!mAvatar.equals("null") && !mAvatar.equals("")) {
            strLoad = "https://oss.app.example/" + mAvatar;
        }
        Glide.with(getActivity())
                .load(strLoad)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(ima_mine_head);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; after this the fragment receives no more menu
        // or profile events.
        EventBus.getDefault().unregister(this);
    }
}
