/*
 * Stand-in for the housing-fund centre's server, which can't be had here. A small HTTPS server on
 * 127.0.0.1 (a free port) that does the work of each operation the app posts (form fields _sid and
 * json) from the data in stubs/server/data.json, and serves the files its urls name from
 * stubs/server/files. Its key is the build's key store, which the test JVM also trusts
 * (javax.net.ssl.trustStore in surefire's argLine). Tests start it with StubServer.start() and
 * point AppState.serverUrl at the url that returns.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {

    private static final File DIR = new File("stubs/server");

    private static String actionUrl;

    private final JSONObject data;
    /** token → account, filled by login. */
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();

    private StubServer(String base) throws IOException, JSONException {
        String text = new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), StandardCharsets.UTF_8);
        data = new JSONObject(text.replace("{base}", base));
    }

    /** Starts the server once and returns the url of its action. */
    public static synchronized String start() throws Exception {
        if (actionUrl == null) {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            String base = "https://localhost:" + server.getAddress().getPort();
            final StubServer stub = new StubServer(base);
            server.createContext("/", exchange -> {
                try {
                    stub.handle(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            });
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            actionUrl = base + "/tzApp/_apk.action";
        }
        return actionUrl;
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            File file = new File(DIR, path.substring(1));
            if (!file.isFile() || path.contains("..")) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            send(exchange, 200, path.endsWith(".pdf") ? "application/pdf" : "image/png",
                    Files.readAllBytes(file.toPath()));
            return;
        }
        Map<String, String> form = parseForm(exchange.getRequestBody());
        String request = form.get("json");
        JSONObject reply = answer(form.get("_sid"), new JSONObject(request == null ? "{}" : request));
        send(exchange, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject answer(String sid, JSONObject request) throws JSONException {
        if (sid == null) {
            return refuse("缺少_sid");
        }
        switch (sid) {
            case "advertising":
                return ok(data.getJSONObject("advertising"));
            case "login": {
                JSONObject account = findAccount(request.optString("id"), request.optString("pwd"));
                if (account == null) {
                    return refuse("用户名或密码错误");
                }
                String token = UUID.randomUUID().toString();
                sessions.put(token, account);
                return ok(token);
            }
            case "accountInquiry": {
                JSONObject account = sessions.get(request.optString("nextTimeLoginToken"));
                if (account == null) {
                    return refuse("登录已失效，请重新登录");
                }
                JSONObject obj = new JSONObject();
                obj.put("accountInfo", account.getJSONArray("accountInfo"));
                obj.put("userLoan", account.getJSONArray("userLoan"));
                return ok(obj);
            }
            case "articleInfoList": {
                JSONArray all = articles(request.getJSONObject("searchCondition").getInt("type"), null);
                int rows = request.getInt("rows");
                int from = (request.getInt("page") - 1) * rows;
                JSONArray page = new JSONArray();
                for (int i = Math.max(from, 0); i < all.length() && i < from + rows; i++) {
                    page.put(all.get(i));
                }
                return ok(new JSONObject().put("rows", page));
            }
            case "article":
                return ok(articles(request.getInt("type"), null));
            case "search":
                return ok(articles(request.getInt("type"), request.getString("content")));
            case "loanInterestRateList":
                return ok(data.getJSONArray("rates"));
            default:
                return refuse("未知操作：" + sid);
        }
    }

    private JSONObject findAccount(String id, String pwd) throws JSONException {
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("id").equals(id) && account.getString("pwd").equals(pwd)) {
                return account;
            }
        }
        return null;
    }

    /** The articles of a type, those whose title or content holds text when it is given. */
    private JSONArray articles(int type, String text) throws JSONException {
        JSONArray all = data.getJSONArray("articles");
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject article = all.getJSONObject(i);
            if (article.getInt("type") == type && (text == null
                    || article.getString("title").contains(text) || article.getString("content").contains(text))) {
                found.put(article);
            }
        }
        return found;
    }

    private static JSONObject ok(Object obj) throws JSONException {
        return new JSONObject().put("success", true).put("msg", "SUCESS").put("obj", obj);
    }

    private static JSONObject refuse(String why) throws JSONException {
        return new JSONObject().put("success", false).put("msg", why);
    }

    private static Map<String, String> parseForm(InputStream body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = body.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
