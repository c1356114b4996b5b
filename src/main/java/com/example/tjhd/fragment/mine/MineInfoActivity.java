/*
 * Shows and edits the signed-in user's profile: name, avatar, phone number, password, account
 * cancellation and logout. Name, phone and avatar are read from the "userInfo" shared preferences
 * once at creation, and the avatar is drawn cropped to a circle by Glide. Most rows open other
 * screens. The avatar row opens a single-image picker, whose result flows through onActivityResult
 * to a local preview, an upload through Upload_file_Management, and then SetAvatar, which stores
 * the URL and posts MineInfoEvent. A name change comes back on request code 1 with result code 5
 * and is saved and broadcast the same way.
 */
package com.example.tjhd.fragment.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.Util;
import com.example.tjhd.ChangeName;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.LogoutActivity;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.imagepicker.GlideLoader;
import com.example.tjhd.my_activity.activity.ChangePasswordAct;
import com.example.tjhd.my_activity.activity.ChangePhoneValidationActivity;
import com.example.tjhd.my_activity.activity.ChangePhoneValidationCodeAct;
import com.example.tjhd.my_activity.activity.data_dialog.Modify_phone_Dialog;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd.project_details.upload_file.Upload_file_Management;
import com.example.tjhd.socket.socketEvent;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.example.utils.checkPermissionUtil;
import com.lcw.library.imagepicker.ImagePicker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineInfoActivity extends BaseActivity {
    private ImageView ima_mineinfo_head;
    private RelativeLayout rela_mineinfo_head, rela_mineinfo_name, rela_mineinfo_zh, rela_mineinfo_password, rela_mineinfo_cancel;
    private TextView tx_mineinfo_name, tx_mineinfo_zh;
    private String mAvatar;
    private LinearLayout lin_mineinfo_logout;
    /**
     * Starts as a drawable resource id and is replaced by a URL string only when an avatar is
     * stored; Object lets Glide load either kind.
     */
    private Object strLoad = R.drawable.act_head_bg;
    private String mUsername, mPhone;
    private Modify_phone_Dialog mModify_dialog;
    /**
     * Request code for the image picker, matched in onActivityResult; the name change uses the
     * literal 1, so the two values must stay different.
     */
    private int SELECT_IMAGES_CODE = 2;

    private TextView mTitle_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mine_info);
        initView();
        initData();
        initViewOper();
    }

    private void initView() {
        // The title bar is an included layout, so its text and back button are looked up inside
        // that container rather than at the top level.
        mTitle_tv = findViewById(R.id.act_xiugaiuname_fragment_title).findViewById(R.id.act_title_Tv);
        findViewById(R.id.act_xiugaiuname_fragment_title).findViewById(R.id.act_title_Finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle_tv.setText("个人信息");
        rela_mineinfo_head = findViewById(R.id.rela_mineinfo_head);
        ima_mineinfo_head = findViewById(R.id.ima_mineinfo_head);
        rela_mineinfo_name = findViewById(R.id.rela_mineinfo_name);
        tx_mineinfo_name = findViewById(R.id.tx_mineinfo_name);
        rela_mineinfo_zh = findViewById(R.id.rela_mineinfo_zh);
        tx_mineinfo_zh = findViewById(R.id.tx_mineinfo_zh);
        rela_mineinfo_password = findViewById(R.id.rela_mineinfo_password);
        rela_mineinfo_cancel = findViewById(R.id.rela_mineinfo_cancel);
        lin_mineinfo_logout = findViewById(R.id.lin_mineinfo_logout);
    }

    private void initData() {
        // Missing keys default to "", so the three fields are non-null strings after this.
        SharedPreferences sp = act.getSharedPreferences("userInfo", MODE_PRIVATE);
        mAvatar = sp.getString("avatar", "");
        mUsername = sp.getString("username", "");
        mPhone = sp.getString("phone", "");
        tx_mineinfo_name.setText(mUsername);

        // A stored avatar of the literal text "null" is treated like an empty one: for either,
        // strLoad keeps the default drawable id. Otherwise the stored key is appended to the fixed
        // CDN prefix.
        if (!mAvatar.equals("null") && !mAvatar.equals("")) {
            strLoad = "https://avatar-cdn.example/" + mAvatar;
        }

        Glide.with(act).load(strLoad)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(ima_mineinfo_head);
    }

    /**
     * Asks whether the account can still receive SMS. "是" opens ChangePhoneValidationActivity and
     * "否" opens ChangePhoneValidationCodeAct, both with mPhone. Back presses and outside touches
     * are disabled, so the dialog closes only through its buttons.
     */
    private void show_phone_loading() {
        mModify_dialog = new Modify_phone_Dialog(act, "是", "否", "当前账号是否能正常接收短信？");
        mModify_dialog.setCancelable(false);
        mModify_dialog.setCanceledOnTouchOutside(false);
        mModify_dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mModify_dialog.show();
        mModify_dialog.setOnMyClickListener(new Modify_phone_Dialog.OnMyClickListener() {
            @Override
            public void onMyClick(String text) {
                if (text.equals("是")) {
                    Intent intent = new Intent(act, ChangePhoneValidationActivity.class);
                    intent.putExtra("phone", mPhone);
                    startActivity(intent);
                } else if (text.equals("否")) {
                    Intent intent = new Intent(act, ChangePhoneValidationCodeAct.class);
                    intent.putExtra("phone", mPhone);
                    startActivity(intent);
                }
            }
        });
        // The height is changed after show(), using 253 dp converted to pixels by Util.dip2px.
        Window dialogWindow = mModify_dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = Util.dip2px(act, 253);
        dialogWindow.setAttributes(lp);
    }

    private void initViewOper() {
        rela_mineinfo_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(act, LogoutActivity.class);
                i.putExtra("type", "注销账号");
                startActivity(i);
            }
        });

        rela_mineinfo_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPickPhotoFromGallery();
            }
        });

        rela_mineinfo_zh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_phone_loading();
            }
        });

        rela_mineinfo_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, ChangePasswordAct.class);
                intent.putExtra("phone", mPhone);
                intent.putExtra("type", "");
                startActivity(intent);
            }
        });

        rela_mineinfo_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, ChangeName.class);
                intent.putExtra("mUsername", mUsername);
                // Request code 1 pairs with result code 5 in onActivityResult to apply the new
                // name.
                startActivityForResult(intent, 1);
            }
        });

        lin_mineinfo_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the socket side to stop, clears all stored preferences, and finishes every
                // tracked activity. Only after that does it open the login screen and sign the
                // profile out of Umeng analytics.
                EventBus.getDefault().post(new socketEvent(false));
                Utils_Sp.DeleteAll(act);
                ActivityCollectorTJ.finishAll("");
                startAct(LoginActivity.class);
                MobclickAgent.onProfileSignOff();
            }
        });
    }

    protected void doPickPhotoFromGallery() {
        // Returns early, without opening the picker, whenever the permission helper returns true.
        if (checkPermissionUtil.checkSelfPermissionImagePicker(act)) {
            return;
        }
        // Limits the picker to one image with no camera and no video. Starting it with
        // SELECT_IMAGES_CODE routes the result back to onActivityResult.
        ImagePicker
                .getInstance()
                .setTitle("示例应用")
                .showCamera(false)  // 显示拍照按钮
                .showImage(true)    // 显示图片
                .showVideo(false)   // 显示视频
                .setMaxCount(1)     // 最大选择图片数量
                .setImageLoader(new GlideLoader())  // 图片加载方式
                .start(act, SELECT_IMAGES_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_IMAGES_CODE && resultCode == RESULT_OK) {
            // The picker returns its paths under "selectItems", and the loop keeps the last one.
            // With the max count set to 1, that is the only path. An empty list leaves path as "",
            // so neither the preview nor the upload runs.
            ArrayList<String> images = data.getStringArrayListExtra("selectItems");
            String path = "";
            for (int i = 0; i < images.size(); i++) {
                path = images.get(i);
            }
            if (!path.equals("")) {
                // The local file is previewed before the upload finishes, so the image changes
                // even if the upload or SetAvatar fails afterwards.
                Glide.with(act).load(path)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(ima_mineinfo_head);

                upLoadAvatar(path);
            }
        } else if (requestCode == 1 && resultCode == 5) {
            mUsername = data.getStringExtra("username");
            tx_mineinfo_name.setText(mUsername);
            Utils_Sp.setUserInfo(act, "username", mUsername);
            EventBus.getDefault().post(new MineInfoEvent());
        }
    }


    /**
     * Wraps the path in one FileBean with empty extra fields and asks Upload_file_Management to
     * get a signature and upload it. The outcome arrives through the listener registered below.
     */
    private void upLoadAvatar(String image) {
        List<task_item.FileBean> fileList = new ArrayList<>();
        task_item.FileBean item = new task_item.FileBean(image, "", "");
        fileList.add(item);
        Upload_file_Management upload_file_management = new Upload_file_Management(act);
        upload_file_management.GetSignature(fileList);
        upload_file_management.setOnUploadClickListener(new Upload_file_Management.OnUploadClickListener() {
            @Override
            public void onUploadClick(int status, List<task_item.FileBean> list) {
                // On status 200, the last file's URL is used, which is the single uploaded avatar.
                // Any other status shows a failure toast through runOnUiThread, so it reaches the
                // main thread whatever thread calls back.
                if (status == 200) {
                    String url = "";
                    for (int i = 0; i < list.size(); i++) {
                        url = list.get(i).getUrl();
                    }
                    SetAvatar(url);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util.showToast(act, "上传失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends "Enterprise.User.SetAvatar" with the uploaded URL. Code "200" stores the URL under
     * "avatar" and posts MineInfoEvent. Code "10101" clears stored data, finishes all activities
     * and opens login. Any other code toasts the server's message.
     */
    private void SetAvatar(String url) {
        ApiService service = ApiManager.getInstance().create(ApiService.class);
        Call<ResponseBody> call = service.postSetAvatar("Enterprise.User.SetAvatar", url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String json = responseCode.getBodyString(response);
                String code = Utils_Json.getCode_result(json);
                if (code.equals("200")) {
                    Utils_Sp.setUserInfo(act, "avatar", url);
                    EventBus.getDefault().post(new MineInfoEvent());
                } else if (code.equals("10101")) {
                    Utils_Sp.DeleteAll(act);
                    ActivityCollectorTJ.finishAll(act);
                    Intent i = new Intent(act, LoginActivity.class);
                    startActivity(i);
                } else {
                    Util.showToast(act, Utils_Json.getCode_msg(json));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // A network failure shows the same toast as a failed upload.
                Util.showToast(act, "上传失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static useModuleId shared through ActivityCollectorTJ when this screen is
        // destroyed.
        ActivityCollectorTJ.useModuleId = "";
    }
}
