package com.example.backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sign-in and the user's own records.
 */
final class Users {
    /** Services that need no token. */
    static final Set<String> OPEN = Set.of("Enterprise.User.Login");

    static void register(Map<String, Service> services) {
        services.put("Enterprise.User.Login", Users::login);
        services.put("Enterprise.User.GetMenu", r -> BackendServer.pick(
                r.store.where("user_menu", "uid", r.uid(), "type", r.get("type")),
                "id", "name", "attribute", "auth"));
    }

    private static Object login(Request r) {
        String phone = r.need("phone", "请输入手机号");
        String password = r.need("password", "请输入密码");
        Map<String, Object> user = r.store.find("users", "phone", phone);
        if (user == null || !password.equals(Store.text(user.get("password")))) {
            throw new Request.Fail(400, "手机号或密码错误");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : List.of("uid", "username", "avatar", "phone")) {
            data.put(key, user.get(key));
        }
        data.put("token", r.server.signIn(user));
        return data;
    }
}
