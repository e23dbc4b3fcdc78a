/*
 * Stand-in for the HTTP SMS gateway (outside this project): a small HTTP server on 127.0.0.1
 * answering /api/sendhttp.php. It keeps each message under each number it was sent to and
 * answers 200; a request with no number or no message is refused with 400.
 */
package com.torvotix.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsGateway extends LocalServer {

    private final Map<String, List<String>> messages = new HashMap<>();

    /**
     * Starts on 127.0.0.1 at the given port (0: any free one).
     */
    public static SmsGateway start(int port) throws IOException {
        SmsGateway gateway = new SmsGateway();
        gateway.serve(port, "/api/sendhttp.php");
        return gateway;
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

    @Override
    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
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
