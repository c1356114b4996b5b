package com.example.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reported problems and rectifications (问题提报, 销项整改). Status "2" is open, "3" withdrawn.
 */
final class Problems {
    static void register(Map<String, Service> services) {
        services.put("V3En.ProblemBills.Item", r -> bill(r));
        services.put("V3En.ProblemBills.Comment", Problems::comment);
        services.put("V3En.ProblemBills.ChangeStatus", r -> {
            Map<String, Object> bill = bill(r);
            if (!r.get("status").equals("1")) {
                throw new Request.Fail(400, "不支持的操作");
            }
            if (!r.uid().equals(Store.text(bill.get("created_uid"))) || !"2".equals(bill.get("status"))) {
                throw new Request.Fail(400, "当前不能撤回");
            }
            bill.put("status", "3");
            bill.put("todo", new ArrayList<>());
            return null;
        });
    }

    /** A comment on the bill's track, or a reply under the comment that holds the one replied to. */
    @SuppressWarnings("unchecked")
    private static Object comment(Request r) {
        Map<String, Object> bill = bill(r);
        Map<String, Object> track = (Map<String, Object>) bill.computeIfAbsent("track", k -> new LinkedHashMap<>(Map.of("items", new ArrayList<>())));
        List<Object> items = new ArrayList<>((List<?>) track.getOrDefault("items", List.of()));
        Map<String, Object> comment = new LinkedHashMap<>();
        int count = 0;
        for (Object item : items) {
            count += 1 + ((List<?>) ((Map<String, Object>) item).getOrDefault("children", List.of())).size();
        }
        comment.put("id", String.valueOf(count + 1));
        comment.put("username", r.user.get("username"));
        comment.put("content", r.need("content", "请输入评论内容"));
        comment.put("created_at", BackendServer.now());
        for (int i = 0; i < items.size(); i++) {
            Map<String, Object> top = new LinkedHashMap<>((Map<String, Object>) items.get(i));
            List<Object> children = new ArrayList<>((List<?>) top.getOrDefault("children", List.of()));
            List<Object> thread = new ArrayList<>(children);
            thread.add(0, top);
            for (Object reply : thread) {
                if (!r.get("id").isEmpty() && r.get("id").equals(((Map<?, ?>) reply).get("id")) && !comment.containsKey("reply_username")) {
                    comment.put("reply_username", ((Map<?, ?>) reply).get("username"));
                    children.add(comment);
                    top.put("children", children);
                    items.set(i, top);
                }
            }
        }
        if (!comment.containsKey("reply_username")) {
            comment.put("children", new ArrayList<>());
            items.add(comment);
        }
        track.put("items", items);
        return comment.get("id");
    }

    /**
     * A problem reported with a day's log: it is filed as a bill, open (2), for its people in
     * charge, who each get a job; gives the problem as the log keeps it.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> file(Request r, Map<String, Object> project, String day, Map<String, Object> reported) {
        Map<String, Object> problem = new LinkedHashMap<>(reported);
        String deadline = Store.text(problem.get("deadline"));
        problem.put("deadline", deadline.length() == 16 ? deadline + ":00" : deadline);
        Map<String, Object> users = new LinkedHashMap<>((Map<String, Object>) problem.getOrDefault("users", Map.of()));
        users.put("create", List.of(Map.of("uid", r.uid(), "username", r.user.get("username"))));
        problem.put("users", users);
        problem.put("created_at", BackendServer.now());
        Map<String, Object> bill = new LinkedHashMap<>();
        String code = String.format("WT%03d", r.store.table("problem_bills").size() + 1);
        bill.put("code", code);
        bill.put("global_id", project.get("global_id"));
        bill.put("created_uid", r.uid());
        bill.put("type", "problem");
        bill.put("status", "2");
        bill.put("problem_status", "1");
        for (String field : List.of("content", "details", "deadline", "files", "notice_status", "created_at")) {
            bill.put(field, problem.get(field));
        }
        bill.put("user", users);
        bill.put("task_date", day);
        bill.put("process", new ArrayList<>());
        bill.put("todo", new ArrayList<>(List.of("COMMENT")));
        bill.put("track", new LinkedHashMap<>(Map.of("items", new ArrayList<>())));
        r.store.insert("problem_bills", bill);
        for (Object person : (List<?>) users.getOrDefault("main", List.of())) {
            Inbox.addJob(r, Store.text(((Map<?, ?>) person).get("uid")), project, "问题提报", "问题详情", problem.get("content") + " 待处理", "code", code);
        }
        return problem;
    }

    private static Map<String, Object> bill(Request r) {
        Map<String, Object> bill = r.store.find("problem_bills", "code", r.get("code"));
        if (bill == null) {
            throw new Request.Fail(400, "单据不存在");
        }
        Projects.member(r, Store.text(bill.get("global_id")));
        return bill;
    }
}
