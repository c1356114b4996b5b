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
        services.put("Task.Change.ChangeStatus", Changes::changeStatus);
        services.put("Task.Change.Confirm", Changes::confirm);
        services.put("Task.Change.GetTypeList", r -> r.store.table("change_types"));
        services.put("V3En.Project.GetEnterpriseItems", r -> {
            Projects.member(r, r.get("global_id"));
            List<Map<String, Object>> units = new ArrayList<>();
            for (Map<String, Object> partner : r.store.where("partners", "global_id", r.get("global_id"), "type", "2")) {
                units.add(Map.of("eid", partner.get("partner_eid"), "name", partner.get("name")));
            }
            return units;
        });
        services.put("Flow.Change.DefaultUser", Changes::defaultUser);
        services.put("Task.Settlement.ChangeSwitch", r -> {
            Map<String, Object> project = Projects.project(r, r.get("global_id"));
            Projects.member(r, r.get("global_id"));
            return Map.of("status", project.getOrDefault("settlement_status", "1"), "msg", project.getOrDefault("settlement_msg", ""));
        });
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
        Map<String, Object> creator = r.store.find("users", "uid", Store.text(change.get("created_uid")));
        data.put("ratio", project.getOrDefault("change_ratio", 0));
        data.put("project_name", project.get("project_name"));
        data.put("created_name", creator == null ? "" : creator.get("username"));
        data.put("ps", "true");
        Object next = change.getOrDefault("next_user", Map.of());
        data.put("approver", ((Map<?, ?>) next).isEmpty() ? List.of() : List.of(next));
        data.put("user", Map.of("approver", data.get("approver")));
        data.put("todo", todo(r, change));
        return data;
    }

    /** What the user may do with the change in its state: its creator, its approver, its participants. */
    private static List<String> todo(Request r, Map<String, Object> change) {
        boolean mine = r.uid().equals(Store.text(change.get("created_uid")));
        String status = Store.text(change.get("status"));
        List<String> todo = new ArrayList<>();
        if (mine && status.equals("待审批")) {
            todo.add("RECALL");
        } else if (mine && (status.equals("待提交") || status.equals("已撤回"))) {
            todo.add("EDIT");
            todo.add("DELETE");
        } else if (mine && status.equals("变更生效")) {
            todo.add("ADJUST");
        }
        if (status.equals("待审批") && r.uid().equals(Store.text(((Map<?, ?>) change.getOrDefault("next_user", Map.of())).get("uid")))) {
            todo.add("AUDIT");
        }
        if (status.equals("待确认") && ((List<?>) change.getOrDefault("participants", List.of())).contains(r.uid())) {
            todo.add("CONFIRM");
        }
        return todo;
    }

    /** A change sent for approval: a job and a message for its approver, the earlier job done. */
    private static void awaitApprover(Request r, Map<String, Object> change, Map<String, Object> project) {
        String code = Store.text(change.get("code")), approver = Store.text(((Map<?, ?>) change.get("next_user")).get("uid"));
        Inbox.doneJobs(r, "变更洽商", "code", code);
        if ("待审批".equals(change.get("status"))) {
            Inbox.addJob(r, approver, project, "变更洽商", "变更详情", change.get("reason") + " 待您审批", "code", code);
            Inbox.addMessage(r, approver, project, "变更洽商详情", project.get("project_name") + " 变更" + code + "待您审批", "code", code);
        }
    }

    /** Its creator recalls a change waiting for approval (1), or deletes one not in force (2). */
    private static Object changeStatus(Request r) {
        String status = Store.text(change(r, r.get("code")).get("status"));
        Map<String, Object> change = r.store.find("changes", "code", r.get("code"));
        if (!r.uid().equals(Store.text(change.get("created_uid")))) {
            throw new Request.Fail(403, "只有发起人可以操作");
        }
        if (r.get("status").equals("1") && status.equals("待审批")) {
            change.put("status", "已撤回");
            change.put("next_user", Map.of());
        } else if (r.get("status").equals("2") && (status.equals("待提交") || status.equals("已撤回"))) {
            r.store.delete("changes", change);
        } else {
            throw new Request.Fail(400, "当前状态不能操作");
        }
        Inbox.doneJobs(r, "变更洽商", "code", r.get("code"));
        return null;
    }

    /** Who approves by default: the project's manager, or else another of its people. */
    private static Object defaultUser(Request r) {
        Projects.member(r, r.get("global_id"));
        Map<String, Object> chosen = null;
        for (Map<String, Object> member : r.store.where("project_members", "global_id", r.get("global_id"))) {
            if (!r.uid().equals(member.get("uid")) && (chosen == null || ((List<?>) member.getOrDefault("position", List.of())).contains("项目经理"))) {
                chosen = member;
            }
        }
        if (chosen == null) {
            return Map.of();
        }
        Map<String, Object> user = r.store.find("users", "uid", Store.text(chosen.get("uid")));
        return Map.of("uid", user.get("uid"), "nickname", user.get("username"), "eid", user.get("eid"));
    }

    /** A participant confirms a change waiting for confirmation: it comes into force. */
    private static Object confirm(Request r) {
        if (!((List<?>) change(r, r.get("code")).get("todo")).contains("CONFIRM")) {
            throw new Request.Fail(403, "您不能确认该变更");
        }
        r.store.find("changes", "code", r.get("code")).put("status", "变更生效");
        return null;
    }

    /** The details' total at the raised price: each line's unit price × (100 + ratio) / 100 × quantity. */
    private static String money(double value) {
        return String.format("%.2f", value);
    }

    /** The details sent under the field: none is refused. */
    private static List<?> parts(Request r, String field) {
        List<?> parts = (List<?>) Json.parse(r.need(field, "请添加变更（洽商）明细"));
        if (parts.isEmpty()) {
            throw new Request.Fail(400, "请添加变更（洽商）明细");
        }
        return parts;
    }

    /** The details sent: content of the first as the change's description, and their total. */
    private static void details(Map<String, Object> change, List<?> parts, Object ratio) {
        double raise = (100 + Double.parseDouble(Store.text(ratio))) / 100, all = 0, allBase = 0;
        List<Object> before = new ArrayList<>((List<?>) change.getOrDefault("change_other", List.of()));
        List<Object> other = new ArrayList<>();
        for (int i = 0; i < parts.size(); i++) {
            Map<String, Object> part = new LinkedHashMap<>((Map<String, Object>) parts.get(i));
            if (Store.text(part.get("id")).isEmpty()) {
                part.put("id", change.get("code") + "-" + (i + 1));
            }
            double total = 0;
            List<Object> costs = new ArrayList<>();
            Object lines = part.get("cost");
            for (Object line : lines == null ? List.of() : (List<?>) lines) {
                Map<String, Object> cost = new LinkedHashMap<>((Map<String, Object>) line);
                String price = Store.text(cost.get("price")), quantity = Store.text(cost.get("quantity"));
                double base = price.isEmpty() || quantity.isEmpty() ? 0 : Double.parseDouble(price) * Double.parseDouble(quantity);
                cost.put("price2", price);
                cost.put("total2", money(base));
                cost.put("price", price.isEmpty() ? "" : money(Double.parseDouble(price) * raise));
                cost.put("total", money(base * raise));
                costs.add(cost);
                total += base;
            }
            part.put("cost", costs);
            part.put("total", money(total * raise));
            all += total * raise;
            allBase += total;
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("after", part);
            for (Object old : before) {
                Object kept = ((Map<?, ?>) old).get("after");
                if (kept != null && Store.text(((Map<?, ?>) kept).get("id")).equals(part.get("id"))) {
                    entry.put("before", kept);
                }
            }
            other.add(entry);
        }
        change.put("change_other", other);
        change.put("desc", ((Map<?, ?>) parts.get(0)).get("content"));
        change.put("content", change.get("desc"));
        change.put("total", money(all));
        change.put("total2", money(allBase));
        change.put("price", change.get("total"));
        change.put("price2", change.get("total2"));
    }

    /** The effect on the schedule: its kind as the app codes it (1 正常, 2 提前, 3 延期), the days and what is said of it. */
    private static void affect(Request r, Map<String, Object> change) {
        Map<String, Object> after = new LinkedHashMap<>();
        after.put("status", r.get("affect"));
        after.put("content", r.get("affect_desc"));
        after.put("days", Math.abs(Integer.parseInt(r.get("days").isEmpty() ? "0" : r.get("days"))));
        change.put("change_affect", Map.of("after", after));
        change.put("days", r.get("days").isEmpty() ? "0" : r.get("days"));
    }

    /** The next change code: past every code given so far, a deleted change's too. */
    private static String nextCode(Request r) {
        return String.format("BG%03d", r.store.next("changes", "code"));
    }

    /** A new change, or one not yet released edited; released ("1") it waits for its approver. */
    private static Object save(Request r) {
        String globalId = r.get("global_id");
        Map<String, Object> project = Projects.project(r, globalId);
        Projects.member(r, globalId);
        String reason = r.need("reason", "请选择变更类型");
        List<?> parts = parts(r, "parts");
        Map<String, Object> change = r.store.find("changes", "code", r.get("code"));
        if (change == null) {
            change = new LinkedHashMap<>();
            change.put("code", nextCode(r));
            change.put("global_id", globalId);
            change.put("created_uid", r.uid());
            change.put("participants", new ArrayList<>());
            change.put("created_at", BackendServer.now());
            r.store.insert("changes", change);
        }
        change.put("reason", reason);
        change.put("name", reason);
        Map<String, Object> unit = r.store.find("enterprises", "eid", r.get("build_eid"));
        change.put("build_eid", r.get("build_eid"));
        change.put("build_name", unit == null ? "" : unit.get("enterprise_name"));
        affect(r, change);
        details(change, parts, project.getOrDefault("change_ratio", 0));
        List<?> users = (List<?>) Json.parse(r.get("users").isEmpty() ? "[]" : r.get("users"));
        Map<?, ?> approver = users.isEmpty() ? Map.of() : (Map<?, ?>) users.get(0);
        change.put("next_user", approver.isEmpty() ? Map.of() : Map.of("uid", approver.get("uid"), "username", approver.get("name"), "eid", approver.get("eid")));
        change.put("status", !"2".equals(r.get("release")) ? "待提交" : approver.isEmpty() ? "变更生效" : "待审批");
        change.put("updated_at", BackendServer.now());
        awaitApprover(r, change, project);
        return Map.of("code", change.get("code"));
    }

    /** New details for a change in force; with a next approver it waits for them again. */
    private static Object adjust(Request r) {
        Map<String, Object> change = r.store.find("changes", "code", r.need("code", "变更（洽商）不存在"));
        Map<String, Object> data = change(r, Store.text(change == null ? "" : change.get("code")));
        details(change, parts(r, "parts"), data.get("ratio"));
        if (!r.get("affect").isEmpty()) {
            affect(r, change);
        }
        if (!r.get("next_uid").isEmpty()) {
            Map<String, Object> user = r.store.find("users", "uid", r.get("next_uid"));
            change.put("next_user", Map.of("uid", r.get("next_uid"), "username", user == null ? "" : user.get("username")));
            change.put("status", "待审批");
            awaitApprover(r, change, Projects.project(r, Store.text(change.get("global_id"))));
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
        details(change, parts(r, "change_other"), data.get("ratio"));
        List<Object> audit = new ArrayList<>((List<?>) change.getOrDefault("audit", List.of()));
        audit.add(Map.of("uid", r.uid(), "username", r.user.get("username"), "result", r.get("result"), "opinion", r.get("opinion")));
        change.put("audit", audit);
        change.put("status", r.get("result").equals("1") ? "变更生效" : "变更拒绝");
        change.put("updated_at", BackendServer.now());
        change.put("next_user", Map.of());
        Inbox.doneJobs(r, "变更洽商", "code", Store.text(change.get("code")));
        return null;
    }

    /** The change's confirmation sheet as a workbook: the bill, then each detail's cost lines. */
    private static Object export(Request r) {
        Map<String, Object> change = change(r, r.get("code"));
        List<List<String>> rows = new ArrayList<>();
        rows.add(List.of("单据编号", Store.text(change.get("code")), "变更原因", Store.text(change.get("reason")), "状态", Store.text(change.get("status"))));
        rows.add(List.of("明细", "名称", "单位", "数量", "单价"));
        for (Object entry : (List<?>) change.getOrDefault("change_other", List.of())) {
            Object part = ((Map<?, ?>) entry).get("after");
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
        String creator = r.get("created_uid"), keyword = r.get("keyword");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> change : r.store.where("changes", "global_id", globalId)) {
            if ((creator.isEmpty() || creator.equals(Store.text(change.get("created_uid")))) && matches(r, change, r.get("status"), r.get("type"))
                    && (Store.text(change.get("code")) + Store.text(change.get("reason")) + Store.text(change.get("content"))).contains(keyword)) {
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
