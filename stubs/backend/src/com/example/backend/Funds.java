package com.example.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Contract payments: deductions (违规扣款) from payout requests and settlements.
 */
final class Funds {
    static void register(Map<String, Service> services) {
        services.put("V3En.ContractPayment.GetDeductDetail", Funds::deductDetail);
        services.put("V3En.ContractPayment.List", r -> r.store.where("contract_payments", "contract_id",
                Store.text(contract(r, r.get("contract_id")).get("id"))));
        services.put("V3En.ProjectContract.GetDetuctionList", r -> {
            Map<String, Object> contract = contract(r, r.get("settlement_contract_id"));
            if (!r.get("global_project_id").equals(Store.text(contract.get("global_id")))) {
                throw new Request.Fail(400, "合同不属于该项目");
            }
            return r.store.where("deductions", "contract_id", Store.text(contract.get("id")));
        });
    }

    static Map<String, Object> contract(Request r, String id) {
        Map<String, Object> contract = r.store.find("contracts", "id", id);
        if (contract == null) {
            throw new Request.Fail(400, "合同不存在");
        }
        Projects.member(r, Store.text(contract.get("global_id")));
        return contract;
    }

    /**
     * Deductions of a contract, of a payout request (main_id) or of one payment (detail_id);
     * include_this "0" leaves that payment's own deductions out, keeping the earlier ones.
     */
    private static Object deductDetail(Request r) {
        List<Map<String, Object>> found = new ArrayList<>();
        String detail = r.get("detail_id");
        boolean withThis = !r.get("include_this").equals("0");
        for (Map<String, Object> deduction : r.store.table("deductions")) {
            if (!r.get("contract_id").isEmpty() && !r.get("contract_id").equals(deduction.get("contract_id"))
                    || !r.get("main_id").isEmpty() && !r.get("main_id").equals(deduction.get("main_id"))) {
                continue;
            }
            if (!detail.isEmpty()) {
                int compare = Long.compare(Long.parseLong(Store.text(deduction.get("detail_id"))), Long.parseLong(detail));
                if (withThis ? compare != 0 : compare >= 0) {
                    continue;
                }
            }
            contract(r, Store.text(deduction.get("contract_id")));
            found.add(deduction);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("items", found);
        return data;
    }
}
