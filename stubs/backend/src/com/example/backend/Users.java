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
        services.put("Enterprise.User.SetAvatar", r -> {
            r.user.put("avatar", r.need("avatar", "头像不能为空"));
            return r.user.get("avatar");
        });
        services.put("Enterprise.User.SetUsername", r -> {
            r.user.put("username", r.need("username", "姓名不能为空"));
            return r.user.get("username");
        });
        services.put("Enterprise.Oss.GetSignature", r -> r.server.signature(r.user, r.get("kind").equals("0") ? "avatar" : "files"));
        services.put("V3Tj.Worker.MyWorker", r -> workers(r, "team_uid", "member_uid"));
        services.put("V3Tj.Worker.ConstructorList", r -> workers(r, "member_uid", "team_uid"));
    }

    /**
     * A page of team records: MyWorker lists the members of the user's team, ConstructorList the
     * teams that the user joined.
     */
    private static Object workers(Request r, String mine, String other) {
        List<Map<String, Object>> items = new java.util.ArrayList<>();
        for (Map<String, Object> row : r.store.where("team_members", mine, r.uid())) {
            Map<String, Object> person = r.store.find("users", "uid", Store.text(row.get(other)));
            Map<String, Object> item = new LinkedHashMap<>(row);
            item.put("name", person == null ? "" : person.get("username"));
            item.put("phone", person == null ? "" : person.get("phone"));
            items.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", items.size());
        data.put("items", BackendServer.page(items, r.get("page"), r.get("page_size")));
        return data;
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
