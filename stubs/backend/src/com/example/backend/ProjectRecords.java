package com.example.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A project's records shown on its own screens: settlements, completion confirmations,
 * evaluations of its partners and its panoramas.
 */
final class ProjectRecords {
    static void register(Map<String, Service> services) {
        services.put("Task.Settlement.Items", r -> {
            Projects.member(r, r.get("global_id"));
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> settlement : r.store.where("settlements", "global_id", r.get("global_id"), "kind", r.get("kind"))) {
                items.add(settlement(r, settlement));
            }
            return items;
        });
        services.put("Task.Settlement.Item", r -> settlement(r, owned(r, "settlements", r.get("code"))));
        services.put("V3Tj.CompletedBills.ApplyDetail", r -> owned(r, "completed_bills", r.get("code")));
        services.put("V3Tj.CompletedBills.List", ProjectRecords::acceptances);
        services.put("V3Tj.CompletedBills.ComplectedVerify", r -> {
            Projects.member(r, r.get("global_id"));
            Map<String, Object> bill = r.store.find("completed_bills", "global_id", r.get("global_id"), "type", "2", "status", "2");
            if (bill == null) {
                throw new Request.Fail(400, "暂无待提交的竣工验收");
            }
            return bill.get("code");
        });
        services.put("Task.Material.Item", r -> owned(r, "material_controls", r.get("code")));
        services.put("V3Tj.CheckAcceptBills.Detail", ProjectRecords::acceptBill);
        services.put("V3Tj.CheckAcceptBills.Apply", r -> acceptState(r, "1", "2", "申请验收"));
        services.put("V3Tj.CheckAcceptBills.Revoke", r -> acceptState(r, "2", "1", "撤回申请"));
        services.put("V3Tj.CheckAcceptBills.Check", ProjectRecords::check);
        services.put("V3En.QualityInspect.Detail", r -> {
            Projects.member(r, r.get("global_id"));
            Map<String, Object> inspect = r.store.find("quality_inspects", "global_id", r.get("global_id"), "main_id", r.get("main_id"));
            if (inspect == null) {
                throw new Request.Fail(400, "验收单不存在");
            }
            return inspect;
        });
        services.put("V3En.Evaluate.Items", r -> {
            Projects.member(r, r.get("global_id"));
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> partner : r.store.where("partners", "global_id", r.get("global_id"), "type", r.get("type"))) {
                items.add(scored(r, partner));
            }
            return items;
        });
        services.put("V3En.Evaluate.Detail", ProjectRecords::evaluation);
        services.put("V3En.Evaluate.Add", ProjectRecords::evaluate);
        services.put("Enterprise.ProjectPano.GetPanoAll", ProjectRecords::panoramas);
        services.put("Enterprise.ProjectPano.GetPanoStatus", r -> {
            Map<String, Object> pano = panorama(r);
            return Map.of("status", pano.get("status"));
        });
        services.put("Enterprise.ProjectPano.GetPanoHotspot", r -> {
            panorama(r);
            Map<String, Object> spot = r.store.find("pano_hotspots", "mid", r.get("mid"), "id", r.get("id"));
            if (spot == null) {
                throw new Request.Fail(400, "热点不存在");
            }
            return Map.of("items", spot);
        });
        services.put("Tj.Url.Shorten", r -> Map.of("short_url", r.server.shorten(r.need("url", "缺少链接"))));
    }

    /** A project's acceptance records of one status ("" all), and the count of each status. */
    private static Object acceptances(Request r) {
        Projects.member(r, r.get("global_id"));
        List<Map<String, Object>> all = r.store.where("completed_bills", "global_id", r.get("global_id"));
        List<Map<String, Object>> items = new ArrayList<>();
        List<Map<String, Object>> count = new ArrayList<>();
        for (String status : List.of("", "1", "2", "4")) {
            int n = 0;
            for (Map<String, Object> bill : all) {
                if (status.isEmpty() || status.equals(bill.get("status"))) {
                    n++;
                    if (status.equals(r.get("status"))) {
                        items.add(bill);
                    }
                }
            }
            count.add(Map.of("status", status, "count", n));
        }
        return Map.of("items", items, "count", count);
    }

    private static Map<String, Object> acceptBill(Request r) {
        ProjectScreens.byProjectId(r, r.get("project_id"));
        Map<String, Object> bill = r.store.find("check_accept_bills", "project_id", r.get("project_id"), "main_id", r.get("main_id"));
        if (bill == null) {
            throw new Request.Fail(400, "验收单不存在");
        }
        return bill;
    }

    /** One of the bill's workers moves it from one state to the next (1 未申请, 2 审核中), noted in its flow; its job is done, and applying gives its managers one and a message. */
    private static Object acceptState(Request r, String from, String to, String what) {
        Map<String, Object> bill = acceptBill(r);
        Map<String, Object> base = (Map<String, Object>) bill.get("base");
        if (!listed(r, base, "workers_list") || !from.equals(base.get("status"))) {
            throw new Request.Fail(400, "当前状态不能" + what);
        }
        base.put("status", to);
        Map<String, Object> project = ProjectScreens.byProjectId(r, r.get("project_id"));
        Inbox.doneJobs(r, "过程验收", "main_id", r.get("main_id"));
        for (Object manager : to.equals("2") ? (List<?>) base.getOrDefault("pmmanager_list", List.of()) : List.of()) {
            Inbox.addJob(r, Store.text(((Map<?, ?>) manager).get("uid")), project, "过程验收", "新过程验收详情",
                    base.get("name") + " 待您验收", "main_id", r.get("main_id"));
            Inbox.addMessage(r, Store.text(((Map<?, ?>) manager).get("uid")), project, "新过程验收详情", base.get("name") + " 已申请验收", "main_id", r.get("main_id"));
        }
        List<Object> flow = new ArrayList<>((List<?>) bill.getOrDefault("flow", List.of()));
        flow.add(Map.of("username", r.user.get("username"), "content", what, "created_at", BackendServer.now()));
        bill.put("flow", flow);
        return null;
    }

    /**
     * A settlement with its project and the date its completion acceptance passed, and for a
     * subcontract its contract's amount, the deductions against the contract, the contractor's
     * changes in force, its retention and what the contract's payments paid of it.
     */
    private static Map<String, Object> settlement(Request r, Map<String, Object> settlement) {
        Map<String, Object> data = new LinkedHashMap<>(settlement);
        String globalId = Store.text(data.get("global_id"));
        Map<String, Object> project = Projects.project(r, globalId);
        data.put("project_name", project.get("project_name"));
        data.put("area", project.get("project_volume"));
        data.put("global_project_id", globalId);
        Map<String, Object> contract = r.store.find("contracts", "id", Store.text(data.get("settlement_contract_id")));
        if (contract != null) {
            data.put("contract_amount", contract.get("amount"));
            String contractId = Store.text(contract.get("id"));
            data.put("detuction_amount", Ledgers.sum(r.store.where("deductions", "contract_id", contractId), "amount").toPlainString());
            data.put("other", List.of(Map.of("name", "变更(洽商)", "amount", Ledgers.sum(r.store.where("changes", "global_id", globalId,
                    "created_uid", Store.text(data.get("constructor_uid")), "status", "变更生效"), "total").toPlainString())));
            java.math.BigDecimal amount = new java.math.BigDecimal(Store.text(data.get("settlement_amount")));
            java.math.BigDecimal paid = Ledgers.sum(r.store.where("contract_payments", "contract_id", contractId), "real_paid_amount");
            data.put("retention_money", amount.multiply(new java.math.BigDecimal(Store.text(data.get("retention_rate")))).movePointLeft(2).toPlainString());
            data.put("payment_amount", paid.toPlainString());
            data.put("payment_rate", paid.movePointRight(2).divide(amount, 2, java.math.RoundingMode.HALF_UP).toPlainString());
            data.put("nopayment_amount", amount.subtract(paid).toPlainString());
        }
        String checked = "";
        for (Map<String, Object> bill : r.store.where("completed_bills", "global_id", globalId, "type", "2", "status", "4")) {
            checked = Store.text(bill.get("checked_at")).compareTo(checked) > 0 ? Store.text(bill.get("checked_at")) : checked;
        }
        data.put("completed_check_date", checked.isEmpty() ? "" : checked.substring(0, 10));
        return data;
    }

    /**
     * A manager of the bill passes (result 1) or turns back (2) the bill under review with an
     * opinion: the bill and its items become 完成 (4) or 整改中 (3), the opinion goes into the flow
     * and the manager's job is done.
     */
    @SuppressWarnings("unchecked")
    private static Object check(Request r) {
        Map<String, Object> bill = acceptBill(r);
        Map<String, Object> base = (Map<String, Object>) bill.get("base");
        if (!listed(r, base, "pmmanager_list") || !"2".equals(base.get("status"))) {
            throw new Request.Fail(400, "当前状态不能验收");
        }
        String opinion = r.need("opinion", "请输入验收意见"), status = r.get("result").equals("1") ? "4" : "3";
        base.put("status", status);
        base.put("remark", opinion);
        for (Object part : (List<?>) bill.getOrDefault("items", List.of())) {
            for (Object item : (List<?>) ((Map<String, Object>) part).getOrDefault("children", List.of())) {
                ((Map<String, Object>) item).put("status", status);
            }
        }
        List<Object> flow = new ArrayList<>((List<?>) bill.getOrDefault("flow", List.of()));
        flow.add(Map.of("username", r.user.get("username"), "content", opinion, "created_at", BackendServer.now()));
        bill.put("flow", flow);
        Inbox.doneJobs(r, "过程验收", "main_id", r.get("main_id"));
        return null;
    }

    /** Whether the user stands in one of the bill's lists of people (workers_list, pmmanager_list). */
    static boolean listed(Request r, Map<?, ?> base, String list) {
        for (Object person : base.get(list) == null ? List.of() : (List<?>) base.get(list)) {
            if (r.uid().equals(Store.text(((Map<?, ?>) person).get("uid")))) {
                return true;
            }
        }
        return false;
    }

    /** A record by its code, for a member of its project. */
    private static Map<String, Object> owned(Request r, String table, String code) {
        Map<String, Object> record = r.store.find(table, "code", code);
        if (record == null) {
            throw new Request.Fail(400, "单据不存在");
        }
        Projects.member(r, Store.text(record.get("global_id")));
        return record;
    }

    private static Map<String, Object> partner(Request r) {
        Projects.member(r, r.get("global_id"));
        Map<String, Object> partner = r.store.find("partners", "global_id", r.get("global_id"), "partner_eid", r.get("partner_eid"));
        if (partner == null) {
            throw new Request.Fail(400, "该企业不在项目中");
        }
        return partner;
    }

    /** The partner with its scores over all its evaluations (0 with none) and how many there are. */
    private static Map<String, Object> scored(Request r, Map<String, Object> partner) {
        Map<String, Object> data = new LinkedHashMap<>(partner);
        List<Map<String, Object>> all = r.store.where("evaluations", "partner_eid", Store.text(partner.get("partner_eid")));
        double sum = 0;
        for (String score : List.of("rw_score", "zl_score", "fw_score")) {
            double one = 0;
            for (Map<String, Object> e : all) {
                one += Double.parseDouble(Store.text(e.get(score)));
            }
            one = all.isEmpty() ? 0 : one / all.size();
            data.put(score, String.format("%.1f", one));
            sum += one;
        }
        data.put("avg_score", String.format("%.1f", sum / 3));
        data.put("projects", String.valueOf(all.size()));
        return data;
    }

    /** The partner's scores over all its evaluations, and this project's evaluation if any. */
    private static Object evaluation(Request r) {
        Map<String, Object> data = scored(r, partner(r));
        Map<String, Object> mine = r.store.find("evaluations", "partner_eid", r.get("partner_eid"), "global_id", r.get("global_id"));
        if (mine != null) {
            data.put("evaluate", mine);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    private static Object evaluate(Request r) {
        partner(r);
        if (r.store.find("evaluations", "partner_eid", r.get("partner_eid"), "global_id", r.get("global_id")) != null) {
            throw new Request.Fail(400, "该项目已评价");
        }
        Map<String, Object> evaluation = new LinkedHashMap<>();
        evaluation.put("partner_eid", r.get("partner_eid"));
        evaluation.put("global_id", r.get("global_id"));
        evaluation.put("uid", r.uid());
        for (String[] score : new String[][]{{"rw_score", "进度"}, {"zl_score", "质量"}, {"fw_score", "服务"}}) {
            if (r.get(score[0]).isEmpty() || Double.parseDouble(r.get(score[0])) <= 0) {
                throw new Request.Fail(400, "请为" + score[1] + "评分");
            }
            evaluation.put(score[0], r.get(score[0]));
        }
        evaluation.put("content", r.get("content"));
        List<?> files = (List<?>) Json.parse(r.get("files").isEmpty() ? "[]" : r.get("files"));
        for (Object file : files) {
            // Its pictures are uploaded as keys, like the avatar; the record keeps their address.
            Map<String, Object> entry = (Map<String, Object>) file;
            entry.put("url", Store.text(entry.get("url")).startsWith("http") ? entry.get("url") : r.server.served(Store.text(entry.get("url"))));
        }
        evaluation.put("file", files);
        r.store.insert("evaluations", evaluation);
        return null;
    }

    private static Object panoramas(Request r) {
        ProjectScreens.byProjectId(r, r.get("project_id"));
        List<Map<String, Object>> items = r.store.where("panoramas", "project_id", r.get("project_id"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("items", items);
        for (int i = 0; i < items.size(); i++) {
            if ("ok".equals(items.get(i).get("status"))) {
                Map<String, Object> first = new LinkedHashMap<>(items.get(i));
                first.put("index", String.valueOf(i));
                data.put("default", first);
                break;
            }
        }
        return data;
    }

    private static Map<String, Object> panorama(Request r) {
        ProjectScreens.byProjectId(r, r.get("project_id"));
        Map<String, Object> pano = r.store.find("panoramas", "project_id", r.get("project_id"), "mid", r.get("mid"));
        if (pano == null) {
            throw new Request.Fail(400, "全景图不存在");
        }
        return pano;
    }
}
