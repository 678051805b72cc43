// Part of the stand-in for the app's own server (see StubServer): the shop ("萤火精选"): catalogue
// items, the user's addresses, cart and orders. Orders are never paid (the stand-in confirms no
// payment), so none reaches the shipped-orders list.
package stubserver;

import stubserver.StubServer.Req;
import stubserver.StubServer.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Handlers.map;
import static stubserver.Handlers.member;
import static stubserver.Handlers.num;
import static stubserver.Handlers.on;
import static stubserver.Handlers.str;
import static stubserver.StubServer.guid;
import static stubserver.StubServer.json;
import static stubserver.StubServer.now;
import static stubserver.StubServer.text;

final class Shop {
    private Shop() {
    }

    static void register(StubServer s, State st) {
        on(s, "/fireflychoices/get_choice_shopping_label_list", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> l : st.list("shop_labels")) {
                out.add(map("Label", str(l, "Label"), "OrderID", num(l, "OrderID")));
            }
            return json(map("choice_shopping_label_list", out));
        });
        on(s, "/fireflychoices/get_choice_shopping_list", r -> {
            String label = r.p("label").trim();
            boolean all = label.isEmpty() || "所有".equals(label) || "全部".equals(label);
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> m : st.list("shop_items")) {
                if (all || label.equals(str(m, "Label"))) {
                    items.add(map("Guid", str(m, "Guid"), "Price", price(m), "Label", str(m, "Label"), "CreateTime", str(m, "CreateTime"),
                            "ImagePath", str(m, "ImagePath"), "PurchaseNumber", num(m, "PurchaseNumber"), "Name", str(m, "Name")));
                }
            }
            items.sort((a, b) -> str(b, "CreateTime").compareTo(str(a, "CreateTime")));
            return json(map("choice_shopping_list", items));
        });
        on(s, "/choices/get_shopping_images_by_guid", r -> {
            Map<String, Object> item = st.find("shop_items", "Guid", r.p("shoppingGuid"));
            List<Object> out = new ArrayList<>();
            if (item != null && item.get("Images") instanceof List) {
                int i = 0;
                for (Object path : (List<?>) item.get("Images")) {
                    out.add(map("Guid", str(item, "Guid") + "-" + i, "ImagePath", String.valueOf(path), "OrderID", i++,
                            "LastUpdateTime", str(item, "CreateTime")));
                }
            }
            return json(map("shopping_image_list", out));
        });
        on(s, "/choices/get_shopping_price_amount_by_guid", r -> {
            Map<String, Object> item = st.find("shop_items", "Guid", r.p("shoppingGuid"));
            return json(item == null ? null : map("Guid", str(item, "Guid"), "Tag", str(item, "Tag"),
                    "Amount", num(item, "StoreAmount"), "Price", price(item)));
        });

        // ----- cart -----
        on(s, "/choices/add_to_shoppingcart", member(st, "userTicket", r -> {
            String user = r.p("userTicket");
            Map<String, Object> item = st.find("shop_items", "Guid", r.p("shoppingGuid"));
            int amount = (int) r.f("amount");
            if (user.isEmpty()) {
                return text("请先登录！");
            }
            if (item == null) {
                return text("商品不存在！");
            }
            if (amount < 1) {
                return text("添加购物车的数量不能小于1！");
            }
            synchronized (st) {
                List<Map<String, Object>> cart = st.carts.computeIfAbsent(user, k -> new ArrayList<>());
                Map<String, Object> line = null;
                for (Map<String, Object> c : cart) {
                    if (str(item, "Guid").equals(c.get("ShoppingGuid"))) {
                        line = c;
                    }
                }
                int total = amount + (line == null ? 0 : num(line, "Amount"));
                if (total > num(item, "StoreAmount")) {
                    return text("库存不足！");
                }
                if (line == null) {
                    line = map("Guid", guid(), "ShoppingGuid", str(item, "Guid"), "Tag", "");
                    cart.add(line);
                }
                line.put("Amount", total);
                line.put("LastUpdateTime", now());
            }
            return text("success");
        }));
        on(s, "/store/get_shopping_cart_items", member(st, "userTicket", r -> {
            List<Object> out = new ArrayList<>();
            synchronized (st) {
                for (Map<String, Object> c : st.carts.getOrDefault(r.p("userTicket"), new ArrayList<>())) {
                    Map<String, Object> item = st.find("shop_items", "Guid", str(c, "ShoppingGuid"));
                    if (item != null) {
                        out.add(map("Guid", str(c, "Guid"), "Tag", str(c, "Tag"), "Label", str(item, "Label"),
                                "LastUpdateTime", str(c, "LastUpdateTime"), "Price", price(item), "Amount", num(c, "Amount"),
                                "Name", str(item, "Name"), "ImagePath", str(item, "ImagePath"), "StoreAmount", num(item, "StoreAmount")));
                    }
                }
            }
            return json(map("shopping_carts", out));
        }));
        on(s, "/store/update_shoppingcart_amount", member(st, "userTicket", r -> {
            int amount = (int) r.f("amount");
            synchronized (st) {
                for (Map<String, Object> c : st.carts.getOrDefault(r.p("userTicket"), new ArrayList<>())) {
                    if (r.p("guid").equals(c.get("Guid"))) {
                        Map<String, Object> item = st.find("shop_items", "Guid", str(c, "ShoppingGuid"));
                        if (amount < 1) {
                            return text("数量不能小于1！");
                        }
                        if (item == null || amount > num(item, "StoreAmount")) {
                            return text("库存不足！");
                        }
                        c.put("Amount", amount);
                        c.put("LastUpdateTime", now());
                        return text("success");
                    }
                }
            }
            return text("购物车中没有该商品！");
        }));
        on(s, "/store/remove_the_shopping_from_carts", member(st, "userTicket", r -> {
            synchronized (st) {
                List<Map<String, Object>> cart = st.carts.get(r.p("userTicket"));
                return text(cart != null && cart.removeIf(c -> r.p("guid").equals(c.get("Guid"))) ? "success" : "购物车中没有该商品！");
            }
        }));
        on(s, "/store/update_shoppingcart_tag", member(st, "userTicket", r -> {
            synchronized (st) {
                for (Map<String, Object> c : st.carts.getOrDefault(r.p("userTicket"), new ArrayList<>())) {
                    if (r.p("orderGuid").equals(c.get("Guid"))) {
                        c.put("Tag", r.p("tag"));
                        c.put("LastUpdateTime", now());
                        return text("success");
                    }
                }
            }
            return text("购物车中没有该商品！");
        }));

        // ----- orders -----
        on(s, "/store/generate_order_from_shopping_cart", member(st, "userTicket", r -> {
            String user = r.p("userTicket");
            List<String> wanted = new ArrayList<>();
            for (String g : r.p("guids").split(",")) {
                if (!g.trim().isEmpty()) {
                    wanted.add(g.trim());
                }
            }
            synchronized (st) {
                List<Map<String, Object>> cart = st.carts.getOrDefault(user, new ArrayList<>());
                List<Map<String, Object>> lines = new ArrayList<>();
                for (Map<String, Object> c : cart) {
                    if (wanted.contains(str(c, "Guid"))) {
                        Map<String, Object> item = st.find("shop_items", "Guid", str(c, "ShoppingGuid"));
                        if (item == null) {
                            continue;
                        }
                        if (num(c, "Amount") > num(item, "StoreAmount")) {
                            return json(map("Result", "fail", "Info", str(item, "Name") + " 库存不足！"));
                        }
                        lines.add(map("Guid", str(item, "Guid"), "Label", str(item, "Label"), "LastUpdateTime", now(),
                                "Price", price(item), "Name", str(item, "Name"), "Tag", str(c, "Tag"), "Amount", num(c, "Amount"),
                                "ImagePath", str(item, "ImagePath")));
                    }
                }
                if (user.isEmpty() || lines.isEmpty()) {
                    return json(map("Result", "fail", "Info", "请选择要购买的商品！"));
                }
                List<Map<String, Object>> addresses = st.addresses.getOrDefault(user, new ArrayList<>());
                String orderGuid = guid();
                st.orders.put(orderGuid, map("OrderGuid", orderGuid, "UserGuid", user, "AddressGuid",
                        addresses.isEmpty() ? "" : str(addresses.get(0), "Guid"), "Status", "unpaid", "LastUpdateTime", now(), "Items", lines));
                cart.removeIf(c -> wanted.contains(str(c, "Guid")));
                return json(map("Result", "success", "Info", orderGuid));
            }
        }));
        on(s, "/fireflychoices/get_payment_order_items", member(st, "userTicket", r -> {
            Map<String, Object> order = order(st, r);
            if (order == null) {
                return json(null);
            }
            Map<String, Object> address = address(st, r.p("userTicket"), str(order, "AddressGuid"));
            return json(map("OrderInfo", map("OrderGuid", str(order, "OrderGuid"), "DeliveryGuid", "", "AddressGuid", str(order, "AddressGuid"),
                    "DeliveryCompany", "", "Name", address == null ? null : str(address, "Name"),   // no address: no receiver keys
                    "Telephone", address == null ? null : str(address, "Telephone"),
                    "Address", address == null ? null : str(address, "Address"), "LastUpdateTime", str(order, "LastUpdateTime")),
                    "order_items", order.get("Items")));
        }));
        on(s, "/fireflychoices/check_payment_order_status", member(st, "userTicket", r -> {
            Map<String, Object> order = order(st, r);
            if (order == null) {
                return text("订单不存在！");
            }
            if (address(st, r.p("userTicket"), str(order, "AddressGuid")) == null) {
                return text("请先选择收货地址！");
            }
            for (Object o : (List<?>) order.get("Items")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> line = (Map<String, Object>) o;
                Map<String, Object> item = st.find("shop_items", "Guid", str(line, "Guid"));
                if (item == null || num(line, "Amount") > num(item, "StoreAmount")) {
                    return text(str(line, "Name") + " 库存不足！");
                }
            }
            return text("success");
        }));
        on(s, "/fireflychoices/update_order_status", member(st, "userTicket", r -> {
            Map<String, Object> order = order(st, r);
            settleOrder(st, order);
            return text(order == null ? "订单不存在！" : str(order, "Status"));
        }));
        on(s, "/fireflychoices/update_order_address", member(st, "userTicket", r -> {
            Map<String, Object> order = order(st, r);
            if (order == null || address(st, r.p("userTicket"), r.p("addressGuid")) == null) {
                return text("订单或地址不存在！");
            }
            order.put("AddressGuid", r.p("addressGuid"));
            return text("success");
        }));
        on(s, "/choices/get_shopping_order_items", member(st, "userTicket", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> order : st.orders.values()) {
                if (!r.p("userTicket").equals(order.get("UserGuid")) || !"paid".equals(order.get("Status"))) {
                    continue;
                }
                Map<String, Object> a = address(st, r.p("userTicket"), str(order, "AddressGuid"));
                for (Object o : (List<?>) order.get("Items")) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> line = (Map<String, Object>) o;
                    Map<String, Object> row = map("OrderGuid", str(order, "OrderGuid"), "DeliveryGuid", "", "DeliveryCompany", "",
                            "Receiver", str(a, "Name"), "Telephone", str(a, "Telephone"), "Address", str(a, "Address"),
                            "LastUpdateTime", str(order, "LastUpdateTime"));
                    for (String k : new String[]{"Label", "Price", "Name", "Tag", "Amount", "ImagePath"}) {
                        row.put(k, line.get(k));
                    }
                    rows.add(row);
                }
            }
            return json(map("shopping_orders", rows));
        }));

        // ----- addresses -----
        on(s, "/addressmanager/get_address_list", member(st, "userTicket", r -> json(map("AddressList", st.addresses.getOrDefault(r.p("userTicket"), new ArrayList<>())))));
        on(s, "/addressmanager/get_the_address", member(st, "userTicket", r -> json(address(st, r.p("userTicket"), r.p("guid")))));
        on(s, "/addressmanager/save_new_address", member(st, "userTicket", r -> {
            String user = r.p("userTicket");
            String check = checkAddress(r);
            if (user.isEmpty() || check != null) {
                return text(check == null ? "请先登录！" : check);
            }
            synchronized (st) {
                st.addresses.computeIfAbsent(user, k -> new ArrayList<>()).add(0, map("Guid", guid(), "Name", r.p("name").trim(),
                        "Telephone", r.p("telephone").trim(), "Address", r.p("address").trim(), "UserGuid", user, "LastUpdateTime", now()));
            }
            return text("success");
        }));
        on(s, "/addressmanager/update_the_address", member(st, "userTicket", r -> {
            Map<String, Object> a = address(st, r.p("userTicket"), r.p("guid"));
            String check = checkAddress(r);
            if (a == null || check != null) {
                return text(check == null ? "地址不存在！" : check);
            }
            a.put("Name", r.p("name").trim());
            a.put("Telephone", r.p("telephone").trim());
            a.put("Address", r.p("address").trim());
            a.put("LastUpdateTime", now());
            return text("success");
        }));
        on(s, "/addressmanager/delete_the_address", member(st, "userTicket", r -> {
            synchronized (st) {
                List<Map<String, Object>> list = st.addresses.get(r.p("userTicket"));
                return text(list != null && list.removeIf(a -> r.p("guid").equals(a.get("Guid"))) ? "success" : "地址不存在！");
            }
        }));
    }

    static String checkAddress(Req r) {
        if (r.p("name").trim().isEmpty() || r.p("telephone").trim().isEmpty()) {
            return "收货人和电话不能为空！";
        }
        String a = r.p("address").trim();
        return a.isEmpty() || a.length() > 100 ? "收货地址不能为空且不能超过100个字！" : null;
    }

    static float price(Map<String, Object> item) {
        Object p = item.get("Price");
        return p instanceof Number ? ((Number) p).floatValue() : 0f;
    }

    static Map<String, Object> order(State st, Req r) {
        Map<String, Object> order = st.orders.get(r.p("orderGuid"));
        return order != null && r.p("userTicket").equals(order.get("UserGuid")) ? order : null;
    }

    /** Marks the order paid once billing answered paid for a trade its owner reported for it. */
    static void settleOrder(State st, Map<String, Object> order) {
        if (order != null && !Handlers.paidGivens(st, str(order, "UserGuid"), "支付商品订单", str(order, "OrderGuid")).isEmpty()) {
            order.put("Status", "paid");
        }
    }

    static Map<String, Object> address(State st, String user, String guid) {
        for (Map<String, Object> a : st.addresses.getOrDefault(user, new ArrayList<>())) {
            if (guid != null && guid.equals(a.get("Guid"))) {
                return a;
            }
        }
        return null;
    }
}
