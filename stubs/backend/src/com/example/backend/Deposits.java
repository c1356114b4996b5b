package com.example.backend;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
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
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> deposit : r.store.where("deposits", "enterprise_eid", eid, "status", "已缴纳")) {
            sum = sum.add(new BigDecimal(Store.text(deposit.get("amount"))));
        }
        for (Map<String, Object> refund : r.store.where("deposit_refunds", "eid", eid, "status", "已退回")) {
            sum = sum.subtract(new BigDecimal(Store.text(refund.get("amount"))));
        }
        return sum;
    }

    private static Object applyRefund(Request r) {
        Map<String, Object> enterprise = enterprise(r);
        String eid = Store.text(enterprise.get("eid"));
        String account = r.need("account", "请输入账户");
        String bank = r.need("bank", "请输入开户银行");
        String number = r.need("number", "请输入银行账号");
        if (!r.store.where("deposit_refunds", "eid", eid, "status", "审核中").isEmpty()) {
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
        refund.put("status", "审核中");
        return r.store.insert("deposit_refunds", refund).get("id");
    }
}
