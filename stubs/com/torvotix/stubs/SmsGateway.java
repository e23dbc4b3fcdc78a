/*
 * Stand-in for the HTTP SMS gateway (outside this project): a small HTTP server on 127.0.0.1
 * answering /api/sendhttp.php. It keeps each message under each number it was sent to and
 * answers 200; a request with no number or no message is refused with 400.
 */
package com.torvotix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsGateway {

    private final HttpServer server;
    private final Map<String, List<String>> messages = new HashMap<>();

    private SmsGateway(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts on 127.0.0.1 at the given port (0: any free one).
     */
    public static SmsGateway start(int port) throws IOException {
        final SmsGateway gateway = new SmsGateway(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        gateway.server.createContext("/api/sendhttp.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                gateway.handle(exchange);
            }
        });
        gateway.server.start();
        return gateway;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The messages sent to this number, oldest first.
     */
    public List<String> messagesTo(String number) {
        synchronized (messages) {
            List<String> sent = messages.get(number);
            return sent == null ? new ArrayList<String>() : new ArrayList<>(sent);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = ShopServer.query(exchange);
        String numbers = params.get("mobiles"), message = params.get("message");
        int status = 200;
        String answer = "sent";
        if (numbers == null || numbers.trim().isEmpty() || message == null || message.isEmpty()) {
            status = 400;
            answer = "mobiles and message are required";
        } else {
            synchronized (messages) {
                for (String number : numbers.split(",")) {
                    if (!messages.containsKey(number.trim())) {
                        messages.put(number.trim(), new ArrayList<String>());
                    }
                    messages.get(number.trim()).add(message);
                }
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
