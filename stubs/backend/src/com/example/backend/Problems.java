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

    private static Map<String, Object> bill(Request r) {
        Map<String, Object> bill = r.store.find("problem_bills", "code", r.get("code"));
        if (bill == null) {
            throw new Request.Fail(400, "单据不存在");
        }
        Projects.member(r, Store.text(bill.get("global_id")));
        return bill;
    }
}
