package com.example.backend;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Security deposits of the user's enterprise: what it paid in, and refund requests.
 */
final class Deposits {
    static void register(Map<String, Service> services) {
        services.put("V3Tj.Deposit.GetStratRefundInfo", r -> {
            Map<String, Object> enterprise = enterprise(r);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("enterprise_name", enterprise.get("enterprise_name"));
            data.put("ent_level", enterprise.get("ent_level"));
            data.put("amount", paid(r, Store.text(enterprise.get("eid"))).toPlainString());
            return data;
        });
        services.put("V3Tj.Deposit.ApplyRefund", Deposits::applyRefund);
        services.put("V3Tj.Deposit.List", Deposits::list);
        services.put("V3Tj.Deposit.RefundDetail", r -> {
            Map<String, Object> enterprise = enterprise(r);
            Map<String, Object> refund = r.store.find("deposit_refunds", "id", r.get("id"), "eid", Store.text(enterprise.get("eid")));
            if (refund == null) {
                throw new Request.Fail(400, "退押金申请不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>(refund);
            data.put("enterprise_name", enterprise.get("enterprise_name"));
            data.put("ent_level", enterprise.get("ent_level"));
            data.put("refund_info", Map.of("account", refund.get("account"), "bank", refund.get("bank"), "number", refund.get("number")));
            // A refund goes to the account that its applicant gave.
            data.put("account_info", Map.of("name", refund.get("account"), "bank", refund.get("bank"), "card_num", refund.get("number")));
            return data;
        });
    }

    static Map<String, Object> enterprise(Request r) {
        Map<String, Object> enterprise = r.store.find("enterprises", "eid", Store.text(r.user.get("eid")));
        if (enterprise == null) {
            throw new Request.Fail(400, "您还没有所属企业");
        }
        return enterprise;
    }

    /** Paid-in deposits of an enterprise, less what was refunded. */
    static BigDecimal paid(Request r, String eid) {
        return Ledgers.sum(r.store.where("deposits", "enterprise_eid", eid, "status", "1"), "amount")
                .subtract(Ledgers.sum(r.store.where("deposit_refunds", "eid", eid, "status", "已退款"), "amount"));
    }

    private static Object applyRefund(Request r) {
        Map<String, Object> enterprise = enterprise(r);
        String eid = Store.text(enterprise.get("eid"));
        String account = r.need("account", "请输入账户");
        String bank = r.need("bank", "请输入开户银行");
        String number = r.need("number", "请输入银行账号");
        if (!r.store.where("deposit_refunds", "eid", eid, "status", "待审批").isEmpty()) {
            throw new Request.Fail(400, "已有退押金申请在审核中");
        }
        BigDecimal amount = paid(r, eid);
        if (amount.signum() <= 0) {
            throw new Request.Fail(400, "没有可退的押金");
        }
        Map<String, Object> refund = new LinkedHashMap<>();
        refund.put("eid", eid);
        refund.put("uid", r.uid());
        refund.put("account", account);
        refund.put("bank", bank);
        refund.put("number", number);
        refund.put("amount", amount.toPlainString());
        refund.put("status", "待审批");
        refund.put("code", String.format("TY%03d", r.store.next("deposit_refunds", "code")));
        return r.store.insert("deposit_refunds", refund).get("id");
    }

    /**
     * The enterprise's deposits, of one project when global_project_id is given, with the
     * statuses asked for (codes joined by commas: "0" waiting, "1" approved, "2" refused).
     */
    private static Object list(Request r) {
        String eid = Store.text(enterprise(r).get("eid"));
        String project = r.get("global_project_id");
        List<String> statuses = java.util.Arrays.asList(r.get("status").split(","));
        List<Map<String, Object>> items = new java.util.ArrayList<>();
        for (Map<String, Object> deposit : r.store.where("deposits", "enterprise_eid", eid)) {
            if ((project.isEmpty() || project.equals(deposit.get("project_id")))
                    && (r.get("status").isEmpty() || statuses.contains(Store.text(deposit.get("status"))))) {
                Map<String, Object> item = new LinkedHashMap<>(deposit);
                Map<String, Object> p = r.store.find("projects", "global_id", Store.text(deposit.get("project_id")));
                item.put("project_name", p == null ? "" : p.get("project_name"));
                items.add(item);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("items", BackendServer.page(items, r.get("page"), r.get("perpage")));
        return data;
    }
}
