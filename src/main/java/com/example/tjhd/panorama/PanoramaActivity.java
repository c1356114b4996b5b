/*
 * Shows a project's panoramas: a side list of the ready ones and a WebView that displays the
 * selected one, plus a bottom dialog that shares its link. onCreate binds the views and requests
 * the full list; JsonParsing fills the adapter and, if the default entry is ready, passes it to
 * initPanoStatus. JsonPanoStatus calls initData only when the server reports "ok", and initData
 * builds the viewing and sharing URLs, loads the page and starts shortening the share URL. List
 * taps and the page's JavaScript calls through JSHook lead back into the same status check, the
 * same selection highlight or a hotspot request. mData, m_id and the mFx_* fields are shared state
 * that the share dialog and JSHook read at the moment they run.
 */
package com.example.tjhd.panorama;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.Util;
import com.example.progress_webview.ProgressWebView;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.panorama.adapter.Panorama_RecyclerAdapter;
import com.example.tokenutils.Token_Utils;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 类说明：全景
 * api:
 * 1.Enterprise.ProjectPano.GetPanoAll【获取所有全景图】
 * 2.Enterprise.ProjectPano.GetPanoStatus【获取单个全景图状态】
 * 3.Tj.Url.Shorten【生成分享需要的url】
 */

public class PanoramaActivity extends BaseActivity {
    private ImageView mFinish,//返回
            mFx;//分享
    private ImageButton mIv_open,//展开按钮
            mIv_off;//隐藏按钮
    private RecyclerView mRecycler;//recycler
    private TextView mTitle_tv;//标题
    private ProgressWebView web;//webView
    private LinearLayoutManager lin;
    private Dialog mShareDialog;//分享Dialog
    private SwipeRefreshLayout swipeRefreshView;//刷新控件
    /**
     * Full viewing URL including the access token; only initData sets it.
     */
    private String mUrl;//全景图地址
    private String xm_id;//项目id
    private int mPage = 1;//分页
    private Handler handler = new Handler();
    /**
     * Each entry is the JSON text of one list item whose status was "ok", in adapter row order;
     * receive_Id parses these again and uses the loop index as a scroll position. Stays null until
     * a list response parses.
     */
    private ArrayList<String> mData;
    private boolean isLoading;
    private LinearLayout noData_RelativeLayout;
    private RelativeLayout mRelativeLayout;
    private Panorama_RecyclerAdapter mAdapter;
    private boolean ismBoolean = true;
    /**
     * Empty until initData runs, and the share buttons treat empty as "no panorama chosen";
     * init_url later replaces it with the server's short_url.
     */
    private String mFx_url = "";//分享url
    /**
     * Filled from the "titile" key, spelled exactly as the server sends it; shown in mTitle_tv but
     * not used as the share title.
     */
    private String mFx_title = "";//分享标题
    private String mFx_image = "";//分享图片
    /**
     * Used as the title of every shared link; it comes from the "xmname" extra and is null if that
     * extra is absent.
     */
    private String mXmname = "";//项目名称
    /**
     * Stays "" when there is no global enterprise, which produces "eid=" with an empty value in
     * both URLs.
     */
    private String mEid = "";//当前企业id
    /**
     * mid of the panorama last loaded by initData; findHotSpot sends it with each hotspot request.
     */
    private String m_id;
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(act);
    }
    /**
     * Only onResult acts: it closes the dialog if it is still open. Start, error and cancel leave
     * the dialog as it is, and the click handlers have normally closed it already.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA media) {

        }

        @Override
        public void onResult(SHARE_MEDIA media) {
            if (mShareDialog != null && mShareDialog.isShowing()) {   //分享完毕后移除shareDialog
                mShareDialog.dismiss();
            }
        }

        @Override
        public void onError(SHARE_MEDIA media, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA media) {

        }
    };
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the project id is replaced; nothing reloads here, so the new id takes effect on the
        // next request, such as a pull-to-refresh.
        xm_id = intent.getStringExtra("prjid");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_panoramaactivity);
        // initView must come first because the list response handler uses mAdapter and mRecycler,
        // and initViewOper registers the item listener on that same adapter.
        initView();
        init_GetPanoAll();
        initViewOper();
        initSwipeRefreshLayout();
    }


    /**
     * 控件初始化
     */
    public void initView() {
        mTitle_tv = (TextView) findViewById(R.id.act_panoramaactivity_title_tv);
        mFx = (ImageView) findViewById(R.id.act_panoramaactivity_fx);
        web = (ProgressWebView) findViewById(R.id.act_sanliuling_quanjing_web);
        mFinish = (ImageView) findViewById(R.id.act_panoramaactivity_fanhui);
        mIv_open = (ImageButton) findViewById(R.id.act_panoramaactivity_open);
        mIv_off = (ImageButton) findViewById(R.id.act_panoramaactivity_off);
        mRecycler = (RecyclerView) findViewById(R.id.act_panoramaactivity_recycler);
        swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.act_panoramaactivity_SwipeRefreshLayout);
        noData_RelativeLayout = (LinearLayout) findViewById(R.id.act_panoramaactivity_linear);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.act_panoramaactivity_relativeLayout);
        lin = new LinearLayoutManager(act);
        mRecycler.setLayoutManager(lin);//设置布局管理器
        mAdapter = new Panorama_RecyclerAdapter(act);
        // The adapter starts with a null list and an empty selected mid, so the list is empty
        // until the first response arrives.
        mAdapter.updataList(null, "");
        mRecycler.setAdapter(mAdapter);
        Intent intent = act.getIntent();
        xm_id = intent.getStringExtra("prjid");
        mXmname = intent.getStringExtra("xmname");
        if (MyApplication.mGlobalEnterprise != null){
            mEid = MyApplication.mGlobalEnterprise.getEnterprise_eid();
        }
    }
    /**
     * 加载网页数据
     */
    public void initData(String url, String m_id) {
        // The server-given host gets the session parameters appended; for example a host "H" gives
        // "H?token=T&uid=U&project_id=P&mid=M&eid=E".
        mUrl = url + "?token=" + Token_Utils.get_access_token(act) + "&uid=" + Utils_Sp.get_uid(act) + "&project_id=" + xm_id + "&mid=" + m_id + "&eid=" + mEid;
        // Same parameters without the token, so a link sent to others does not carry this user's
        // access token.
        mFx_url = url + "?uid=" + Utils_Sp.get_uid(act) + "&project_id=" + xm_id + "&mid=" + m_id + "&eid=" + mEid;
        this.m_id = m_id;
        // mFx_title was set just before this call, either from the default entry or from the
        // tapped item's key.
        mTitle_tv.setText(mFx_title);
        web.loadUrl(mUrl);
        web.getSettings().setSupportZoom(true);
        web.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        web.getSettings().setBuiltInZoomControls(true);
        web.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach JSHook as window.android; the page uses it to report the shown
        // panorama (receive_Id) and tapped hotspots (findHotSpot).
        web.addJavascriptInterface(new JSHook(), "android");
        web.getSettings().setPluginState(WebSettings.PluginState.ON);// 支持插件
        web.setWebViewClient(new WebViewClient() {

	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        view.loadUrl(url);
		        return true;
	        }

	        @Override
	        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		        // Cancelling the handler stops the load, so a page with a certificate error is not
		        // shown.
		        handler.cancel();
	        }
        });
        web.getSettings().setJavaScriptEnabled(true);
        // Runs after mFx_url is assigned because the request sends the current value of that
        // field.
        init_url();
    }

    /**
     * 要分享的url             【1】
     */
    private void init_url() {
        // Sends the long share URL together with the field list "uid,eid,project_id" exactly as
        // written here.
        Call<ResponseBody> Tj_url_Shorten_qj = ApiManager.getInstance().create(ApiService.class).postTj_Url_Shorten_qj(
                "Tj.Url.Shorten",
                mFx_url,
                "uid,eid,project_id");
        Tj_url_Shorten_qj.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                String body_s = responseCode.getBodyString(response);
                String code_s = Utils_Json.getCode_result(body_s);
                // Only a "200" response replaces mFx_url. Any other code, a JSON error or a
                // network failure leaves the long URL, and a share tapped before the reply arrives
                // also uses the long URL.
                if (code_s.equals("200")) {
                    try {
                        JSONObject json = new JSONObject(body_s);
                        JSONObject data = json.getJSONObject("data");
                        mFx_url = data.getString("short_url");
                    } catch (JSONException e) {

                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * 跳转返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share API so that shareListener is called after the user
        // comes back from the other app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 获取所有全景图初始化              【1】
     */
    private void init_GetPanoAll() {
        // Asks for every panorama of xm_id; it runs at startup and again after each
        // pull-to-refresh.
        Call<ResponseBody> GetPanoAll = ApiManager.getInstance().create(ApiService.class).postGetPanoList(
                "Enterprise.ProjectPano.GetPanoAll",
                xm_id);
        GetPanoAll.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                String body_s = responseCode.getBodyString(response);
                String code_s = Utils_Json.getCode_result(body_s);
                if (code_s.equals("200")) {
                    JsonParsing(body_s);
                } else if (code_s.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * 获取所有全景图Json     【1】
     */
    private void JsonParsing(String mPanoAll) {
        JSONArray json = null;
        // Fallbacks used when "default" is missing or incomplete: scroll to row 0, no selected mid
        // and an empty status, which skips the status check.
        String index = "0";
        String status = "";
        String mHost = null;
	    String mMid = "";
        try {
            JSONObject obj = new JSONObject(mPanoAll);
            JSONObject data = obj.getJSONObject("data");
	        // items is read before "default", so a response with items but no complete default
	        // still fills the list.
	        json = data.getJSONArray("items");
            JSONObject json1 = data.getJSONObject("default");
	        String mid = json1.getString("mid");
            String mIndex = json1.getString("index");
            mHost = json1.getString("host");
            mFx_image = json1.getString("thumb_img");
            mFx_title = json1.getString("titile");
            status = json1.getString("status");
            // 默认全景图信息完整时才采用其位置和mid
            index = mIndex;
            mMid = mid;
        } catch (JSONException e) {
        }
        // json is null only when the body has no data or items; in that case the empty view is
        // shown and nothing else happens.
        if (json == null) {
            setVisibility();
            return;
        }
        mData = new ArrayList<String>();
        for (int i = 0; i < json.length(); i++) {
            try {
                // Items whose status is not "ok" are dropped, and an item that fails to parse is
                // skipped, so rows are only the ready panoramas.
                if (json.getJSONObject(i).getString("status").equals("ok")) {
                    mData.add(json.get(i) + "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // mMid tells the adapter which row to mark as selected; "" marks none.
        mAdapter.updataList(mData, mMid);
        // The server can send the text "null" for index, and in that case the list is not
        // scrolled.
        if (!index.equals("null") && index != null) {
            mRecycler.smoothScrollToPosition(Integer.parseInt(index));
        }
        // An empty filtered list swaps in the empty view, but the default entry can still be
        // loaded below.
        if (mData.size() == 0) {
            setVisibility();
        }
        // status is the last key read from "default", so status "ok" means mMid and mHost were
        // also read from that entry.
        if (mMid != null && status.equals("ok")) {
            initPanoStatus(mHost, mMid);//【2】
        }
    }

    private void setVisibility() {
        // Hides the main layout, which holds the list and the viewer, and shows the no-data layout
        // instead.
        mRelativeLayout.setVisibility(View.GONE);
        noData_RelativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 获取单个全景图状态初始化           【2】
     */
    private void initPanoStatus(final String mhost, final String mid) {
        // Both the default entry and list taps pass through here, so a panorama is loaded only
        // after the server confirms it is ready; mhost is carried through to initData.
        Call<ResponseBody> GetPanoStatus = ApiManager.getInstance().create(ApiService.class).postGetPanoStatus(
                "Enterprise.ProjectPano.GetPanoStatus",
                mid,
                xm_id);
        GetPanoStatus.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                String body_s = responseCode.getBodyString(response);
                String code_s = Utils_Json.getCode_result(body_s);
                if (code_s.equals("200")) {
                    JsonPanoStatus(body_s, mid, mhost);
                } else if (code_s.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    startActivity(new Intent(act, LoginActivity.class));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * 获取单个全景图Json     【2】
     */
    private void JsonPanoStatus(String mPanoStatus, String mid, String host) {
        String status = "";
        try {
            JSONObject obj = new JSONObject(mPanoStatus);
            JSONObject data = obj.getJSONObject("data");
            status = data.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing status key also leaves status as "", so it shows the processing message;
        // values other than "error", "" and "ok" do nothing.
        if (status.equals("error")) {
            Util.showToast(act, "全景图片处理失败");
        } else if (status.equals("")) {
            Util.showToast(act, "全景图片处理中");
        } else if (status.equals("ok")) {
            initData(host, mid);
        }
    }

    /**
     * 控件操作
     */
    public void initViewOper() {
        mFx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the dialog on the first tap and reuses it afterwards.
                showDialog();
            }
        });
        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdapter.setOnItemClickListener(new Panorama_RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String mid, String panoramKey, String mHost, String url) {
                // The thumbnail and key become the share image and title, and the row is
                // highlighted at once; the viewer changes only if the status check then returns
                // "ok".
                mFx_image = url;
                mFx_title = panoramKey;
                mAdapter.updataList(mData, mid);
                initPanoStatus(mHost, mid);
            }
        });
        mIv_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding collapses the list and its refresh container together and swaps the arrow
                // buttons, so exactly one of open and off is visible.
                mRecycler.setVisibility(View.GONE);
                swipeRefreshView.setVisibility(View.GONE);
                mIv_off.setVisibility(View.GONE);
                mIv_open.setVisibility(View.VISIBLE);
            }
        });
        mIv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecycler.setVisibility(View.VISIBLE);
                mIv_off.setVisibility(View.VISIBLE);
                swipeRefreshView.setVisibility(View.VISIBLE);
                mIv_open.setVisibility(View.GONE);
            }
        });
        // The title callback is empty, so page titles never replace the text in mTitle_tv.
        web.setTitleText(new ProgressWebView.OnTitleText() {
            @Override
            public void onTitle(String text) {
            }
        });

    }

    /**
     * 判断dialog 是否已存在
     */
    private void showDialog() {
        // Built once; the four share listeners read mFx_url, mFx_image and mXmname at click time,
        // so a reused dialog always shares the current selection.
        if (mShareDialog == null) {
            initShareDialog();
        }
        mShareDialog.show();
    }

    /**
     * 分享Dialog
     */
    private void initShareDialog() {
        //初始化dialog
        mShareDialog = new Dialog(this, R.style.dialog_bottom_full);
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.setCancelable(true);
        Window window = mShareDialog.getWindow();
        // Placed at the bottom and, through setLayout at the end, stretched to full width with its
        // height wrapping the content.
        window.setGravity(Gravity.BOTTOM);    //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.share_animation);  //添加动画
        View lay_share = View.inflate(this, R.layout.lay_share, null);
        View share_tv = lay_share.findViewById(R.id.tv_cancel);
        share_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareDialog != null && mShareDialog.isShowing()) {   //点击取消后移除shareDialog
                    mShareDialog.dismiss();
                }
            }
        });
        View linear1 = lay_share.findViewById(R.id.lay_share_linear1);
        View linear2 = lay_share.findViewById(R.id.lay_share_linear2);
        View linear3 = lay_share.findViewById(R.id.lay_share_linear3);
        View linear4 = lay_share.findViewById(R.id.lay_share_linear4);
        //微信
        linear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty mFx_url means initData has not run yet, so a toast asks the user to
                // pick a panorama first.
                if (mFx_url.equals("")) {
                    Util.showToast(act, "请先选择全景图");
                } else {
                    UMImage image = new UMImage(PanoramaActivity.this, mFx_image);
                    // The shared page uses mFx_url, the project name as the title, the current
                    // thumbnail and a fixed description.
                    UMWeb web = new UMWeb(mFx_url);
                    web.setTitle(mXmname);//标题
                    web.setThumb(image);  //缩略图
                    web.setDescription("让精装成为一种享受!");//描述
                    new ShareAction(PanoramaActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)
                            .withMedia(web)
                            .share();
                    // The dialog closes as soon as sharing starts; shareListener checks isShowing
                    // before it dismisses again.
                    if (mShareDialog != null && mShareDialog.isShowing()) {   //点击分享后移除shareDialog
                        mShareDialog.dismiss();
                    }
                }
            }
        });
        //朋友圈
        linear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFx_url.equals("")) {
                    Util.showToast(act, "请先选择全景图");
                } else {
                    UMImage image = new UMImage(PanoramaActivity.this, mFx_image);
                    UMWeb web = new UMWeb(mFx_url);
                    web.setTitle(mXmname);//标题
                    web.setThumb(image);  //缩略图
                    web.setDescription("让精装成为一种享受!");//描述
                    // Same steps as the WEIXIN handler; only the target platform differs, here
                    // WEIXIN_CIRCLE.
                    new ShareAction(PanoramaActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)
                            .withMedia(web)
                            .share();
                    if (mShareDialog != null && mShareDialog.isShowing()) {   //点击分享后移除shareDialog
                        mShareDialog.dismiss();
                    }
                }
            }
        });
        //微博
        linear3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFx_url.equals("")) {
                    Util.showToast(act, "请先选择全景图");
                } else {
                    UMImage image = new UMImage(PanoramaActivity.this, mFx_image);
                    UMWeb web = new UMWeb(mFx_url);
                    web.setTitle(mXmname);//标题
                    web.setThumb(image);  //缩略图
                    web.setDescription("让精装成为一种享受!");//描述
                    // Same steps as the handlers above, with SINA as the target platform.
                    new ShareAction(PanoramaActivity.this).setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(shareListener)
                            .withMedia(web)
                            .share();
                    if (mShareDialog != null && mShareDialog.isShowing()) {   //点击分享后移除shareDialog
                        mShareDialog.dismiss();
                    }
                }
            }
        });
        //QQ
        linear4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFx_url.equals("")) {
                    Util.showToast(act, "请先选择全景图");
                } else {
                    UMImage image = new UMImage(PanoramaActivity.this, mFx_image);
                    UMWeb web = new UMWeb(mFx_url);
                    web.setTitle(mXmname);//标题
                    web.setThumb(image);  //缩略图
                    web.setDescription("让精装成为一种享受!");//描述
                    // Same steps as the handlers above, with QQ as the target platform.
                    new ShareAction(PanoramaActivity.this).setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(shareListener)
                            .withMedia(web)
                            .share();
                    if (mShareDialog != null && mShareDialog.isShowing()) {   //点击分享后移除shareDialog
                        mShareDialog.dismiss();
                    }
                }
            }
        });
        // The inflated layout becomes the window content only after all its listeners are
        // attached; MATCH_PARENT width with WRAP_CONTENT height.
        window.setContentView(lay_share);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * SwipeRefreshLayout主要是实现刷新功能   【重新刷新页面】
     */
    private void initSwipeRefreshLayout() {
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);//背景颜色
        swipeRefreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);//进度
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The 1200 ms delay gives a minimum visible refresh time.
                Random random = new Random();
                //第二个参数是多少时间后显示刷新结果
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPage = 1;
                        // The spinner stops right after the request is queued, before its response
                        // arrives; the list updates later, when JsonParsing runs.
                        init_GetPanoAll();//【1】
                        swipeRefreshView.setRefreshing(false); //显示或隐藏刷新进度条
                    }
                }, 1200);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Keeps navigation inside the WebView the same way as the client set in initData; the other
     * overrides only call super.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;    //Indicate "true" if the url has already been loaded.
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    public class JSHook {
        @JavascriptInterface
        public void showAndroid() {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Calls the page's show() function with a fixed message.
                    web.loadUrl("javascript:show('来自手机内的内容！！！')");
                }
            });
        }

        @JavascriptInterface
        public void receive_Id(final String id) {

            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Finds the first stored item whose mid equals the id from the page, then
                    // updates the title, selection and scroll; entries that fail to parse are
                    // skipped. m_id and the share URL stay those set by initData.
                    for (int i = 0; i < mData.size(); i++) {
                        try {
                            JSONObject json = new JSONObject(mData.get(i));
                            final String mid = json.getString("mid");
                            if (mid.equals(id)) {
                                mFx_title = json.getString("titile");
                                mTitle_tv.setText(mFx_title);
                                mAdapter.updataList(mData, mid);//判断全景图显示
                                mRecycler.smoothScrollToPosition(i);//recycler滚动
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void findHotSpot(String id) {
            // Requests details for hotspot id inside the panorama m_id of project xm_id; the
            // request is queued from the JavaScript thread.
            Call<ResponseBody> Call_Spot = ApiManager.getInstance().create(ApiService.class).postEnterprise_ProjectPano_GetPanoHotspot(
                    "Enterprise.ProjectPano.GetPanoHotspot",
                    xm_id,
                    m_id,
                    id);
            Call_Spot.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String body_s = responseCode.getBodyString(response);
                        String code_s = Utils_Json.getCode_result(body_s);
                        if (code_s.equals("200")) {
                            JSONObject json = new JSONObject(body_s);
                            JSONObject data = json.getJSONObject("data");
                            JSONObject items = data.getJSONObject("items");
                            String items_s = items.getString("type");
                            // Items of the hyperlink type open their "mark" text in WebActivity;
                            // any other type sends the whole response body to
                            // Hot_spot_checkActivity.
                            if (items_s.equals("超链接")) {
                                Intent intent = new Intent(act, WebActivity.class);
                                String html = items.getString("mark");
                                if (!html.startsWith("http")) {
                                    html = "http://" + html;
                                }
                                intent.putExtra("url", html);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(act, Hot_spot_checkActivity.class);
                                intent.putExtra("json", body_s);
                                startActivity(intent);
                            }
                        } else {
                            // Non-200 replies show the server's message as a toast.
                            Util.showToast(act, Utils_Json.getCode_msg(body_s));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }

        public String getInfo() {
            return "获取手机内的信息！！";
        }
    }

    /**
     * webView重新加载
     */
    public void onReloadClick(View v) {
        // Reloads whatever page the WebView is showing now, including any page reached by a link.
        web.reload();
    }

    /**
     * webView加载返回
     */
    public void onBackClick(View v) {
        // Steps back in the WebView's own history only; it does nothing at the first page.
        if (web != null && web.canGoBack()) {
            web.goBack();
        }
    }

    /**
     * webView加载返回
     */
    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the activity only when there is no page to
        // go back to.
        if (web != null && web.canGoBack()) {
            web.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 内存优化
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the WebView after the activity's own teardown.
        web.destroy(); // webView内存
    }

}
