package com.example.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Construction logs (施工日志) and their comments.
 */
final class Logs {
    static void register(Map<String, Service> services) {
        services.put("V3En.Construction.GetReportDetail", r -> {
            ProjectScreens.byProjectId(r, r.get("project_id"));
            Map<String, Object> log = r.store.find("construction_logs", "project_id", r.get("project_id"), "date", r.get("date"));
            if (log == null) {
                throw new Request.Fail(400, "当日没有施工日志");
            }
            return log;
        });
        services.put("V3En.DailyComment.GetComment", Logs::comments);
    }

    /** The log's comments, each with its replies as children. */
    private static Object comments(Request r) {
        List<Map<String, Object>> top = new ArrayList<>();
        for (Map<String, Object> comment : r.store.where("daily_comments", "daily_id", r.get("daily_id"), "parent_id", "")) {
            Map<String, Object> item = new LinkedHashMap<>(comment);
            item.put("children", r.store.where("daily_comments", "daily_id", r.get("daily_id"),
                    "parent_id", Store.text(comment.get("id"))));
            top.add(item);
        }
        return top;
    }
}
