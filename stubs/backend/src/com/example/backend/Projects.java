package com.example.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Projects: the user's list with its status counts, favourites, start and completion.
 * A project's status is "0" waiting to start, "1" under way, "2" completed; the user's own
 * role and favourite mark stand in project_members.
 */
final class Projects {
    /** ProListNew's filters: status value, and the count's name in the reply. */
    private static final String[][] FILTERS = {
            {"4", "concern"}, {"3", "warning"}, {"0", "wait_start"}, {"1", "doing"}, {"2", "done"}};

    static void register(Map<String, Service> services) {
        services.put("V3En.Polymerized.ProListNew", Projects::list);
        services.put("V3En.Favorite.SetCollect", r -> {
            member(r, r.need("staff_id", "缺少项目")).put("concern", r.get("concern_type").equals("0") ? "0" : "1");
            return null;
        });
        services.put("V3En.Construction.CheckGanttStatus", r -> {
            Map<String, Object> project = project(r, r.get("global_id"));
            if (Store.text(project.get("gantt_plan_start")).isEmpty()) {
                throw new Request.Fail(400, "请先编制施工计划");
            }
            return null;
        });
        services.put("V3En.Polymerized.ProStatus", Projects::status);
    }

    static Map<String, Object> project(Request r, String globalId) {
        Map<String, Object> project = r.store.find("projects", "global_id", globalId);
        if (project == null) {
            throw new Request.Fail(400, "项目不存在");
        }
        return project;
    }

    /** The user's membership of a project; only members see it. */
    static Map<String, Object> member(Request r, String globalId) {
        Map<String, Object> member = r.store.find("project_members", "global_id", globalId, "uid", r.uid());
        if (member == null) {
            throw new Request.Fail(403, "您不是该项目的成员");
        }
        return member;
    }

    private static boolean matches(Map<String, Object> project, Map<String, Object> member, String status) {
        switch (status) {
            case "4": return "1".equals(member.get("concern"));
            case "3": return "1".equals(project.get("warning"));
            default: return status.equals(project.get("status"));
        }
    }

    private static Object list(Request r) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> member : r.store.where("project_members", "uid", r.uid())) {
            Map<String, Object> item = new LinkedHashMap<>(r.store.find("projects", "global_id", Store.text(member.get("global_id"))));
            item.put("role", member.get("role"));
            item.put("concern", member.get("concern"));
            item.put("real_progress", ProjectScreens.realProgress(r, item));
            all.add(item);
        }
        Map<String, Object> counts = new LinkedHashMap<>();
        for (String[] filter : FILTERS) {
            int n = 0;
            for (Map<String, Object> item : all) {
                n += matches(item, item, filter[0]) ? 1 : 0;
            }
            counts.put(filter[1], String.valueOf(n));
        }
        counts.put("all", String.valueOf(all.size()));
        String status = r.get("status");
        String search = r.get("search");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> item : all) {
            if ((status.isEmpty() || matches(item, item, status))
                    && Store.text(item.get("project_name")).contains(search)) {
                found.add(item);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", counts);
        data.put("project", BackendServer.page(found, r.get("page"), r.get("page_size")));
        return data;
    }

    /**
     * Status "1" starts a project waiting to start on its real start date; status "2" completes a
     * project under way: check=true only asks, real_end completes it.
     */
    private static Object status(Request r) {
        Map<String, Object> project = project(r, r.get("global_id"));
        member(r, r.get("global_id"));
        if (r.get("status").equals("1")) {
            if (!"0".equals(project.get("status"))) {
                throw new Request.Fail(400, "项目已开工");
            }
            project.put("real_start", r.need("real_start", "请选择实际开工时间"));
            project.put("stage", "P1");
            project.put("status", "1");
            return null;
        }
        if (!r.get("status").equals("2")) {
            throw new Request.Fail(400, "不支持的状态");
        }
        if (!"P1".equals(project.get("stage"))) {
            throw new Request.Fail(400, "项目未在施工中，不能完工");
        }
        if (!r.get("check").equals("true")) {
            String end = r.need("real_end", "请选择实际完工时间");
            if (end.compareTo(Store.text(project.get("real_start"))) < 0) {
                throw new Request.Fail(400, "完工时间不能早于开工时间");
            }
            project.put("real_end", end);
            project.put("stage", "P3");
            project.put("status", "2");
            project.put("real_progress", "100");
        }
        return null;
    }
}
