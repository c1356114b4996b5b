package com.example.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A project's money records besides payouts: collections (收款), invoices (发票) and deposits
 * (押金), with the contract figures they are written against.
 */
final class Ledgers {
    static void register(Map<String, Service> services) {
        services.put("V3Tj.Receipt.List", r -> bills(r, "receipts"));
        services.put("V3Tj.Finance.List", r -> bills(r, "finances"));
        services.put("V3Tj.Receipt.ButtonGray", r -> selectable(r, Store.text(Projects.project(r, r.get("global_id")).get("project_id")), "2").isEmpty());
        services.put("V3Tj.Receipt.GetProjectCm", r -> {
            Projects.member(r, r.get("global_id"));
            List<Object> managers = new ArrayList<>();
            for (Map<String, Object> member : r.store.where("project_members", "global_id", r.get("global_id"))) {
                if (((List<?>) member.getOrDefault("position", List.of())).contains("项目经理")) {
                    managers.add(member.get("uid"));
                }
            }
            return managers;
        });
        services.put("V3En.ProjectContract.GetCanSelectContract", r -> selectable(r, r.get("project_id"), r.get("type")));
        services.put("V3En.ProjectContract.GetMylwfbContract", r -> {
            Map<String, Object> project = ProjectScreens.byProjectId(r, r.get("project_id"));
            Map<String, Object> main = r.store.find("contracts", "global_id", Store.text(project.get("global_id")), "type", "1");
            if (main == null) {
                throw new Request.Fail(400, "找不到主合同");
            }
            return figures(r, main);
        });
        services.put("V3Tj.Receipt.GetSelectedContractInfo", r -> {
            ProjectScreens.byProjectId(r, r.get("project_id"));
            return figures(r, Funds.contract(r, r.get("contract_id")));
        });
        services.put("V3Tj.Receipt.SetReceipt", Ledgers::setReceipt);
        services.put("V3Tj.Finance.SetFinance", Ledgers::setFinance);
        services.put("V3Tj.Receipt.Detail", r -> detail(r, "receipts"));
        services.put("V3Tj.Receipt.Delete", r -> delete(r, "receipts"));
        services.put("V3Tj.Receipt.Withdraw", r -> withdraw(r, "receipts"));
        services.put("V3Tj.Finance.Detail", r -> detail(r, "finances"));
        services.put("V3Tj.Finance.Delete", r -> delete(r, "finances"));
        services.put("V3Tj.Finance.Withdraw", r -> withdraw(r, "finances"));
        services.put("V3Tj.Deposit.Detail", r -> detail(r, "deposits"));
        services.put("V3Tj.Deposit.Delete", r -> delete(r, "deposits"));
        services.put("V3Tj.Deposit.GetStartDepositInfo", r -> depositInfo(r, r.get("global_id")));
        services.put("V3Tj.Deposit.CheckButtonStatus", r -> {
            BigDecimal remain = new BigDecimal(Store.text(depositInfo(r, r.get("global_id")).get("remain_deposit_amount")));
            return remain.signum() > 0 ? Map.of("button", "normal", "hint", "") : Map.of("button", "gray", "hint", "押金已缴足");
        });
        services.put("V3Tj.Deposit.SetDeposit", Ledgers::setDeposit);
    }

