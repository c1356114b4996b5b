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

    /**
     * A job of a kind (its backlog tab) for a user in a project, with the fields its screen is
     * opened by, given as key, value, ...; pushed to the user as job.create.
     */
    static void addJob(Request r, String uid, Map<String, Object> project, String type, String redirect, String title, String... keyValues) {
        Map<String, Object> job = record(project, uid, title, redirect, keyValues);
        job.put("type", type);
        job.put("status", "false");
        job.put("timestamp", System.currentTimeMillis() / 1000);
        r.store.insert("jobs", job);
        push(r, job, "job.create", job.get("timestamp"));
    }

    /** A project message for a user, pushed as message.create. */
    static void addMessage(Request r, String uid, Map<String, Object> project, String redirect, String title, String... keyValues) {
        Map<String, Object> message = record(project, uid, title, redirect, keyValues);
        message.put("type", "项目");
        message.put("warning", false);
        message.put("read_status", "0");
        message.put("timestamp", System.currentTimeMillis());
        r.store.insert("messages", message);
        push(r, message, "message.create", message.get("timestamp"));
    }

    /** The pending jobs of a kind whose field has the value are done; each user hears job.done. */
    static void doneJobs(Request r, String type, String key, String value) {
        for (Map<String, Object> job : r.store.where("jobs", "type", type, key, value, "status", "false")) {
            job.put("status", "true");
            job.put("timestamp", System.currentTimeMillis() / 1000);
            push(r, job, "job.done", job.get("timestamp"));
        }
    }

    private static Map<String, Object> record(Map<String, Object> project, String uid, String title, String redirect, String... keyValues) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("uid", uid);
        record.put("global_project_id", project.get("global_id"));
        record.put("project_id", project.get("project_id"));
        record.put("project_name", project.get("project_name"));
        record.put("title", title);
        record.put("redirect", redirect);
        record.put("created_at", BackendServer.now());
        for (int i = 0; i < keyValues.length; i += 2) {
            record.put(keyValues[i], keyValues[i + 1]);
        }
        return record;
    }

    /** A pushed event about a record: its kind, its id, its time and its project. */
    private static void push(Request r, Map<String, Object> record, String event, Object timestamp) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("event", event);
        message.put("type", record.get("type"));
        message.put("code", Store.text(record.get("id")));
        message.put("timestamp", timestamp);
        message.put("params", Json.write(Map.of("global_project_id", Store.text(record.get("global_project_id")))));
        r.server.push(Store.text(record.get("uid")), message);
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
        push(r, Map.of("uid", r.uid(), "type", "", "id", ""), "message.clean", System.currentTimeMillis());
        return true;
    }
}
