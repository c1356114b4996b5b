package com.example.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Contract payments: their details and requests (请款), and deductions (违规扣款) from payout
 * requests and settlements.
 */
final class Funds {
    static void register(Map<String, Service> services) {
        services.put("V3En.ContractPayment.GetDeductDetail", Funds::deductDetail);
        services.put("V3En.ContractPayment.List", r -> r.store.where("contract_payments", "contract_id",
                Store.text(contract(r, r.get("contract_id")).get("id"))));
        services.put("V3En.ContractPayment.GetDefaultContractId", r -> {
            Projects.member(r, r.get("global_id"));
            List<Map<String, Object>> contracts = r.store.where("contracts", "global_id", r.get("global_id"));
            String chosen = "";
            for (Map<String, Object> contract : contracts) {
                if (chosen.isEmpty() && !r.store.where("contract_payments", "contract_id", Store.text(contract.get("id"))).isEmpty()) {
                    chosen = Store.text(contract.get("id"));
                }
            }
            return Map.of("contract_id", chosen, "contract", BackendServer.pick(contracts, "id", "contract_name"));
        });
        services.put("V3En.ContractPayment.Detail", r -> details(r, payment(r, false)));
        services.put("V3En.ContractPayment.GetStartInfo", r -> details(r, payment(r, true)));
        services.put("V3En.ContractPayment.Start", r -> {
            Map<String, Object> payment = payment(r, true);
            payment.put("status", "2");
            payment.put("status_name", "待付款");
            payment.put("code", "QK" + BackendServer.now().replaceAll("\\D", ""));
            payment.put("flow", List.of(Map.of("key", "发起人", "name", Store.text(r.user.get("username")), "time", BackendServer.now(), "color", "green"),
                    Map.of("key", "财务付款", "name", "", "time", "", "color", "blue")));
            return null;
        });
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

    /**
     * A payment of a contract, for a member of its project; starting a request needs one waiting
     * for it (待请款).
     */
    private static Map<String, Object> payment(Request r, boolean starting) {
        Map<String, Object> payment = r.store.find("contract_payments", "id", r.need("id", "缺少款项"));
        if (payment == null) {
            throw new Request.Fail(400, "款项不存在");
        }
        contract(r, Store.text(payment.get("contract_id")));
        if (starting && !"1".equals(payment.get("status"))) {
            throw new Request.Fail(400, "当前款项不能请款");
        }
        return payment;
    }

    /** A payment with its contract and project; only one waiting for a request offers the request button. */
    private static Map<String, Object> details(Request r, Map<String, Object> payment) {
        Map<String, Object> contract = r.store.find("contracts", "id", Store.text(payment.get("contract_id")));
        Map<String, Object> data = new LinkedHashMap<>(payment);
        data.put("contract_name", contract.get("contract_name"));
        data.put("contract_amount", contract.get("amount"));
        data.put("company_name", contract.get("company_name"));
        data.put("project_name", Projects.project(r, Store.text(contract.get("global_id"))).get("project_name"));
        data.put("button", String.valueOf("1".equals(payment.get("status"))));
        data.putIfAbsent("history", List.of());
        data.put("has_apply", ((List<?>) data.get("history")).isEmpty() ? "0" : "1");
        return data;
    }
}
