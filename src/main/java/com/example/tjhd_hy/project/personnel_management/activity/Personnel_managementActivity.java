/*
 * Shows the members of one project, loaded from the "V3En.ProjectAuth.GetRoleUser" call, with a
 * project-name header row, live keyword search, pull-to-refresh, editing and multi-select removal.
 * Every reload goes through init(), and a sequence counter makes only the newest response update
 * the list. The adapter and the activity share mDatas_delete, the list of IDs picked for removal.
 * A full, unfiltered load also stores the raw response and counts members per position in the
 * static mMapDuty. The static helpers at the end sort names: names starting with a Chinese
 * character are ordered by pinyin initial, and names starting with a digit go last.
 */
package com.example.tjhd_hy.project.personnel_management.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.multiple_projects.project_candidates.Project_candidates_Activity;
import com.example.tjhd_hy.project.personnel_management.adapter.Personnel_managementActivityAdapter;
import com.example.tjhd_hy.project.personnel_management.bean.RecycleViewDivider;
import com.example.tjhd_hy.project.utils.BaseEditText;
import com.example.tjhd_hy.project.utils.ToastUi;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The "xmid", "xmname", "global_id", "auth" and "titleName" intent extras are read once in
 * initData(). mXmid is the key for listing, while removal and the editor screen use global_id.
 * mbl_delete records whether the list is in removal mode.
 */
public class Personnel_managementActivity extends BaseActivity implements BaseInterface {

