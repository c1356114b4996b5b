package com.example.backend;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The people of a project (roles) and their clocking in and out.
 */
final class ProjectTeams {
    static void register(Map<String, Service> services) {
        services.put("V3En.ProjectAuth.GetRoleUser", ProjectTeams::roleUsers);
        services.put("V3En.ProjectAuth.SetRoleUser", ProjectTeams::setRoleUsers);
        services.put("V3En.ProjectAuth.GetCandidates", r -> {
            Projects.member(r, r.get("global_id"));
            List<Map<String, Object>> people = new ArrayList<>();
            for (Map<String, Object> user : r.store.table("users")) {
                if (r.store.find("project_members", "global_id", r.get("global_id"), "uid", Store.text(user.get("uid"))) == null) {
                    Map<String, Object> enterprise = r.store.find("enterprises", "eid", Store.text(user.get("eid")));
                    people.add(Map.of("uid", user.get("uid"), "username", user.get("username"),
                            "enterprise_name", enterprise == null ? "" : enterprise.get("enterprise_name")));
                }
            }
            List<Object> positions = new ArrayList<>();
            for (Map<String, Object> position : r.store.table("positions")) {
                positions.add(position.get("name"));
            }
            return Map.of("users", people, "positions", positions);
        });
        services.put("V3Tj.Clock.ConfigDetail", r -> clockConfig(r, r.get("global_id")));
        services.put("V3Tj.Clock.Insert", ProjectTeams::clock);
    }

    /** The project's people whose name or phone holds the keyword. */
    private static Object roleUsers(Request r) {
        Map<String, Object> project = ProjectScreens.byProjectId(r, r.get("project_id"));
        List<Map<String, Object>> people = new ArrayList<>();
        for (Map<String, Object> member : r.store.where("project_members", "global_id", Store.text(project.get("global_id")))) {
            Map<String, Object> user = r.store.find("users", "uid", Store.text(member.get("uid")));
            Map<String, Object> enterprise = r.store.find("enterprises", "eid", Store.text(user.get("eid")));
            String keyword = r.get("keyword");
            if (Store.text(user.get("username")).contains(keyword) || Store.text(user.get("phone")).contains(keyword)) {
                Map<String, Object> person = new LinkedHashMap<>();
                person.put("uid", user.get("uid"));
                person.put("username", user.get("username"));
                person.put("phone", user.get("phone"));
                person.put("enterprise_name", enterprise == null ? "" : enterprise.get("enterprise_name"));
                person.put("position", member.getOrDefault("position", List.of()));
                people.add(person);
            }
        }
        return people;
    }

    /**
     * Removes people (their uids joined by commas), adds people with the roles given (a JSON array
     * of position names), or gives one member ("edit") those roles; needs the personnel menu's RW.
     */
    private static Object setRoleUsers(Request r) {
        String globalId = r.get("global_id");
        Projects.member(r, globalId);
        Map<String, Object> entry = r.store.find("project_menu", "uid", r.uid(), "id", "84");
        if (entry == null || !"RW".equals(entry.get("auth"))) {
            throw new Request.Fail(403, "没有人员管理权限");
        }
        if (!r.get("add").isEmpty() || !r.get("edit").isEmpty()) {
            List<?> position = (List<?>) Json.parse(r.need("position", "请选择岗位"));
            if (position.isEmpty()) {
                throw new Request.Fail(400, "请选择岗位");
            }
            for (String uid : r.get("add").isEmpty() ? new String[0] : r.get("add").split(",")) {
                if (r.store.find("users", "uid", uid) == null || r.store.find("project_members", "global_id", globalId, "uid", uid) != null) {
                    throw new Request.Fail(400, "人员不存在或已在项目中");
                }
                Map<String, Object> member = new LinkedHashMap<>();
                member.put("global_id", globalId);
                member.put("uid", uid);
                member.put("concern", "0");
                member.put("role", List.of(Map.of("id", "85", "auth", "R"), Map.of("id", "105", "auth", "RW")));
                member.put("position", position);
                r.store.insert("project_members", member);
            }
            Map<String, Object> edited = r.store.find("project_members", "global_id", globalId, "uid", r.get("edit"));
            if (!r.get("edit").isEmpty() && edited == null) {
                throw new Request.Fail(400, "该人员不在项目中");
            }
            if (edited != null) {
                edited.put("position", position);
            }
            return null;
        }
        for (String uid : r.need("delete", "请选择移除的人员").split(",")) {
            if (uid.equals(r.uid())) {
                throw new Request.Fail(400, "不能移除自己");
            }
            Map<String, Object> member = r.store.find("project_members", "global_id", globalId, "uid", uid);
            if (member != null) {
                r.store.delete("project_members", member);
            }
        }
        return null;
    }

    private static Map<String, Object> clockConfig(Request r, String globalId) {
        Map<String, Object> project = Projects.project(r, globalId);
        Projects.member(r, globalId);
        Map<String, Object> config = r.store.find("clock_configs", "global_project_id", globalId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("global_project_id", globalId);
        data.put("project_name", project.get("project_name"));
        data.put("qrcode", config == null ? "" : config.get("qrcode"));
        data.put("radius", config == null ? 0 : config.get("radius"));
        data.put("longitude_latitude", config == null ? "" : config.get("longitude_latitude"));
        data.put("auto_range", config == null ? List.of() : config.get("auto_range"));
        Map<String, Object> today = r.store.find("clocks", "uid", r.uid(), "global_project_id", globalId, "date", LocalDate.now().toString());
        if (today != null) {
            data.put("clock_info", BackendServer.pick(List.of(today), "clock_in_time", "clock_out_time").get(0));
        }
        return data;
    }

    /** The day's first clock is the clock-in, any later one the clock-out. */
    private static Object clock(Request r) {
        String globalId = r.get("global_project_id");
        if (Store.text(clockConfig(r, globalId).get("qrcode")).isEmpty()) {
            throw new Request.Fail(400, "该项目未设置签到范围");
        }
        r.need("longitude_latitude", "没有定位");
        String now = LocalDate.now() + " " + LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        Map<String, Object> today = r.store.find("clocks", "uid", r.uid(), "global_project_id", globalId, "date", LocalDate.now().toString());
        if (today == null) {
            today = new LinkedHashMap<>();
            today.put("uid", r.uid());
            today.put("global_project_id", globalId);
            today.put("date", LocalDate.now().toString());
            today.put("clock_in_time", now);
            today.put("clock_out_time", "");
            r.store.insert("clocks", today);
        } else {
            today.put("clock_out_time", now);
        }
        today.put("type", r.get("type"));
        today.put("position", r.get("longitude_latitude"));
        today.put("device", r.get("model"));
        return null;
    }
}