    /** The project's contracts of the kinds asked for (1 main, 2 subcontract, 5 supplement), comma separated. */
    private static List<Map<String, Object>> selectable(Request r, String projectId, String types) {
        Map<String, Object> project = ProjectScreens.byProjectId(r, projectId);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> contract : r.store.where("contracts", "global_id", Store.text(project.get("global_id")))) {
            if (List.of(types.split(",")).contains(Store.text(contract.getOrDefault("type", "1")))) {
                found.add(contract);
            }
        }
        return found;
    }

    /** A field's figures summed over records; a blank one counts as 0. */
    static BigDecimal sum(List<Map<String, Object>> rows, String field) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> row : rows) {
            sum = sum.add(new BigDecimal(Store.text(row.get(field)).isEmpty() ? "0" : Store.text(row.get(field))));
        }
        return sum;
    }

    /** A contract's amounts: what it is worth, what was paid and invoiced against it, what remains. */
    private static Map<String, Object> figures(Request r, Map<String, Object> contract) {
        BigDecimal amount = new BigDecimal(Store.text(contract.get("amount")));
        List<Map<String, Object>> invoiced = new ArrayList<>();
        for (Map<String, Object> receipt : r.store.where("receipts", "contract_id", Store.text(contract.get("id")))) {
            if (List.of("待审批", "审批通过").contains(Store.text(receipt.get("status")))) {
                invoiced.add(receipt);
            }
        }
        BigDecimal paid = sum(r.store.where("finances", "contract_id", Store.text(contract.get("id")), "status", "已收款"), "plan_amount");
        BigDecimal receipted = sum(invoiced, "amount");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("contract_id", contract.get("id"));
        data.put("main_contract_name", contract.get("contract_name"));
        data.put("payment_plan", contract.getOrDefault("payment_plan", List.of()));
        data.put("company_name", contract.get("company_name"));
        data.put("side_contract_name", List.of());
        data.put("accumulated_amount_key", "合同含税金额");
        data.put("accumulated_amount", amount.toPlainString());
        data.put("accumulated_paid_amount", paid.toPlainString());
        data.put("accumulated_received_amount", paid.toPlainString());
        data.put("remain_amount", amount.subtract(paid).toPlainString());
        data.put("accumulated_receipted_amount", receipted.toPlainString());
        data.put("remain_receipt_amount", amount.subtract(receipted).toPlainString());
        return data;
    }

    private static Map<String, Object> record(Request r, String table) {
        Map<String, Object> record = r.store.find(table, "id", r.get("id"));
        if (record == null) {
            throw new Request.Fail(400, "单据不存在");
        }
        Projects.member(r, Store.text(record.get("global_project_id")));
        return record;
    }

    /** A record with its project, contract figures, flow and the buttons its state allows its writer. */
    private static Object detail(Request r, String table) {
        Map<String, Object> record = record(r, table);
        Map<String, Object> data = new LinkedHashMap<>(record);
        Map<String, Object> project = r.store.find("projects", "global_id", Store.text(record.get("global_project_id")));
        data.put("project_name", project.get("project_name"));
        data.put("project_id", project.get("project_id"));
        Map<String, Object> contract = r.store.find("contracts", "id", Store.text(record.get("contract_id")));
        if (contract != null) {
            data.putAll(figures(r, contract));
            data.put("contract", contract);
        }
        if (table.equals("deposits")) {
            data.putAll(depositInfo(r, Store.text(record.get("global_project_id"))));
            data.putAll(record);
            data.put("status", List.of("待审批", "审批通过", "审批拒绝").get(Integer.parseInt(Store.text(record.get("status")))));
        }
        String status = Store.text(record.get("status"));
        boolean mine = r.uid().equals(Store.text(record.get("created_uid")));
        boolean waiting = List.of("待审批", "0").contains(status);
        boolean closed = List.of("待提交", "已撤回", "审批拒绝", "2").contains(status);
        data.put("button", Map.of("撤回", String.valueOf(mine && waiting && !table.equals("deposits")),
                "删除", String.valueOf(mine && closed), "再次提交", String.valueOf(mine && status.equals("已撤回"))));
        data.put("flow", record.getOrDefault("flow", List.of(Map.of("name", Store.text(record.get("apply_user")), "time",
                Store.text(record.get("created_at")), "ad_name", "提交", "color", "#409DFE", "remark", "", "file", ""))));
        return data;
    }

    private static Object delete(Request r, String table) {
        Map<String, Object> record = record(r, table);
        if (!"true".equals(((Map<?, ?>) ((Map<?, ?>) detail(r, table)).get("button")).get("删除"))) {
            throw new Request.Fail(400, "当前状态不能删除");
        }
        r.store.delete(table, record);
        return null;
    }

    private static Object withdraw(Request r, String table) {
        Map<String, Object> record = record(r, table);
        if (!"true".equals(((Map<?, ?>) ((Map<?, ?>) detail(r, table)).get("button")).get("撤回"))) {
            throw new Request.Fail(400, "当前状态不能撤回");
        }
        record.put("status", "已撤回");
        return null;
    }

    /** An invoice against a contract, kept as a draft (待提交) or sent for approval (待审批); gives its id. */
    private static Object setReceipt(Request r) {
        Map<String, Object> project = ProjectScreens.byProjectId(r, r.get("project_id"));
        Map<String, Object> contract = Funds.contract(r, r.need("contract_id", "请选择合同"));
        boolean submit = r.get("status").equals("待审批");
        if (submit && r.get("amount").isEmpty()) {
            throw new Request.Fail(400, "请输入本次发票金额");
        }
        if (submit && new BigDecimal(r.get("amount")).compareTo(new BigDecimal(Store.text(figures(r, contract).get("remain_receipt_amount")))) > 0) {
            throw new Request.Fail(400, "本次发票金额不能大于剩余未开发票金额");
        }
        Map<String, Object> receipt = r.store.find("receipts", "id", r.get("id"));
        if (receipt == null) {
            receipt = new LinkedHashMap<>();
            receipt.put("code", String.format("FP%03d", r.store.next("receipts", "code")));
            receipt.put("global_project_id", project.get("global_id"));
            receipt.put("created_uid", r.uid());
            receipt.put("apply_user", r.user.get("username"));
            receipt.put("created_at", BackendServer.now());
            receipt = r.store.insert("receipts", receipt);
        }
        receipt.put("contract_id", contract.get("id"));
        receipt.put("contract_name", contract.get("contract_name"));
        receipt.put("amount", r.get("amount"));
        receipt.put("attachment", r.get("attachment"));
        receipt.put("status", r.get("status"));
        return receipt.get("id");
    }

    /**
     * A collection request against a contract, kept as a draft (待提交) or sent for approval
     * (待审批) with its stage, amount, date and vouchers; a draft of the user's is edited by its id.
     */
    private static Object setFinance(Request r) {
        Map<String, Object> project = ProjectScreens.byProjectId(r, r.get("project_id"));
        Map<String, Object> contract = Funds.contract(r, r.need("contract_id", "请选择合同"));
        if (r.get("status").equals("待审批")) {
            r.need("payment_name", "请选择款项");
            BigDecimal amount = new BigDecimal(r.need("plan_amount", "请输入本次收款含税金额"));
            r.need("date", "请选择收款日期");
            if (amount.signum() <= 0 || amount.compareTo(new BigDecimal(Store.text(figures(r, contract).get("remain_amount")))) > 0) {
                throw new Request.Fail(400, "本次收款金额需大于0且不超过剩余未收金额");
            }
        } else if (!r.get("status").equals("待提交")) {
            throw new Request.Fail(400, "单据状态有误");
        }
        Map<String, Object> finance = r.store.find("finances", "id", r.get("id"), "created_uid", r.uid(), "status", "待提交");
        if (finance == null) {
            finance = new LinkedHashMap<>();
            finance.put("code", String.format("SK%03d", r.store.next("finances", "code")));
            finance.put("global_project_id", project.get("global_id"));
            finance.put("created_uid", r.uid());
            finance.put("apply_user", r.user.get("username"));
            finance.put("created_at", BackendServer.now());
            finance = r.store.insert("finances", finance);
        }
        for (String field : List.of("payment_name", "plan_amount", "date", "remark", "attachment", "status")) {
            finance.put(field, r.get(field));
        }
        finance.put("contract_id", contract.get("id"));
        finance.put("contract_name", contract.get("contract_name"));
        finance.put("pay_account", contract.get("brand_name"));
        // Whose turn it is: a draft's author, then the contract's cashier.
        finance.put("cashier", r.get("status").equals("待提交") ? r.user.get("username") : contract.get("cashier"));
        return finance.get("id");
    }

    /** The enterprise's deposit for the project: the standard, what it paid, what remains to pay, its account. */
    private static Map<String, Object> depositInfo(Request r, String globalId) {
        Map<String, Object> project = Projects.project(r, globalId);
        Projects.member(r, globalId);
        Map<String, Object> enterprise = Deposits.enterprise(r);
        BigDecimal standard = new BigDecimal(Store.text(enterprise.get("max_deposit")));
        String eid = Store.text(enterprise.get("eid"));
        BigDecimal paid = sum(r.store.where("deposits", "project_id", globalId, "enterprise_eid", eid, "status", "1"), "amount");
        // Deposits that wait for approval count against what remains, so it is not paid twice.
        BigDecimal waiting = sum(r.store.where("deposits", "project_id", globalId, "enterprise_eid", eid, "status", "0"), "amount");
        BigDecimal remain = standard.subtract(paid).subtract(waiting).max(BigDecimal.ZERO);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("eid", enterprise.get("eid"));
        data.put("enterprise_name", enterprise.get("enterprise_name"));
        data.put("project_volume", project.getOrDefault("project_volume", ""));
        data.put("project_type", project.getOrDefault("project_type", ""));
        data.put("ent_level", enterprise.get("ent_level"));
        data.put("max_deposit", standard.toPlainString());
        data.put("accumulated_deposited_amount", paid.toPlainString());
        data.put("remain_deposit_amount", remain.toPlainString());
        data.put("should_deposit_amount", remain.toPlainString());
        data.put("account_info", enterprise.get("account_info"));
        return data;
    }

    private static Object setDeposit(Request r) {
        Map<String, Object> project = ProjectScreens.byProjectId(r, r.get("project_id"));
        String globalId = Store.text(project.get("global_id"));
        BigDecimal remain = new BigDecimal(Store.text(depositInfo(r, globalId).get("remain_deposit_amount")));
        BigDecimal amount = new BigDecimal(r.need("amount", "请输入缴纳金额"));
        if (amount.signum() <= 0 || amount.compareTo(remain) > 0) {
            throw new Request.Fail(400, "缴纳金额需大于0且不超过剩余未缴纳押金");
        }
        Map<String, Object> deposit = new LinkedHashMap<>();
        deposit.put("code", String.format("YJ%03d", r.store.next("deposits", "code")));
        deposit.put("project_id", globalId);
        deposit.put("global_project_id", globalId);
        deposit.put("enterprise_eid", r.get("enterprise_eid"));
        deposit.put("type", r.get("type"));
        deposit.put("amount", amount.toPlainString());
        deposit.put("date", r.need("date", "请选择缴纳日期"));
        deposit.put("remark", r.get("remark"));
        deposit.put("attachment", r.get("attachment"));
        deposit.put("status", "0");
        deposit.put("created_uid", r.uid());
        deposit.put("apply_user", r.user.get("username"));
        deposit.put("created_at", BackendServer.now());
        if (amount.compareTo(remain) == 0) {
            Inbox.doneJobs(r, "押金管理", "global_project_id", globalId);
        }
        return r.store.insert("deposits", deposit).get("id");
    }

    /**
     * A project's bills of some states (comma separated; none for all), started by the user (type
     * 1) or by others (2), whose code or contract holds the search words.
     */
    private static Object bills(Request r, String table) {
        Map<String, Object> project = ProjectScreens.byProjectId(r, r.get("project_id"));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> bill : r.store.where(table, "global_project_id", Store.text(project.get("global_id")))) {
            String type = r.uid().equals(bill.get("created_uid")) ? "1" : "2";
            if ((r.get("status").isEmpty() || List.of(r.get("status").split(",")).contains(Store.text(bill.get("status"))))
                    && (r.get("type").isEmpty() || List.of(r.get("type").split(",")).contains(type))
                    && (Store.text(bill.get("code")) + Store.text(bill.get("contract_name"))).contains(r.get("search"))) {
                items.add(bill);
            }
        }
        return Map.of("items", BackendServer.page(items, r.get("page"), r.get("perpage")));
    }
}
