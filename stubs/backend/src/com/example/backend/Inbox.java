package com.example.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's backlog (待办: jobs to do, and those done) and messages.
 */
final class Inbox {
    static void register(Map<String, Service> services) {
        services.put("User.Job.Items", Inbox::jobs);
        services.put("User.Message.Items", Inbox::messages);
        services.put("User.Message.Read", r -> {
            Map<String, Object> message = r.store.find("messages", "id", r.need("message_id", "缺少消息"), "uid", r.uid());
            if (message == null) {
                throw new Request.Fail(400, "消息不存在");
            }
            message.put("read_status", "1");
            return true;
        });
        services.put("User.Message.ReadAll", Inbox::readAll);
        services.put("V3En.Bid.GetMyConEid", r -> Store.text(r.user.get("eid")));
    }

    /** The newest time among the records, which tells a pushed record from one already listed. */
    private static long newest(List<Map<String, Object>> rows) {
        long newest = 0;
        for (Map<String, Object> row : rows) {
            newest = Math.max(newest, Long.parseLong(Store.text(row.get("timestamp"))));
        }
        return newest;
    }

    /** A page of the jobs of one state ("false" to do, "true" done) and type, and the count to do of each type. */
    private static Object jobs(Request r) {
        String project = r.get("global_project_id");
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> job : r.store.where("jobs", "uid", r.uid())) {
            if (project.isEmpty() || project.equals(job.get("global_project_id"))) {
                mine.add(job);
            }
        }
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Integer> toDo = new LinkedHashMap<>();
        for (Map<String, Object> job : mine) {
            String type = Store.text(job.get("type"));
            if ("false".equals(job.get("status"))) {
                toDo.merge(type, 1, Integer::sum);
            }
            if (r.get("job_status").equals(job.get("status")) && (r.get("type").equals("全部") || r.get("type").equals(type))) {
                items.add(job);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("date", LocalDate.now().toString());
        data.put("timestamp", newest(mine));
        data.put("items", BackendServer.page(items, r.get("page"), r.get("perpage")));
        if (r.get("count").equals("true")) {
            List<Map<String, Object>> count = new ArrayList<>();
            toDo.forEach((type, num) -> count.add(Map.of("type", type, "num", String.valueOf(num))));
            data.put("count", count);
        }
        return data;
    }

    /**
     * A page of the user's messages, newest first: of a type ("全部" all), only warnings, of one
     * project (by its number), with a keyword, and no newer than date (later pages); with the
     * count of those unread.
     */
    private static Object messages(Request r) {
        List<Map<String, Object>> mine = r.store.where("messages", "uid", r.uid());
        String project = "";
        if (!r.get("global_project_id").isEmpty()) {
            project = Store.text(ProjectScreens.byProjectId(r, r.get("global_project_id")).get("global_id"));
        }
        List<Map<String, Object>> items = new ArrayList<>();
        int unread = 0;
        for (Map<String, Object> message : mine) {
            if ((r.get("type").equals("全部") || r.get("type").equals(message.get("type")))
                    && (!r.get("warning_status").equals("true") || Boolean.TRUE.equals(message.get("warning")))
                    && (project.isEmpty() || project.equals(message.get("global_project_id")))
                    && Store.text(message.get("title")).contains(r.get("keyword"))
                    && (r.get("date").isEmpty() || Long.parseLong(Store.text(message.get("timestamp"))) <= Long.parseLong(r.get("date")))) {
                items.add(message);
                unread += "0".equals(message.get("read_status")) ? 1 : 0;
            }
        }
        items.sort((a, b) -> Long.compare(Long.parseLong(Store.text(b.get("timestamp"))), Long.parseLong(Store.text(a.get("timestamp")))));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("date", LocalDate.now().toString());
        data.put("timestamp", newest(mine));
        data.put("unread", unread);
        data.put("items", BackendServer.page(items, r.get("page"), r.get("perpage")));
        return data;
    }

    /** Marks read the user's messages sent up to the time given (yyyy-MM-dd HH：mm：ss). */
    private static Object readAll(Request r) {
        long until;
        try {
            until = new SimpleDateFormat("yyyy-MM-dd HH：mm：ss").parse(r.need("date", "缺少时间")).getTime() + 999;
        } catch (ParseException e) {
            throw new Request.Fail(400, "时间格式错误");
        }
        for (Map<String, Object> message : r.store.where("messages", "uid", r.uid())) {
            if (Long.parseLong(Store.text(message.get("timestamp"))) <= until) {
                message.put("read_status", "1");
            }
        }
        return true;
    }
}
