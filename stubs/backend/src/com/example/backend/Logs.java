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
            Map<String, Object> project = ProjectScreens.byProjectId(r, r.get("project_id"));
            Map<String, Object> log = r.store.find("construction_logs", "project_id", r.get("project_id"), "date", r.get("date"));
            if (log == null) {
                throw new Request.Fail(400, "当日没有施工日志");
            }
            return ProjectScreens.overview(r, project, log);
        });
        services.put("V3En.DailyComment.GetComment", Logs::comments);
        services.put("V3En.DailyComment.Add", r -> {
            Map<String, Object> log = r.store.find("construction_logs", "daily_id", r.need("daily_id", "日志不存在"));
            if (log == null) {
                throw new Request.Fail(400, "日志不存在");
            }
            ProjectScreens.byProjectId(r, Store.text(log.get("project_id")));
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("daily_id", r.get("daily_id"));
            comment.put("parent_id", r.get("ancestor_id").equals("null") ? "" : r.get("ancestor_id"));
            comment.put("username", r.user.get("username"));
            Map<String, Object> replied = r.store.find("daily_comments", "id", r.get("id"), "daily_id", r.get("daily_id"));
            if (replied != null) {
                comment.put("reply_username", replied.get("username"));
            }
            comment.put("content", r.need("content", "请输入评论内容"));
            comment.put("created_at", BackendServer.now());
            return r.store.insert("daily_comments", comment).get("id");
        });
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
