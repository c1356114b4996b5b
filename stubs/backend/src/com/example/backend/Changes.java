package com.example.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Changes (变更/洽商) of a project.
 */
final class Changes {
    static void register(Map<String, Service> services) {
        services.put("Task.Change.Collect", Changes::collect);
        services.put("Task.Change.Items", Changes::items);
        services.put("Task.Change.GetConfig", r -> {
            Map<String, Object> project = Projects.project(r, r.get("global_id"));
            Projects.member(r, r.get("global_id"));
            return Map.of("ratio", project.getOrDefault("change_ratio", 0));
        });
        services.put("Task.Change.Item", r -> change(r, r.get("code")));
        services.put("Task.Change.CreateOrUpdate", Changes::save);
        services.put("Task.Change.Adjust", Changes::adjust);
        services.put("Flow.Change.Approve", Changes::approve);
        services.put("Task.Change.Export", Changes::export);
    }

    /** Does the change pass the filters: status names joined by commas, "1" mine, "2" joined? */
    static boolean matches(Request r, Map<String, Object> change, String statuses, String types) {
        if (!statuses.isEmpty() && !Arrays.asList(statuses.split(",")).contains(Store.text(change.get("status")))) {
            return false;
        }
        if (types.isEmpty()) {
            return true;
        }
        List<String> wanted = Arrays.asList(types.split(","));
        boolean mine = r.uid().equals(Store.text(change.get("created_uid")));
        boolean joined = ((List<?>) change.getOrDefault("participants", List.of())).contains(r.uid());
        return (wanted.contains("1") && mine) || (wanted.contains("2") && joined);
    }

    /** A change of a project the user is in, with the project's ratio of raised prices. */
    static Map<String, Object> change(Request r, String code) {
        Map<String, Object> change = r.store.find("changes", "code", code);
        if (change == null) {
            throw new Request.Fail(400, "变更（洽商）不存在");
        }
        Map<String, Object> project = Projects.project(r, Store.text(change.get("global_id")));
        Projects.member(r, Store.text(change.get("global_id")));
        Map<String, Object> data = new LinkedHashMap<>(change);
        data.put("ratio", project.getOrDefault("change_ratio", 0));
        return data;
    }

    /** The details' total at the raised price: each line's unit price × (100 + ratio) / 100 × quantity. */
    private static String total(List<?> parts, Object ratio) {
        double total = 0;
        for (Object part : parts) {
            Object costs = ((Map<?, ?>) part).get("cost");
            for (Object cost : costs == null ? List.of() : (List<?>) costs) {
                String price = Store.text(((Map<?, ?>) cost).get("price")), quantity = Store.text(((Map<?, ?>) cost).get("quantity"));
                if (!price.isEmpty() && !quantity.isEmpty()) {
                    total += Double.parseDouble(price) * (100 + Double.parseDouble(Store.text(ratio))) / 100 * Double.parseDouble(quantity);
                }
            }
        }
        return String.format("%.2f", total);
    }

    /** The details sent: content of the first as the change's description, and their total. */
    private static void details(Map<String, Object> change, List<?> parts, Object ratio) {
        if (parts.isEmpty()) {
            throw new Request.Fail(400, "请添加变更（洽商）明细");
        }
        change.put("change_other", parts);
        change.put("desc", ((Map<?, ?>) parts.get(0)).get("content"));
        change.put("total", total(parts, ratio));
        change.put("price", change.get("total"));
    }

    /** A new change, or one not yet released edited; released ("1") it waits for its approver. */
    private static Object save(Request r) {
        String globalId = r.get("global_id");
        Map<String, Object> project = Projects.project(r, globalId);
        Projects.member(r, globalId);
        String reason = r.need("reason", "请填写变更（洽商）原因");
        Map<String, Object> change = r.store.find("changes", "code", r.get("code"));
        if (change == null) {
            change = new LinkedHashMap<>();
            change.put("code", String.format("BG%03d", r.store.table("changes").size() + 1));
            change.put("global_id", globalId);
            change.put("created_uid", r.uid());
            change.put("participants", new ArrayList<>());
            change.put("days", r.get("days").isEmpty() ? "0" : r.get("days"));
            r.store.insert("changes", change);
        }
        change.put("reason", reason);
        change.put("name", reason);
        details(change, (List<?>) Json.parse(r.need("parts", "请添加变更（洽商）明细")), project.getOrDefault("change_ratio", 0));
        List<?> users = (List<?>) Json.parse(r.get("users").isEmpty() ? "[]" : r.get("users"));
        Map<?, ?> approver = users.isEmpty() ? Map.of() : (Map<?, ?>) users.get(0);
        change.put("next_user", approver.isEmpty() ? Map.of() : Map.of("uid", approver.get("uid"), "username", approver.get("name")));
        change.put("status", !"1".equals(r.get("release")) ? "待提交" : approver.isEmpty() ? "变更生效" : "待审批");
        return Map.of("code", change.get("code"));
    }