    private ImageView mFinish, mSo;
    private TextView mTitle_tv;
    private Button mCancel, mButton;
    private BaseEditText mEdittext;
    private SwipeRefreshLayout swipeRefreshView;
    private RecyclerView mRecycler;
    /**
     * Index 0 holds the "项目名称：" header line and each later entry is one member's JSON object as a
     * string; it is replaced with a new list on each successful load.
     */
    private ArrayList<String> mDatas = new ArrayList<>();
    private Personnel_managementActivityAdapter mAdapter;
    private String global_id = "", mXmid, mXmname;
    private boolean mbl_delete = false;
    private Button mButton_delete, mButton_cancel_xz;
    /**
     * The adapter fills this list with the IDs of selected members. The activity only reads it to
     * build the removal request, and clears it after a removal succeeds.
     */
    private ArrayList<String> mDatas_delete;
    private RelativeLayout mTitle_RelativeLayout;
    /**
     * mSearch is the current search text, and an empty value means no filter. mGetRoleUser keeps
     * the last unfiltered response body, which the editor screen receives.
     */
    private String mSearch = "", mAuth = "", mGetRoleUser = "";
    private LinearLayout mButton_linear;
    private InputMethodManager mInputMethodManager;
    /**
     * Counts calls to init(); each request stores its own number so that a late reply from an
     * older request can be dropped.
     */
    private int mRequestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personnel_management);
        // initView() must run before initData(), because initData() sets the title and button
        // visibility on views that initView() looks up.
        initView();//绑定视图
        initData();//初始化一般参数
        initViewOper();//控件监听
        initSwipeRefreshLayout();//下拉刷新
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads with the project fields already held; the new intent's extras are not read.
        init();
    }

    @Override
    public void initView() {
        mFinish = findViewById(R.id.activity_personnel_management_fanhui_img);
        mTitle_tv = findViewById(R.id.activity_personnel_management_title_tv);
        mTitle_RelativeLayout = findViewById(R.id.activity_personnel_management_title_RelativeLayout);
        mEdittext = findViewById(R.id.activity_personnel_management_edit);
        mSo = findViewById(R.id.activity_personnel_management_so);
        mCancel = findViewById(R.id.activity_personnel_management_cancel);
        mRecycler = findViewById(R.id.activity_personnel_management_recycler);
        swipeRefreshView = findViewById(R.id.activity_personnel_management_SwipeRefreshLayout);
        mButton = findViewById(R.id.activity_personnel_management_button);
        mButton_linear = findViewById(R.id.activity_personnel_management_liner);
        mButton_delete = findViewById(R.id.activity_personnel_management_delete);

        mButton_cancel_xz = findViewById(R.id.activity_personnel_management_cancel_xz);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new Personnel_managementActivityAdapter(act);
        // The adapter is given a null list at first, so nothing is shown until the first response
        // arrives.
        mAdapter.updataList(null, mbl_delete, null, mAuth);
        mRecycler.setAdapter(mAdapter);
        mRecycler.addItemDecoration(new RecycleViewDivider(act,
                LinearLayoutManager.VERTICAL,
                2,
                getResources().getColor(R.color.color_gray_eaeaea)));
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    private void initSwipeRefreshLayout() {
        // 设置进度View的背景色
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        // 设置进度View的颜色
        swipeRefreshView.setColorSchemeResources(R.color.shape_gradient_409DFE);
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 1200 ms delay the reload starts and the spinner is stopped at once, so
                // the spinner does not wait for the network reply.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        init();
                        swipeRefreshView.setRefreshing(false);
                    }
                }, 1200);
            }
        });
    }

    @Override
    public void initData() {
        mDatas_delete = new ArrayList<>();
        Intent intent = getIntent();
        mXmid = intent.getStringExtra("xmid");
        mXmname = intent.getStringExtra("xmname");
        global_id = intent.getStringExtra("global_id");
        mAuth = intent.getStringExtra("auth");
        String mTitle = intent.getStringExtra("titleName");
        // Falls back to "人员管理" when no title extra is passed.
        mTitle_tv.setText(mTitle == null ? "人员管理" : mTitle);
        init();
        /**
         * Rw  添加/编辑
         * R  只看
         */
        if (mAuth != null) {
            if (mAuth.equals("RW")) {
                mButton_linear.setVisibility(View.VISIBLE);
                mButton_delete.setVisibility(View.VISIBLE);
            } else {
                mButton_linear.setVisibility(View.GONE);
                mButton_delete.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void init() {
        // A loading dialog opens on each call, and every response or failure path below closes it,
        // stale replies included.
        Util.showdialog(act, "");
        final int seq = ++mRequestSeq;
        Map<String, String> map = new HashMap<>();
        // A non-empty search sends "keyword". An empty search first clears mMapDuty so that the
        // full load below can recount positions from zero.
        if (!mSearch.equals("")) {
            map.put("keyword", mSearch);
        } else {
            mMapDuty.clear();
        }
        Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class).
                postV3En_ProjectAuth_GetRoleUser("V3En.ProjectAuth.GetRoleUser", mXmid, map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String string_json = responseCode.getBodyString(response);
                String string_code = Utils_Json.getCode_result(string_json);
                // Drops the reply if a newer init() has started since. For example, typing "ab"
                // fires two requests, numbered 1 and 2; if reply 1 arrives after reply 2, it is
                // ignored.
                if (seq != mRequestSeq) {
                    Util.dialog_dismiss();
                    return;
                }
                if (string_code.equals("200")) {//200成功
                    // A new list is built here, so the header line is always the first entry.
                    mDatas = new ArrayList<>();
                    try {
                        //解析data字段
                        JSONArray jsonArray = new JSONObject(string_json).getJSONArray("data");
                        mDatas.add("项目名称：" + mXmname);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            mDatas.add(jsonArray.get(i).toString());
                            // Raw JSON and position counts are taken only from unfiltered loads,
                            // so a search result never overwrites them.
                            if (mSearch.equals("")) {
                                mGetRoleUser = string_json;
                                JSONArray jsonArray2 = jsonArray.getJSONObject(i).getJSONArray("position");
                                for (int j = 0; j < jsonArray2.length(); j++) {
                                    // Counts members per position string. If two members both list
                                    // the same position, that key ends at 2, because the first
                                    // sets 1 and the second adds 1 to it.
                                    String position = jsonArray2.getString(j);
                                    Object o = mMapDuty.get(position);
                                    int duty = 1;
                                    if (o != null) {
                                        duty = 1 + mMapDuty.get(position);
                                    }
                                    mMapDuty.put(position, duty);
                                }
                            }
                        }
                        // If parsing throws, this update is skipped and the adapter keeps its
                        // previous list; the dialog is still closed below.
                        mAdapter.updataList(mDatas, mbl_delete, mDatas_delete, mAuth);
                    } catch (JSONException e) {
                    }
                    Util.dialog_dismiss();
                } else if (string_code.equals("10101")) {//退出登录
                    Util.dialog_dismiss();
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                } else {
                    Util.dialog_dismiss();
                    Util.showToast(act, Utils_Json.getCode_msg(string_json));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Util.dialog_dismiss();
            }
        });
    }

    @Override
    public void initViewOper() {
        //adapter回调接口
        mAdapter.setOnItemClickListener(new Personnel_managementActivityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String type, String json, String name, String zhiwei, String enterprise_name) {
                // Only the "编辑" action is handled; it opens the editor with request code 100, and
                // onActivityResult reloads when the editor returns result 100.
                if (type.equals("编辑")) {
                    Intent intent = new Intent(act, editor_person_Activity.class);
                    intent.putExtra("mGetRoleUser", mGetRoleUser);
                    intent.putExtra("json", json);
                    intent.putExtra("name", name);
                    intent.putExtra("role", zhiwei);
                    intent.putExtra("mXmid", mXmid);
                    intent.putExtra("enterprise_name", enterprise_name);
                    intent.putExtra("global_id", global_id);
                    startActivityForResult(intent, 100);
                }
            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label decides its role: "添加人员" opens the candidate picker with
                // request code 1, and any other label, "确定移除" in removal mode, submits the
                // selection.
                if (mButton.getText().toString().equals("添加人员")) {
                    Intent intent = new Intent(act, Project_candidates_Activity.class);
                    intent.putExtra("xmid", mXmid);
                    intent.putExtra("global_id", global_id);
                    startActivityForResult(intent, 1);
                } else {
                    // Shows a toast instead of a dialog when no member is selected.
                    if (mDatas_delete.size() == 0) {
                        ToastUi.getToastEmail().ToastShow_textview(act, null, "请选择移除的人员");
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(act, 5)
                                .setTitle("")
                                .setMessage("是否移除选中人员？")
                                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Map<String, String> map = new HashMap<>();
                                        String mIds = "";
                                        // Joins the selected IDs with commas, so ["a", "b", "c"]
                                        // becomes "a,b,c".
                                        for (int j = 0; j < mDatas_delete.size(); j++) {
                                            if (mIds.equals("")) {
                                                mIds = mDatas_delete.get(j);
                                            } else {
                                                mIds += "," + mDatas_delete.get(j);
                                            }
                                        }
                                        map.put("delete", mIds);
                                        Call<ResponseBody> call = ApiManager.getInstance().create(ApiService.class).
                                                postV3En_ProjectAuth_SetRoleUser("V3En.ProjectAuth.SetRoleUser", global_id, map);
                                        call.enqueue(new Callback<ResponseBody>() {
                                            @Override
                                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                String string_json = responseCode.getBodyString(response);
                                                String string_code = Utils_Json.getCode_result(string_json);
                                                if (string_code.equals("200")) {//200成功
                                                    // On success the screen leaves removal mode,
                                                    // restores the normal buttons, and reloads the list.
                                                    mbl_delete = false;
                                                    if (mAuth.equals("RW")) {
                                                        mButton_delete.setVisibility(View.VISIBLE);
                                                    }
                                                    mButton_cancel_xz.setVisibility(View.INVISIBLE);
                                                    mButton.setText("添加人员");
                                                    mFinish.setVisibility(View.VISIBLE);
                                                    init();
                                                    // The selection is cleared after init() is queued
                                                    // but before its reply can arrive, so the reloaded
                                                    // list is shown with no IDs selected.
                                                    mDatas_delete.clear();
                                                } else if (string_code.equals("10101")) {//退出登录
                                                    Utils_Sp.DeleteAll(act);
                                                    ActivityCollectorTJ.finishAll(act);
                                                    startActivity(new Intent(act, LoginActivity.class));
                                                } else {
                                                    Util.showToast(act, Utils_Json.getCode_msg(string_json));
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                // On a network failure the screen stays in removal
                                                // mode with the selection kept, so the user can try
                                                // again.
                                                Util.showToast(act, "网络异常，移除失败");
                                            }
                                        });
                                    }
                                })
                                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                })
                                .setCancelable(false)
                                .show();
                        // getButton is called after show(), because the dialog's buttons do not
                        // exist before it is shown.
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#409dfe"));
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#409dfe"));
                    }
                }
            }
        });
        mButton_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enters removal mode: the back arrow is hidden so the screen cannot be left
                // mid-selection, and the adapter redraws with the shared selection list.
                mbl_delete = true;
                mButton_cancel_xz.setVisibility(View.VISIBLE);
                mButton_delete.setVisibility(View.INVISIBLE);
                mButton.setText("确定移除");
                mFinish.setVisibility(View.GONE);
                mAdapter.updataList(mDatas, mbl_delete, mDatas_delete, mAuth);
            }
        });
        mButton_cancel_xz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves removal mode without clearing mDatas_delete, so IDs picked earlier remain
                // in the list.
                mbl_delete = false;
                mButton_delete.setVisibility(View.VISIBLE);
                mButton_cancel_xz.setVisibility(View.INVISIBLE);
                mButton.setText("添加人员");
                mFinish.setVisibility(View.VISIBLE);
                mAdapter.updataList(mDatas, mbl_delete, mDatas_delete, mAuth);
            }
        });
        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the title bar for the search bar and hides the removal and back controls
                // while searching.
                mTitle_tv.setVisibility(View.GONE);
                mButton_cancel_xz.setVisibility(View.GONE);
                mButton_delete.setVisibility(View.GONE);
                mFinish.setVisibility(View.GONE);
                mTitle_RelativeLayout.setVisibility(View.VISIBLE);
                mCancel.setVisibility(View.VISIBLE);
                mSo.setVisibility(View.GONE);
                /**
                 * 点击搜索图标打开输入法，并获取焦点
                 */
                Util.showSoftInputFromWindow(act, mEdittext);
            }
        });
        //搜索实现即时搜索
        mEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit triggers a reload with the new text, so typing "abc" sends three
                // requests and only the last is shown.
                mSearch = editable.toString();
                init();
            }
        });
        //设置键盘弹起时显示取消按钮
        mEdittext.setOnMyFocusChangeListenerr(new BaseEditText.OnMyClickListener() {
            @Override
            public void onMyClick() {
                mCancel.setVisibility(View.VISIBLE);
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores whichever title-bar buttons fit the current mode, removal or normal,
                // before closing the search bar.
                if (mbl_delete) {
                    mButton_delete.setVisibility(View.INVISIBLE);
                    mFinish.setVisibility(View.GONE);
                    mButton_cancel_xz.setVisibility(View.VISIBLE);
                } else {
                    if ("RW".equals(mAuth)) {
                        mButton_delete.setVisibility(View.VISIBLE);
                    }
                    mFinish.setVisibility(View.VISIBLE);
                    mButton_cancel_xz.setVisibility(View.INVISIBLE);
                }
                // Clearing the text fires afterTextChanged, which already calls init() with an
                // empty search; the second init() below makes the first stale.
                mEdittext.setText("");
                mCancel.setVisibility(View.GONE);
                // Focus is turned off here and turned back on when the field is clicked, so the
                // keyboard does not return on its own.
                mEdittext.setFocusable(false);
                mSo.setVisibility(View.VISIBLE);
                mTitle_tv.setVisibility(View.VISIBLE);
                mTitle_RelativeLayout.setVisibility(View.GONE);
                if (mInputMethodManager.isActive()) {
                    mInputMethodManager.hideSoftInputFromWindow(mEdittext.getWindowToken(), 0);
                }
                init();
            }
        });
        mEdittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdittext.setFocusable(true);
                mEdittext.setFocusableInTouchMode(true);
                mEdittext.requestFocus();
                mEdittext.findFocus();
                mInputMethodManager.showSoftInput(mEdittext, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each reload is bound to its own request code: editor (100 returning 100) and candidate
        // picker (1 returning 1). Other results change nothing.
        if (requestCode == 100) {
            if (resultCode == 100) {
                init();
            }
        } else if (requestCode == 1) {
            if (resultCode == 1) {
                init();
            }
        }
    }

    /**
     * 人员管理，岗位计算方法
     */
    public static Map<String, Integer> mMapDuty = new HashMap<>();

    /**
     * Takes the list as an array, gives each entry that starts with a Chinese character a "<pinyin
     * initial>&" prefix, sorts the array with a Chinese-locale Collator, removes the prefixes,
     * then moves entries that start with a digit to the end. Example: ["张三", "10号", "Bob"] becomes
     * "z&张三", "10号", "Bob", which sorts to "10号", "Bob", "z&张三". Removing prefixes gives "10号",
     * "Bob", "张三", and moving the digit entry last gives ["Bob", "张三", "10号"].
     */
    public static ArrayList main(ArrayList<String> list) {
        ArrayList<String> mListString = new ArrayList<String>();//汉字
        ArrayList<String> mListNumber = new ArrayList<String>();//数字
        String[] dd = list.toArray(new String[list.size()]);
        for (int i = 0; i < dd.length; i++) {
            String month = dd[i];
            // Any empty entry makes the whole result null, before any sorting takes place.
            if (month.length() == 0) {
                return null;
            }
            String one = month.substring(0, 1);
            if (one.matches("[\\u4e00-\\u9fa5]+")) {
                //根据汉字得到首字母
                String a = getAlphabet(month);
                String ddde = a + "&" + month;
                dd[i] = ddde;
            }
        }
        Collator cmp = Collator.getInstance(Locale.CHINA);
        Arrays.sort(dd, cmp);
        for (int i = 0; i < dd.length; i++) {
            String month = dd[i];
            // An entry with '&' at index 1 followed by a Chinese character loses its two-character
            // prefix, so a prefixed "z&张三" returns to "张三".
            if (month.contains("&") && month.indexOf("&") == 1 && month.length() > 2
                    && month.substring(2, 3).matches("[\\u4e00-\\u9fa5]+")) {
                dd[i] = month.substring(2);
            }
            // Only the first character is tested, so "3楼" goes to the digit group and "A3" does
            // not.
            if (isNumeric(dd[i].substring(0, 1))) {
                mListNumber.add(dd[i]);
            } else {
                mListString.add(dd[i]);
            }
        }
        // Digit-led entries keep their sorted order among themselves, appended after all other
        // entries.
        for (int i = 0; i < mListNumber.size(); i++) {
            mListString.add(mListNumber.get(i));
        }
        return mListString;
    }

    /**
     * 判断是数字还是字母
     */
    public static boolean isNumeric(String str) {
        // The pattern also matches an empty string, but callers here pass exactly one character,
        // so the result is true only for the digits 0 to 9.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 取第一个汉字拼音的首字母
     */
    public static String getAlphabet(String str) {
        // Lower case without tone marks, so for example 张 gives "zhang", and its first letter is
        // "z".
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        String[] strs = null;
        try {
            // Only the first character of the string is converted.
            strs = PinyinHelper.toHanyuPinyinStringArray(str.charAt(0), format);
        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            badHanyuPinyinOutputFormatCombination.printStackTrace();
        }
        // For a character with more than one reading, the first reading in the array decides the
        // letter.
        String c = strs[0].substring(0, 1);
        return c;
    }
}
