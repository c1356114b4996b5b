package com.example.backend;

import java.util.ArrayList;
import java.util.Map;

/**
 * Reported problems and rectifications (问题提报, 销项整改). Status "2" is open, "3" withdrawn.
 */
final class Problems {
    static void register(Map<String, Service> services) {
        services.put("V3En.ProblemBills.Item", r -> bill(r));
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

    private static Map<String, Object> bill(Request r) {
        Map<String, Object> bill = r.store.find("problem_bills", "code", r.get("code"));
        if (bill == null) {
            throw new Request.Fail(400, "单据不存在");
        }
        Projects.member(r, Store.text(bill.get("global_id")));
        return bill;
    }
}