    /** New details for a change in force; with a next approver it waits for them again. */
    private static Object adjust(Request r) {
        Map<String, Object> change = r.store.find("changes", "code", r.need("code", "变更（洽商）不存在"));
        Map<String, Object> data = change(r, Store.text(change == null ? "" : change.get("code")));
        details(change, (List<?>) Json.parse(r.need("parts", "请添加变更（洽商）明细")), data.get("ratio"));
        if (!r.get("next_uid").isEmpty()) {
            Map<String, Object> user = r.store.find("users", "uid", r.get("next_uid"));
            change.put("next_user", Map.of("uid", r.get("next_uid"), "username", user == null ? "" : user.get("username")));
            change.put("status", "待审批");
        }
        return null;
    }

    /** The approver passes (1) or turns back (2) the change, with the details as they corrected them. */
    private static Object approve(Request r) {
        Map<String, Object> data = change(r, r.get("code"));
        Map<String, Object> change = r.store.find("changes", "code", r.get("code"));
        if (!"待审批".equals(change.get("status")) || !r.uid().equals(Store.text(((Map<?, ?>) change.get("next_user")).get("uid")))) {
            throw new Request.Fail(403, "您不是当前审批人");
        }
        details(change, (List<?>) Json.parse(r.need("change_other", "请添加变更（洽商）明细")), data.get("ratio"));
        List<Object> audit = new ArrayList<>((List<?>) change.getOrDefault("audit", List.of()));
        audit.add(Map.of("uid", r.uid(), "username", r.user.get("username"), "result", r.get("result"), "opinion", r.get("opinion")));
        change.put("audit", audit);
        change.put("status", r.get("result").equals("1") ? "变更生效" : "已驳回");
        change.put("next_user", Map.of());
        return null;
    }

    /** The change's confirmation sheet as a workbook: the bill, then each detail's cost lines. */
    private static Object export(Request r) {
        Map<String, Object> change = change(r, r.get("code"));
        List<List<String>> rows = new ArrayList<>();
        rows.add(List.of("单据编号", Store.text(change.get("code")), "变更原因", Store.text(change.get("reason")), "状态", Store.text(change.get("status"))));
        rows.add(List.of("明细", "名称", "单位", "数量", "单价"));
        for (Object part : (List<?>) change.getOrDefault("change_other", List.of())) {
            Object costs = ((Map<?, ?>) part).get("cost");
            for (Object cost : costs == null ? List.of() : (List<?>) costs) {
                Map<?, ?> line = (Map<?, ?>) cost;
                rows.add(List.of(Store.text(((Map<?, ?>) part).get("content")), Store.text(line.get("name")), Store.text(line.get("unit")),
                        Store.text(line.get("quantity")), Store.text(line.get("price"))));
            }
        }
        rows.add(List.of("合计", Store.text(change.get("total"))));
        try {
            return Map.of("url", r.server.keep("export/" + change.get("code") + ".xlsx", Workbook.of(rows)));
        } catch (java.io.IOException e) {
            throw new Request.Fail(500, "导出失败");
        }
    }

    /** A project's changes, only those one contractor created when created_uid is given. */
    private static Object items(Request r) {
        String globalId = r.get("global_id");
        Projects.member(r, globalId);
        String creator = r.get("created_uid");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> change : r.store.where("changes", "global_id", globalId)) {
            if (creator.isEmpty() || creator.equals(Store.text(change.get("created_uid")))) {
                items.add(change);
            }
        }
        return Map.of("items", items);
    }

    private static Object collect(Request r) {
        String globalId = r.get("global_id");
        Map<String, Object> project = Projects.project(r, globalId);
        Projects.member(r, globalId);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> change : r.store.where("changes", "global_id", globalId)) {
            if (matches(r, change, r.get("status"), r.get("type"))) {
                items.add(change);
            }
        }
        Map<String, Object> rate = new LinkedHashMap<>();
        rate.put("rate", project.get("tax_rate"));
        rate.put("rate2", project.get("tax_rate2"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rate", rate);
        data.put("items", items);
        return data;
    }
}
