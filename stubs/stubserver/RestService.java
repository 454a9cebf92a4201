package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The REST/JSON service of the shop under /api/. The path (without the leading slash, as the app
 * declares it, e.g. api/member/login/submit) picks an {@link Endpoint}; the query string and a
 * form body (application/x-www-form-urlencoded) give its parameters. Every answer is HTTP 200
 * with {"api_code":"0","api_message":…,"api_data":…}, or api_code "1" and the reason when the
 * endpoint refuses or the path is unknown.
 * <p>
 * Endpoints live in their own classes, each with a static {@code addTo(RestService)} that
 * {@link #add}s its paths; list them in the constructor.
 */
public class RestService implements HttpHandler {

    /** Computes api_data (any object Gson can write; null for none) or refuses. */
    public interface Endpoint {
        Object answer(Params p, State state) throws Refusal;
    }

    /** A refusal: api_code "1" with the message, which the app shows. */
    public static class Refusal extends Exception {
        public Refusal(String message) {
            super(message);
        }
    }

    /** api_data with a message of its own, for the few screens that show the message of a "0". */
    public static class Answer {
        final Object data;
        final String message;

        public Answer(Object data, String message) {
            this.data = data;
            this.message = message;
        }
    }

    /** The request's parameters, with the helpers endpoints share. */
    public static class Params {
        private final Map<String, String> values;
        private final State state;

        Params(Map<String, String> values, State state) {
            this.values = values;
            this.state = state;
        }

        /** The value, "" when it was not sent. */
        public String text(String name) {
            String value = values.get(name);
            return value == null ? "" : value;
        }

        public int number(String name, int otherwise) throws Refusal {
            String value = text(name);
            if (value.isEmpty()) {
                return otherwise;
            }
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new Refusal("参数错误：" + name);
            }
        }

        /** The member named by memberId; refuses when there is none. */
        public State.User member() throws Refusal {
            String memberId = text("memberId");
            if (memberId.isEmpty()) {
                throw new Refusal("请先登录");
            }
            State.User user = state.user(memberId);
            if (user == null) {
                throw new Refusal("会员不存在");
            }
            return user;
        }

        /** The page asked for by pageNumber (from 1) and pageSize (10 by default); [] past the end. */
        public <T> List<T> page(List<T> list) throws Refusal {
            return SoapService.page(list, number("pageNumber", 1), number("pageSize", 10));
        }
    }

    private final State state;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Gson gson = new Gson();

    public RestService(State state) {
        this.state = state;
        MemberRest.addTo(this);
        AddressRest.addTo(this);
        AccountRest.addTo(this);
        WalletRest.addTo(this);
        AssetsRest.addTo(this);
        ProductRest.addTo(this);
        FavoriteRest.addTo(this);
        MerchantRest.addTo(this);
        CatalogueRest.addTo(this);
        CartRest.addTo(this);
        OrderRest.addTo(this);
    }

    /** Serves the path (e.g. "api/member/login/submit") with the endpoint. */
    public void add(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            JsonObject answer = new JsonObject();
            try {
                Endpoint endpoint = endpoints.get(path);
                if (endpoint == null) {
                    throw new Refusal("接口不存在：" + path);
                }
                Object data;
                synchronized (state) {
                    data = endpoint.answer(new Params(params, state), state);
                }
                String message = "成功";
                if (data instanceof Answer) {
                    message = ((Answer) data).message;
                    data = ((Answer) data).data;
                }
                answer.addProperty("api_code", "0");
                answer.addProperty("api_message", message);
                answer.add("api_data", absolute(gson.toJsonTree(data), StubServer.baseUrl(exchange)));
            } catch (Refusal e) {
                answer.addProperty("api_code", "1");
                answer.addProperty("api_message", e.getMessage());
            }
            SoapService.send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer));
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                if (!name.isEmpty()) {
                    params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    /** The tree with every string that is a server path (/images/…) made absolute on base. */
    private static JsonElement absolute(JsonElement element, String base) {
        if (element.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                array.add(absolute(item, base));
            }
            return array;
        }
        if (element.isJsonObject()) {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                object.add(entry.getKey(), absolute(entry.getValue(), base));
            }
            return object;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(StubServer.absolute(base, element.getAsString()));
        }
        return element;
    }
}
