package com.example.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.example.auth.GetMenuAuth;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: holds the application context and the state that screens share while the app
 * runs.
 */
public class MyApplication extends Application {

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    /** Set from the user's menu (id 431) after sign-in. */
    public static boolean isBidManagement = false;

    /** The open project's menu, by entry id. */
    public static Map<String, GetMenuAuth> mGetMenu = new HashMap<>();

    /** The user's auth on the open project's data management (menu 102), and that project. */
    public static String DataManagementAuth = "";
    public static String DataManagementGlobal_project_id = "";

    /**
     * The backlog item being handled: 1 from an enterprise's backlog, 2 from another, 0 none; its
     * project; whether it came from bidding; and whether an operation on it succeeded.
     */
    public static int isEnterpriseBacklog = 0;
    public static String global_project_idBacklog = "";
    public static boolean isBacklogBid = false;
    public static boolean backlogOperationSuccess = false;

    /** The enterprise whose project is open, or null. */
    public static GlobalEnterprise mGlobalEnterprise;

    /** Reports still being uploaded, by the key of their user, project and day. */
    private static final Map<String, Object> uploads = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ToastUtils.init(this);
    }

    public static Context getContext() {
        return context;
    }

    /** Remembers the enterprise of the project being opened; two empty values forget it. */
    public static void setEnterpriseId(String enterprise_id, String enterprise_eid) {
        mGlobalEnterprise = enterprise_id.equals("") && enterprise_eid.equals("")
                ? null : new GlobalEnterprise(enterprise_eid);
    }

    /** The upload under way for a key, or null; with create, one is started when there is none. */
    public static Object get(String key, boolean create) {
        if (create && !uploads.containsKey(key)) {
            uploads.put(key, new Object());
        }
        return uploads.get(key);
    }

    public static void remove(String key) {
        uploads.remove(key);
    }

    /** The enterprise, by its eid. */
    public static class GlobalEnterprise {
        private final String enterprise_eid;

        GlobalEnterprise(String enterprise_eid) {
            this.enterprise_eid = enterprise_eid;
        }

        public String getEnterprise_eid() {
            return enterprise_eid;
        }
    }
}
