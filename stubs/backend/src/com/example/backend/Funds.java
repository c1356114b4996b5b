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
        services.put("V3En.ContractPayment.Detail", r -> details(r, payment(r, false), false));
        services.put("V3En.ContractPayment.GetStartInfo", r -> details(r, payment(r, true), true));
        services.put("V3En.ContractPayment.Start", r -> {
            Map<String, Object> payment = payment(r, true);
            payment.put("status", "2");
            Inbox.doneJobs(r, "请款管理", "id", Store.text(payment.get("id")));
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
     * Deductions of a contract, of a payment (main_id) or of one payout request (detail_id);
     * include_this "0" leaves that request's own deductions out, keeping the earlier ones.
     */
    private static Object deductDetail(Request r) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("items", deductions(r, r.get("contract_id"), r.get("main_id"), r.get("detail_id"), r.get("include_this")));
        return data;
    }

    private static List<Map<String, Object>> deductions(Request r, String contractId, String mainId, String detail, String includeThis) {
        List<Map<String, Object>> found = new ArrayList<>();
        boolean withThis = !includeThis.equals("0");
        if (!detail.matches("\\d*")) {
            throw new Request.Fail(400, "请款明细不存在");
        }
        for (Map<String, Object> deduction : r.store.table("deductions")) {
            if (!contractId.isEmpty() && !contractId.equals(deduction.get("contract_id"))
                    || !mainId.isEmpty() && !mainId.equals(deduction.get("main_id"))) {
                continue;
            }
            if (!detail.isEmpty()) {
                if (Store.text(deduction.get("detail_id")).isEmpty()) {
                    continue;
                }
                int compare = Long.compare(Long.parseLong(Store.text(deduction.get("detail_id"))), Long.parseLong(detail));
                if (withThis ? compare != 0 : compare >= 0) {
                    continue;
                }
            }
            contract(r, Store.text(deduction.get("contract_id")));
            found.add(deduction);
        }
        return found;
    }

    private static String deducted(Request r, String contractId, String mainId, String detail, String includeThis) {
        return Ledgers.sum(deductions(r, contractId, mainId, detail, includeThis), "amount").toPlainString();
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

    /**
     * A payment with its contract and project, for starting a request (start) or for its details;
     * only one waiting for a request offers the request button. Each deduction figure counts the
     * deductions that its 扣款明细 link on that screen lists.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> details(Request r, Map<String, Object> payment, boolean start) {
        Map<String, Object> contract = r.store.find("contracts", "id", Store.text(payment.get("contract_id")));
        Map<String, Object> data = new LinkedHashMap<>(payment);
        data.put("contract_name", contract.get("contract_name"));
        data.put("contract_amount", contract.get("amount"));
        data.put("company_name", contract.get("company_name"));
        data.put("project_name", Projects.project(r, Store.text(contract.get("global_id"))).get("project_name"));
        String id = Store.text(payment.get("id")), contractId = Store.text(payment.get("contract_id"));
        Map<String, Object> price = new LinkedHashMap<>((Map<String, Object>) payment.getOrDefault("price", Map.of()));
        String detail = Store.text(price.get("id")), state = Store.text(payment.get("status_name"));
        boolean starting = "1".equals(payment.get("status"));
        price.put("accumulated_deducted_amount", start ? deducted(r, contractId, "", "", "") : deducted(r, "", "", detail, "0"));
        price.put("the_detuction_amount", deducted(r, "", id, start ? "" : detail, ""));
        price.put("detuction_amount", detail.isEmpty() ? "0" : deducted(r, "", "", detail, ""));
        data.put("price", price);
        data.put("real_deduct_amount", deducted(r, "", List.of("已付款", "待请款", "待付款").contains(state) ? id : "", state.equals("待付款") ? detail : "", ""));
        List<Object> history = new ArrayList<>();
        for (Object entry : (List<?>) payment.getOrDefault("history", List.of())) {
            Map<String, Object> request = new LinkedHashMap<>((Map<String, Object>) entry);
            request.put("accumulated_deducted_amount", deducted(r, "", "", Store.text(request.get("id")), "0"));
            request.put("detuction_amount", deducted(r, "", "", Store.text(request.get("id")), ""));
            history.add(request);
        }
        data.put("history", history);
        data.put("button", String.valueOf(starting));
        data.put("has_apply", ((List<?>) data.get("history")).isEmpty() ? "0" : "1");
        return data;
    }
}
