package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Menu details, orders, order offers, easy orders and recommendations, from the seeded catalogs
 * (seed/catalogs.json) and seed/ordering.json (stores, tax rate, order offers, easy-order presets,
 * placed orders). Amounts are in thousandths; a line costs its item's price plus its options'
 * prices times their quantities, times its quantity; the order's total is its subtotal less the
 * applied offer, plus tax, plus the tip paid with it (gratuity). Orders belong to the signed-in user.
 * GET    {api}/groups/{groupId}?storeId=&includeOptions= [Bearer]
 * GET    {api}/stores/{storeId}/catalogs/{catalogId}/groups/{groupId}/items/{itemId} [Bearer]
 * GET    {api}/stores/{storeId}/outofstock, {api}/stores/{storeId} [Bearer]
 * POST   {api}/orders [Bearer] {locationId, orderType, requestedFulfillTime, ...} (creates an order; one
 *        from a preset whose store or type differs, or a delivery preset at a store without delivery,
 *        is refused with PRESETORDER_CONFIG_MISMATCH)
 * PUT    {api}/orders/{orderId} [Bearer] {orderType, requestedFulfillTime, delivery} (sets them anew)
 * POST   {api}/orders/items, {api}/orders/{orderId}/items [Bearer] (adds an item; with no order id to a new order)
 * POST   {api}/orders/items/price, {api}/orders/{orderId}/items/price [Bearer] (an item's price;
 *        without an order, from its catalog or else the item's store)
 * PUT    {api}/orders/{orderId}/items [Bearer] {orderItems}
 * DELETE {api}/orders/{orderId}/items/{orderItemId} [Bearer]
 * GET    {api}/orders/history [Bearer] (the user's placed orders), {api}/orders/{orderId} [Bearer]
 * GET    {api}/orders/{orderId}/asap?storeId=&orderType= [Bearer]
 * POST   {api}/orders/{orderId}/copy [Bearer] (a placed order into a new open order)
 * POST   {api}/orders/{orderId}/imhere [Bearer] (the customer has arrived: recorded, and the order no longer
 *        offers "I'm here", which a placed pickup order offers until then)
 * POST   {api}/orders/offers [Bearer] {orderItems}; {api}/orders/{orderId}/offers [Bearer] {offerId};
 *        {api}/orders/{orderId}/offers/remove [Bearer] {offerId}
 * POST   {api}/easyorders [Bearer] {shortCode}
 * POST   {api}/recommendations [Bearer] {orderItems} -> up to three in-stock items of the store, sold
 *        in the app (ordering channel MOBILE), not in the order
 */
class OrderApi implements BackendServer.Api {

    private static final String API = BackendServer.API;
    private final BackendServer backend;
    private int next = 1;

    OrderApi(BackendServer backend) throws java.io.IOException {
        this.backend = backend;
        backend.seed("ordering");
    }

    @Override
    public Object route(BackendServer.Request r, String path) {
        Matcher m;
        if ((m = BackendServer.match(r, "GET", API + "/groups/([^/]+)", path)) != null) {
            backend.signedIn(r);
            return group(r.param("storeId"), m.group(1));
        }
        if ((m = BackendServer.match(r, "GET", API + "/stores/([^/]+)/catalogs/([^/]+)/groups/([^/]+)/items/([^/]+)", path)) != null) {
            backend.signedIn(r);
            store(m.group(1));
            return item(m.group(1), m.group(2), m.group(3), m.group(4));
        }
        if ((m = BackendServer.match(r, "GET", API + "/stores/([^/]+)/outofstock", path)) != null) {
            backend.signedIn(r);
            store(m.group(1));
            ArrayNode ids = backend.mapper.createArrayNode();
            for (JsonNode catalog : catalogs(m.group(1))) {
                for (JsonNode group : catalog.path("groups")) {
                    for (JsonNode item : group.path("items")) {
                        if (item.path("outOfStock").asBoolean()) {
                            ids.add(item.path("itemId").asText());
                        }
                    }
                }
            }
            return backend.mapper.createObjectNode().set("outOfStockItemList", ids);
        }
        if ((m = BackendServer.match(r, "GET", API + "/stores/([^/]+)", path)) != null) {
            backend.signedIn(r);
            return store(m.group(1));
        }
        if (BackendServer.match(r, "POST", API + "/orders", path) != null) {
            ObjectNode me = backend.signedIn(r);
            JsonNode store = store(BackendServer.text(r.body, "locationId"));
            presetFits(r.body, store);
            ObjectNode order = newOrder(me, store.path("storeId").asText());
            for (String field : new String[]{"orderType", "requestedFulfillTime", "presetOrderId", "orderNote", "delivery"}) {
                order.set(field, r.body.get(field));
            }
            return backend.mapper.createObjectNode().put("orderId", order.path("orderId").asText());
        }
        if ((m = BackendServer.match(r, "PUT", API + "/orders/([^/]+)", path)) != null) {
            ObjectNode order = order(backend.signedIn(r), m.group(1));
            for (String field : new String[]{"orderType", "requestedFulfillTime", "delivery"}) {
                order.set(field, r.body.get(field));
            }
            return backend.mapper.createObjectNode().put("orderId", order.path("orderId").asText());
        }
        if ((m = BackendServer.match(r, "POST", API + "/orders(?:/([^/]+))?/items", path)) != null) {
            ObjectNode me = backend.signedIn(r);
            ObjectNode order = m.group(1) == null
                    ? newOrder(me, storeOfCatalog(BackendServer.text(r.body, "catalogId"))) : order(me, m.group(1));
            ObjectNode line = line(r.body);
            JsonNode item = price(order.path("locationId").asText(), line);
            if (item.path("outOfStock").asBoolean()) {
                throw new BackendServer.Failure(409, "ITEM_OUT_OF_STOCK", "Item " + line.path("itemId").asText() + " is out of stock");
            }
            line.put("orderItemId", "oi-" + next++);
            order.withArray("items").add(line);
            return view(order);
        }
        if ((m = BackendServer.match(r, "POST", API + "/orders(?:/([^/]+))?/items/price", path)) != null) {
            ObjectNode me = backend.signedIn(r);
            // The app's price request names no catalog: without an order, the item's store.
            String storeId = m.group(1) != null ? order(me, m.group(1)).path("locationId").asText()
                    : r.body.hasNonNull("catalogId") ? storeOfCatalog(BackendServer.text(r.body, "catalogId"))
                    : storeOfItem(BackendServer.text(r.body, "itemId"));
            ObjectNode line = line(r.body);
            price(storeId, line);
            return total(line.path("lineTotal").asLong(), 0);
        }
        if ((m = BackendServer.match(r, "PUT", API + "/orders/([^/]+)/items", path)) != null) {
            ObjectNode order = order(backend.signedIn(r), m.group(1));
            for (JsonNode update : r.body.path("orderItems")) {
                ObjectNode line = orderLine(order, BackendServer.text(update, "orderItemId"));
                ObjectNode changed = line(update);
                changed.put("orderItemId", line.path("orderItemId").asText());
                for (String field : new String[]{"catalogId", "groupId", "itemId"}) {
                    if (!changed.hasNonNull(field)) {
                        changed.set(field, line.get(field));
                    }
                }
                price(order.path("locationId").asText(), changed);
                line.removeAll().setAll(changed);
            }
            return view(order);
        }
        if ((m = BackendServer.match(r, "DELETE", API + "/orders/([^/]+)/items/([^/]+)", path)) != null) {
            ObjectNode order = order(backend.signedIn(r), m.group(1));
            orderLine(order, m.group(2));
            Iterator<JsonNode> lines = order.withArray("items").elements();
            while (lines.hasNext()) {
                if (lines.next().path("orderItemId").asText().equals(m.group(2))) {
                    lines.remove();
                }
            }
            return view(order);
        }
        if (BackendServer.match(r, "GET", API + "/orders/history", path) != null) {
            ObjectNode me = backend.signedIn(r);
            ArrayNode placed = backend.mapper.createArrayNode();
            for (JsonNode order : orders()) {
                if (order.path("userId").asText().equals(me.path("userId").asText()) && order.path("status").asText().equals("PLACED")) {
                    placed.add(view((ObjectNode) order));
                }
            }
            return placed;
        }
        if ((m = BackendServer.match(r, "GET", API + "/orders/([^/]+)", path)) != null) {
            return view(order(backend.signedIn(r), m.group(1)));
        }
        if ((m = BackendServer.match(r, "GET", API + "/orders/([^/]+)/asap", path)) != null) {
            order(backend.signedIn(r), m.group(1));
            JsonNode store = store(r.param("storeId"));
            String orderType = String.valueOf(r.param("orderType"));
            boolean delivery = orderType.equalsIgnoreCase("ORDER_TYPE_DELIVERY");
            int minutes = store.path(delivery ? "deliveryAsapSupported" : "pickupAsapSupported").asBoolean()
                    ? store.path(delivery ? "deliveryAsapMinutes" : "pickupAsapMinutes").asInt() : 0;
            return backend.mapper.createObjectNode().put("orderType", orderType).put("asapDuration", minutes);
        }
        if ((m = BackendServer.match(r, "POST", API + "/orders/([^/]+)/copy", path)) != null) {
            ObjectNode me = backend.signedIn(r);
            ObjectNode placed = order(me, m.group(1));
            if (!placed.path("status").asText().equals("PLACED")) {
                throw new BackendServer.Failure(400, "ORDER_NOT_PLACED", "Order " + m.group(1) + " has not been placed");
            }
            ObjectNode copy = newOrder(me, placed.path("locationId").asText());
            copy.set("orderType", placed.get("orderType"));
            for (JsonNode line : placed.path("items")) {
                copy.withArray("items").add(((ObjectNode) line.deepCopy()).put("orderItemId", "oi-" + next++));
            }
            return view(copy);
        }
        if ((m = BackendServer.match(r, "POST", API + "/orders/([^/]+)/imhere", path)) != null) {
            return view(order(backend.signedIn(r), m.group(1)).put("arrived", true));
        }
        if (BackendServer.match(r, "POST", API + "/orders/offers", path) != null) {
            backend.signedIn(r);
            long subtotal = 0;
            for (JsonNode item : r.body.path("orderItems")) {
                ObjectNode line = line(item);
                price(storeOfCatalog(BackendServer.text(item, "catalogId")), line);
                subtotal += line.path("lineTotal").asLong();
            }
            ArrayNode applicable = backend.mapper.createArrayNode();
            for (JsonNode offer : ordering().path("orderOffers")) {
                if (subtotal >= offer.path("minSubtotal").asLong()) {
                    applicable.add(offer);
                }
            }
            return backend.mapper.createObjectNode().set("applicableOffers", applicable);
        }
        if ((m = BackendServer.match(r, "POST", API + "/orders/([^/]+)/offers", path)) != null) {
            ObjectNode order = order(backend.signedIn(r), m.group(1));
            JsonNode offer = offer(r.body.hasNonNull("offerId") ? r.body.get("offerId").asText()
                    : BackendServer.text(r.body, "distributedOfferId"));
            if (subtotal(order) < offer.path("minSubtotal").asLong()) {
                throw new BackendServer.Failure(400, "OFFER_NOT_APPLICABLE", "The order is below the offer's minimum");
            }
            order.put("offerId", offer.path("offerId").asText());
            return view(order);
        }
        if ((m = BackendServer.match(r, "POST", API + "/orders/([^/]+)/offers/remove", path)) != null) {
            ObjectNode order = order(backend.signedIn(r), m.group(1));
            if (!order.path("offerId").asText().equals(BackendServer.text(r.body, "offerId"))) {
                throw new BackendServer.Failure(404, "OFFER_NOT_APPLIED", "Offer " + r.body.get("offerId").asText() + " is not on the order");
            }
            order.remove("offerId");
            return view(order);
        }
        if (BackendServer.match(r, "POST", API + "/easyorders", path) != null) {
            backend.signedIn(r);
            String code = BackendServer.text(r.body, "shortCode");
            for (JsonNode preset : ordering().path("presets")) {
                if (preset.path("code").asText().equalsIgnoreCase(code)) {
                    return preset;
                }
            }
            throw new BackendServer.Failure(404, "EASY_ORDER_NOT_FOUND", "No preset order for code " + code);
        }
        if (BackendServer.match(r, "POST", API + "/recommendations", path) != null) {
            backend.signedIn(r);
            Set<String> ordered = new HashSet<>();
            String storeId = null;
            for (JsonNode line : r.body.path("orderItems")) {
                String itemId = BackendServer.text(line, "itemId");
                ordered.add(itemId);
                storeId = storeOfItem(itemId);
            }
            ArrayNode details = backend.mapper.createArrayNode();
            for (JsonNode catalog : catalogs(storeId)) {
                for (JsonNode group : catalog.path("groups")) {
                    for (JsonNode item : group.path("items")) {
                        if (!ordered.contains(item.path("itemId").asText()) && !item.path("outOfStock").asBoolean()
                                && item.path("orderingChannels").toString().contains("MOBILE") && details.size() < 3) {
                            details.addObject().put("objId", item.path("itemId").asText());
                        }
                    }
                }
            }
            ObjectNode answer = backend.mapper.createObjectNode().put("code", 0);
            answer.set("recommendationDetails", details);
            return answer;
        }
        return BackendServer.NOT_MINE;
    }

    /** An order from a preset keeps the preset's store and type, and delivers only where its store delivers. */
    private void presetFits(JsonNode body, JsonNode store) {
        for (JsonNode preset : ordering().path("presets")) {
            if (preset.path("presetOrderConfigId").asText().equals(body.path("presetOrderId").asText(null))
                    && (!preset.path("locationId").equals(store.path("storeId")) || !preset.path("orderType").equals(body.path("orderType"))
                    || preset.path("orderType").asText().equals("ORDER_TYPE_DELIVERY") && !store.path("deliveryAsapSupported").asBoolean())) {
                throw new BackendServer.Failure(409, "PRESETORDER_CONFIG_MISMATCH",
                        "This easy order no longer fits its store. Order as usual instead.");
            }
        }
    }

    private JsonNode ordering() {
        return backend.data.get("ordering");
    }

    private ArrayNode orders() {
        return (ArrayNode) ordering().get("orders");
    }

    JsonNode store(String storeId) {
        for (JsonNode store : ordering().path("stores")) {
            if (store.path("storeId").asText().equals(storeId)) {
                return store;
            }
        }
        throw new BackendServer.Failure(404, "STORE_NOT_FOUND", "Unknown store " + storeId);
    }

    /** The store's catalogs; every store's when storeId is null. */
    private Iterable<JsonNode> catalogs(String storeId) {
        ArrayNode all = backend.mapper.createArrayNode();
        for (Iterator<Map.Entry<String, JsonNode>> stores = backend.data.get("catalogs").fields(); stores.hasNext(); ) {
            Map.Entry<String, JsonNode> store = stores.next();
            if (storeId == null || store.getKey().equals(storeId)) {
                all.addAll((ArrayNode) store.getValue());
            }
        }
        return all;
    }

    private String storeOfCatalog(String catalogId) {
        for (Iterator<Map.Entry<String, JsonNode>> stores = backend.data.get("catalogs").fields(); stores.hasNext(); ) {
            Map.Entry<String, JsonNode> store = stores.next();
            for (JsonNode catalog : store.getValue()) {
                if (catalog.path("catalogId").asText().equals(catalogId)) {
                    return store.getKey();
                }
            }
        }
        throw new BackendServer.Failure(404, "CATALOG_NOT_FOUND", "Unknown catalog " + catalogId);
    }

    private String storeOfItem(String itemId) {
        for (Iterator<Map.Entry<String, JsonNode>> stores = backend.data.get("catalogs").fields(); stores.hasNext(); ) {
            Map.Entry<String, JsonNode> store = stores.next();
            for (JsonNode catalog : store.getValue()) {
                for (JsonNode group : catalog.path("groups")) {
                    for (JsonNode item : group.path("items")) {
                        if (item.path("itemId").asText().equals(itemId)) {
                            return store.getKey();
                        }
                    }
                }
            }
        }
        throw new BackendServer.Failure(404, "ITEM_NOT_FOUND", "Unknown item " + itemId);
    }

    private ObjectNode group(String storeId, String groupId) {
        for (JsonNode catalog : catalogs(storeId)) {
            for (JsonNode group : catalog.path("groups")) {
                if (group.path("groupId").asText().equals(groupId)) {
                    return (ObjectNode) group;
                }
            }
        }
        throw new BackendServer.Failure(404, "GROUP_NOT_FOUND", "Unknown group " + groupId);
    }

    /** The item of the store's catalog and group, with its catalog and group ids. */
    private ObjectNode item(String storeId, String catalogId, String groupId, String itemId) {
        for (JsonNode catalog : catalogs(storeId)) {
            if (catalogId == null || catalog.path("catalogId").asText().equals(catalogId)) {
                for (JsonNode group : catalog.path("groups")) {
                    for (JsonNode item : group.path("items")) {
                        if (item.path("itemId").asText().equals(itemId)
                                && (groupId == null || group.path("groupId").asText().equals(groupId))) {
                            return ((ObjectNode) item.deepCopy()).put("catalogId", catalog.path("catalogId").asText())
                                    .put("groupId", group.path("groupId").asText());
                        }
                    }
                }
            }
        }
        throw new BackendServer.Failure(404, "ITEM_NOT_FOUND", "Unknown item " + itemId);
    }

    private JsonNode offer(String id) {
        for (JsonNode offer : ordering().path("orderOffers")) {
            if (offer.path("offerId").asText().equals(id) || offer.path("distributedOfferId").asText().equals(id)) {
                return offer;
            }
        }
        throw new BackendServer.Failure(404, "OFFER_NOT_FOUND", "Unknown offer " + id);
    }

    private ObjectNode newOrder(ObjectNode user, String storeId) {
        ObjectNode order = orders().addObject().put("orderId", "order-" + next).put("orderNumber", String.valueOf(next++))
                .put("userId", user.path("userId").asText()).put("locationId", storeId).put("status", "OPEN");
        order.putArray("items");
        return order;
    }

    ObjectNode order(ObjectNode user, String orderId) {
        for (JsonNode order : orders()) {
            if (order.path("orderId").asText().equals(orderId) && order.path("userId").asText().equals(user.path("userId").asText())) {
                return (ObjectNode) order;
            }
        }
        throw new BackendServer.Failure(404, "ORDER_NOT_FOUND", "Unknown order " + orderId);
    }

    private ObjectNode orderLine(ObjectNode order, String orderItemId) {
        for (JsonNode line : order.path("items")) {
            if (line.path("orderItemId").asText().equals(orderItemId)) {
                return (ObjectNode) line;
            }
        }
        throw new BackendServer.Failure(404, "ORDER_ITEM_NOT_FOUND", "Unknown order item " + orderItemId);
    }

    /** An order line as kept: the request's item, options, quantity and instructions. */
    private ObjectNode line(JsonNode request) {
        ObjectNode line = backend.mapper.createObjectNode();
        for (String field : new String[]{"catalogId", "groupId", "itemId", "itemInstructions", "additionalAttributes", "options"}) {
            if (request.hasNonNull(field)) {
                line.set(field, request.get(field));
            }
        }
        return line.put("quantity", Math.max(1, request.path("quantity").asInt()));
    }

    /**
     * Prices the line from the store's catalog: sets unitPrice (the item's price and its options')
     * and lineTotal, and hands back the item.
     */
    private ObjectNode price(String storeId, ObjectNode line) {
        ObjectNode item = item(storeId, line.path("catalogId").asText(null), line.path("groupId").asText(null),
                BackendServer.text(line, "itemId"));
        long unit = item.path("price").asLong();
        for (JsonNode option : line.path("options")) {
            unit += optionPrice(item, option) * Math.max(1, option.path("quantity").asInt());
        }
        line.put("unitPrice", unit).put("lineTotal", unit * line.path("quantity").asInt());
        return item;
    }

    private long optionPrice(JsonNode item, JsonNode option) {
        return choice(item, option).path("price").asLong();
    }

    /** The item's option that the line's option names. */
    private JsonNode choice(JsonNode item, JsonNode option) {
        for (JsonNode group : item.path("optionGroups")) {
            for (JsonNode choice : group.path("items")) {
                if (choice.path("itemId").asText().equals(option.path("itemId").asText())) {
                    return choice;
                }
            }
        }
        throw new BackendServer.Failure(404, "ITEM_NOT_FOUND", "Unknown option " + option.path("itemId").asText());
    }

    private long subtotal(ObjectNode order) {
        long subtotal = 0;
        for (JsonNode line : order.path("items")) {
            ObjectNode priced = line.deepCopy();
            price(order.path("locationId").asText(), priced);
            subtotal += priced.path("lineTotal").asLong();
        }
        return subtotal;
    }

    /** Totals of a subtotal less a discount, plus tax at the seeded rate. */
    private ObjectNode total(long subtotal, long discount) {
        long taxable = subtotal - discount;
        long tax = Math.round(taxable * ordering().path("taxRate").asDouble());
        ObjectNode total = backend.mapper.createObjectNode().put("subtotal", subtotal).put("displaySubtotal", subtotal / 1000.0)
                .put("displayPreDiscountSubtotal", subtotal / 1000.0).put("displayTotalDiscountApplied", discount / 1000.0)
                .put("displayTotal", (taxable + tax) / 1000.0).put("tax", tax).put("dicountTotal", discount).put("total", taxable + tax);
        total.putObject("taxSummary").putArray("taxes").addObject().put("taxDescription", "Sales tax")
                .put("displayTaxAmountApplied", tax / 1000.0);
        return total;
    }

    /** The order as the app reads it: its lines priced, totals, discount and item counts. */
    ObjectNode view(ObjectNode order) {
        String storeId = order.path("locationId").asText();
        ObjectNode view = order.deepCopy();
        view.remove("items");
        view.put("locationName", store(storeId).path("title").asText());
        ArrayNode lines = view.putArray("orderItems");
        ObjectNode counts = view.putObject("itemsCountDetails");
        long subtotal = 0;
        for (JsonNode kept : order.path("items")) {
            ObjectNode line = kept.deepCopy();
            ObjectNode item = price(storeId, line);
            subtotal += line.path("lineTotal").asLong();
            line.put("displayInfoTitle", item.path("displayInfo").path(0).path("title").asText())
                    .put("displayName", item.path("displayInfo").path(0).path("title").asText());
            line.set("displayInfo", item.path("displayInfo").path(0));
            line.putObject("group").put("groupId", item.path("groupId").asText());
            long lineTotal = line.path("lineTotal").asLong();
            line.put("total", lineTotal).putObject("itemTotal").put("preDiscountSubtotal", lineTotal)
                    .put("displayPreDiscountSubtotal", lineTotal / 1000.0).put("displaySubtotal", lineTotal / 1000.0);
            for (JsonNode option : line.path("options")) {
                ((ObjectNode) option).put("unitPrice", optionPrice(item, option))
                        .put("displayInfoTitle", choice(item, option).path("displayInfo").path(0).path("title").asText()).putObject("group")
                        .put("groupId", option.path("groupId").asText());
            }
            counts.put(line.path("itemId").asText(), counts.path(line.path("itemId").asText()).asInt() + line.path("quantity").asInt());
            lines.add(line);
        }
        long discount = 0;
        ArrayNode discounts = view.putArray("orderDiscounts");
        if (order.hasNonNull("offerId")) {
            JsonNode offer = offer(order.path("offerId").asText());
            discount = Math.min(subtotal, offer.path("discountAmount").asLong());
            discounts.addObject().put("discountId", offer.path("offerId").asText())
                    .put("description", offer.path("title").asText()).put("appliedDiscount", discount);
        }
        ObjectNode total = total(subtotal, discount);
        long tip = order.path("gratuity").asLong(), paid = total.path("total").asLong() + tip;
        view.set("orderTotal", total.put("gratuity", tip).put("displayGratuity", tip / 1000.0).put("total", paid).put("displayTotal", paid / 1000.0));
        view.put("displayImHereButton", order.path("status").asText().equals("PLACED")
                && order.path("orderType").asText().equals("ORDER_TYPE_PICK_UP") && !order.path("arrived").asBoolean());
        return view;
    }
}
