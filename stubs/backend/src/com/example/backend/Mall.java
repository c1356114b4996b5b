package com.example.backend;

import java.util.List;
import java.util.Map;

/**
 * The user's custom orders from the mall (定制订单): a project's orders by state, their details, cancelling one with a reason,
 * accepting a delivered one, and paying (the payment itself is the payment SDK's).
 */
final class Mall {
    static void register(Map<String, Service> services) {
        services.put("MallTj.CustDetails", Mall::order);
        services.put("MallTj.CustList", r -> {
            String state = r.get("state");
            return r.store.where("cust_orders", "uid", r.uid(), "global_id", r.need("global_id", "请选择项目")).stream()
                    .filter(o -> state.isEmpty() || state.equals(o.get("state"))).toList();
        });
        services.put("MallTj.CancelReasonList", r -> List.of("不想要了", "信息填写错误", "价格太贵", "其他"));
        services.put("MallTj.CustCancel", r -> {
            Map<String, Object> order = order(r);
            if (!List.of("1", "2").contains(Store.text(order.get("state")))) {
                throw new Request.Fail(400, "当前订单不能取消");
            }
            order.put("state", "8");
            order.put("cancel", Map.of("cancel_time", BackendServer.now(), "cancel_reason", r.need("cancel_reason", "请选择取消原因")));
            return null;
        });
        services.put("MallTj.CustCheck", r -> {
            Map<String, Object> order = order(r);
            if (!"4".equals(order.get("state"))) {
                throw new Request.Fail(400, "当前订单不能验收");
            }
            order.put("state", "5");
            order.put("acceptance_time", BackendServer.now());
            order.put("feedback", r.need("feedback", "请选择验收结果"));
            return null;
        });
        services.put("MallTj.CustPay", r -> {
            Map<String, Object> order = order(r);
            if (!List.of("2", "6").contains(Store.text(order.get("state")))) {
                throw new Request.Fail(400, "当前订单无需付款");
            }
            // The app_id and sign are fixed at 0 here, so the string only has the shape of an
            // Alipay app-pay order string; Alipay itself accepts a payment only with a real app id
            // and a valid signature.
            return Map.of("is_pay", true, "params", "app_id=0&biz_content={\"out_trade_no\":\"" + order.get("ordersn") + "\",\"total_amount\":\""
                    + order.get("todo_payment_amount") + "\"}&method=alipay.trade.app.pay&sign=0");
        });
        services.put("MallTj.CustQueryPay", r -> order(r).getOrDefault("payment", List.of()));
    }

    private static Map<String, Object> order(Request r) {
        Map<String, Object> order = r.store.find("cust_orders", "ordersn", r.need("ordersn", "订单不存在"), "uid", r.uid());
        if (order == null) {
            throw new Request.Fail(400, "订单不存在");
        }
        return order;
    }
}
