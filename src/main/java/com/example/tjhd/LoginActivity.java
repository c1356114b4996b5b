/*
 * Signs in with the typed phone and password by posting the Enterprise.User.Login service; both
 * values are trimmed and must not be empty. On code "200" each USER_KEYS field of the reply's data
 * object is stored as user info, and LoginJumpUtils moves on. Any other code toasts the reply's
 * message. If a token is already stored, initData moves on without waiting for the form. onCreate
 * calls initView before initViewOper because the click listener uses the views that initView
 * finds.
 */
package com.example.tjhd;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.utils.LoginJumpUtils;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in with phone and password. The signed-in user is kept in the "userInfo" preferences, and
 * LoginJumpUtils then opens the main screen; a user already kept goes straight on.
 */
public class LoginActivity extends BaseActivity implements BaseInterface {
    /**
     * The fields copied from the reply's data object, each stored under the same key it has in the
     * reply.
     */
    private static final String[] USER_KEYS = {"uid", "token", "username", "avatar", "phone"};

    private EditText mEditPhone, mEditPassword;
    private Button mButtonLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mEditPhone = findViewById(R.id.activity_login_phone);
        mEditPassword = findViewById(R.id.activity_login_password);
        mButtonLogin = findViewById(R.id.activity_login_button);
    }

    @Override
    public void initData() {
        // A non-empty stored token counts as signed in; this activity is not finished here, so it
        // stays beneath whatever startAct opens.
        if (!Utils_Sp.get_token(act).equals("")) {
            new LoginJumpUtils(act).startAct();
        }
    }

    @Override
    public void initViewOper() {
        mButtonLogin.setOnClickListener(v -> {
            String phone = mEditPhone.getText().toString().trim();
            String password = mEditPassword.getText().toString().trim();
            // The input was trimmed, so a phone or password of only spaces is treated as missing.
            if (phone.equals("")) {
                Util.showToast(act, "请输入手机号");
                return;
            }
            if (password.equals("")) {
                Util.showToast(act, "请输入密码");
                return;
            }
            login(phone, password);
        });
    }

    private void login(String phone, String password) {
        ApiManager.getInstance().create(ApiService.class)
                .postEnterprise_User_Login("Enterprise.User.Login", phone, password)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // For a non-2xx reply this is the error body's text, and "" when there is
                        // no body, so the code check below decides the outcome in every case.
                        String body = responseCode.getBodyString(response);
                        if (Utils_Json.getCode_result(body).equals("200")) {
                            try {
                                // getJSONObject throws if "data" is missing or is not an object.
                                // That lands in the catch before any key is stored, so a bad reply
                                // leaves the stored user info unchanged.
                                JSONObject data = new JSONObject(body).getJSONObject("data");
                                for (String key : USER_KEYS) {
                                    Utils_Sp.setUserInfo(act, key, Utils_Json.getStrVal(data, key));
                                }
                            } catch (JSONException e) {
                                Util.showToast(act, "登录失败");
                                return;
                            }
                            // Reached only after every key in USER_KEYS has been stored.
                            new LoginJumpUtils(act).startAct();
                        } else {
                            Util.showToast(act, Utils_Json.getCode_msg(body));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // ApiManager posts callbacks to the main looper, so showing a toast from
                        // here is on the UI thread.
                        Util.showToast(act, "网络连接失败");
                    }
                });
    }
}
