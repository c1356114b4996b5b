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
        services.put("V3En.ProblemBills.Item", r -> viewed(r, bill(r)));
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
            Inbox.doneJobs(r, "问题提报", "code", Store.text(bill.get("code")));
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
        String code = String.format("WT%03d", r.store.next("problem_bills", "code"));
        bill.put("code", code);
        bill.put("global_id", project.get("global_id"));
        bill.put("created_uid", r.uid());
        bill.put("type", "problem");
        bill.put("status", "2");
        bill.put("problem_status", "1");
        bill.put("main_id", "0");
        bill.put("finished_at", "");
        for (String field : List.of("content", "details", "deadline", "files", "notice_status", "created_at")) {
            bill.put(field, problem.get(field));
        }
        bill.put("user", users);
        bill.put("task_date", day);
        bill.put("process", new ArrayList<>());
        bill.put("track", new LinkedHashMap<>(Map.of("items", new ArrayList<>())));
        r.store.insert("problem_bills", bill);
        for (Object person : (List<?>) users.getOrDefault("main", List.of())) {
            Inbox.addJob(r, Store.text(((Map<?, ?>) person).get("uid")), project, "问题提报", "问题详情", problem.get("content") + " 待处理", "code", code);
        }
        return problem;
    }

    /**
     * The bill with what the viewer may do while it is open: comment; its creator withdraw it and
     * confirm a handling that waits; a person in charge handle it while none waits.
     */
    private static Map<String, Object> viewed(Request r, Map<String, Object> bill) {
        Map<String, Object> data = new LinkedHashMap<>(bill);
        List<String> todo = new ArrayList<>();
        if ("2".equals(bill.get("status")) && !"3".equals(bill.get("problem_status"))) {
            boolean creator = r.uid().equals(Store.text(bill.get("created_uid"))), waiting = false, inCharge = false;
            for (Object step : (List<?>) bill.getOrDefault("process", List.of())) {
                waiting = Store.text(((Map<?, ?>) step).get("confirm_at")).isEmpty();
            }
            Object main = ((Map<?, ?>) bill.getOrDefault("user", Map.of())).get("main");
            for (Object person : main instanceof List ? (List<?>) main : List.of()) {
                inCharge |= r.uid().equals(Store.text(((Map<?, ?>) person).get("uid")));
            }
            todo.addAll(creator ? List.of("RECALL", "COMMENT") : List.of("COMMENT"));
            todo.addAll(creator && waiting ? List.of("CONFIRM") : inCharge && !waiting ? List.of("DOING") : List.of());
        }
        data.put("todo", todo);
        return data;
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
