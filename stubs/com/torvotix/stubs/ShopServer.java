/*
 * Stand-in for the shop's REST server (outside this project): a small HTTP server on 127.0.0.1
 * answering the checkout routes the app calls (route=rest/...), from what it was sent, per
 * X-Oc-Session: one address book, the chosen payment and shipping addresses, and the chosen
 * shipping and payment methods.
 */
package com.torvotix.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ShopServer extends LocalServer {

    private static class Session {
        final JsonArray addresses = new JsonArray();
        int nextAddressId = 1;
        Integer paymentAddress, shippingAddress;
        String shippingMethod, paymentMethod;
    }

    private final Map<String, Session> sessions = new HashMap<>();

    /**
     * Starts on 127.0.0.1 at the given port (0: any free one).
     */
    public static ShopServer start(int port) throws IOException {
        ShopServer shop = new ShopServer();
        shop.serve(port, "/");
        return shop;
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        String route = query(exchange).get("route");
        String session = exchange.getRequestHeaders().getFirst("X-Oc-Session");
        boolean post = "POST".equals(exchange.getRequestMethod());
        JsonObject body = post ? JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject() : null;
        JsonObject answer;
        synchronized (sessions) {
            Session s = sessions.get(session == null ? "" : session);
            if (s == null) {
                s = new Session();
                sessions.put(session == null ? "" : session, s);
            }
            answer = answer(s, route == null ? "" : route, post, body);
        }
        int status = 200;
        if (answer == null) {
            status = 404;
            answer = result(false, "error", "Unknown route " + route);
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject answer(Session s, String route, boolean post, JsonObject body) {
        switch (route) {
            case "rest/payment_address/paymentaddress":
            case "rest/shipping_address/shippingaddress":
                boolean payment = route.startsWith("rest/payment");
                if (!post) {
                    if (s.addresses.size() == 0) {
                        return result(false, "error", "No address found");
                    }
                    JsonObject data = new JsonObject();
                    data.add("addresses", s.addresses);
                    JsonObject answer = result(true, null, null);
                    answer.add("data", data);
                    return answer;
                }
                String mode = body.has(payment ? "payment_address" : "shipping_address")
                        ? body.get(payment ? "payment_address" : "shipping_address").getAsString() : "new";
                if (mode.equals("existing")) {
                    int id = body.get("address_id").getAsInt();
                    if (!hasAddress(s, id)) {
                        return result(false, "error", "Unknown address " + id);
                    }
                    if (payment) {
                        s.paymentAddress = id;
                    } else {
                        s.shippingAddress = id;
                    }
                    return result(true, null, null);
                }
                JsonObject address = new JsonObject();
                address.addProperty("address_id", s.nextAddressId++);
                for (String field : new String[]{"firstname", "lastname", "address_1", "address_2", "city"}) {
                    if (body.has(field)) {
                        address.add(field, body.get(field));
                    }
                }
                s.addresses.add(address);
                return result(true, null, null);
            case "rest/shipping_method/shippingmethods":
                if (!post) {
                    return s.shippingAddress != null ? result(true, null, null) : warning("Choose a shipping address first");
                }
                if (s.shippingAddress == null || !body.has("shipping_method")) {
                    return warning("No shipping method");
                }
                s.shippingMethod = body.get("shipping_method").getAsString();
                return result(true, null, null);
            case "rest/payment_method/payments":
                if (!post) {
                    return s.paymentAddress != null ? result(true, null, null) : result(false, "error", "Choose a payment address first");
                }
                if (!body.has("agree") || body.get("agree").getAsInt() != 1 || !body.has("payment_method")) {
                    return result(false, "error", "The terms must be agreed to");
                }
                s.paymentMethod = body.get("payment_method").getAsString();
                return result(true, null, null);
            default:
                return null;
        }
    }

    private static boolean hasAddress(Session s, int id) {
        for (int i = 0; i < s.addresses.size(); i++) {
            if (s.addresses.get(i).getAsJsonObject().get("address_id").getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject result(boolean success, String errorKey, String error) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        if (errorKey != null) {
            answer.addProperty(errorKey, error);
        }
        return answer;
    }

    private static JsonObject warning(String text) {
        JsonObject answer = result(false, null, null);
        JsonObject error = new JsonObject();
        error.addProperty("warning", text);
        answer.add("error", error);
        return answer;
    }
}
