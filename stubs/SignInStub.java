// A plain stand-in for the sign-in service, NOT the real one: for local runs and tests only.
// Run: java stubs/SignInStub.java [port]   (default 8765, bound to 127.0.0.1)
// Every response is {"success":bool,"msg":str[,"data":{...}]}.
//   POST /auth/sms/send {"phone":"13812345678"}            -> prints "code for 13812345678: 123456"
//   POST /auth/login    {"phone":"...","code":"123456"}   -> data {accessToken, refreshToken}
//   GET  /user/info     Authorization: Bearer <accessToken> -> data {nickName}
// The code is not in the response (the SMS would carry it); read it from the printed line.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignInStub {
    record Code(String value, long expires) {}

    static final long CODE_TTL_MS = 5 * 60 * 1000;
    static final SecureRandom RANDOM = new SecureRandom();
    static final Map<String, Code> CODES = new ConcurrentHashMap<>();   // phone -> code
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>(); // accessToken -> phone

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", SignInStub::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        Runtime.getRuntime().addShutdownHook(new Thread(() -> server.stop(0)));
        server.start();
        System.out.println("listening on http://127.0.0.1:" + port + "/");
        System.out.flush();
    }

    static void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String phone = field(body, "phone");
        String reply;
        switch (ex.getRequestMethod() + " " + ex.getRequestURI().getPath()) {
            case "POST /auth/sms/send" -> {
                if (!phone.matches("\\d{11}")) {
                    reply = fail("请输入11位手机号");
                } else {
                    String code = String.format("%06d", RANDOM.nextInt(1_000_000));
                    CODES.put(phone, new Code(code, System.currentTimeMillis() + CODE_TTL_MS));
                    System.out.println("code for " + phone + ": " + code);
                    System.out.flush();
                    reply = "{\"success\":true,\"msg\":\"验证码已发送\"}";
                }
            }
            case "POST /auth/login" -> {
                Code c = CODES.get(phone);
                if (c == null || c.expires() < System.currentTimeMillis() || !c.value().equals(field(body, "code"))) {
                    reply = fail("验证码错误");
                } else {
                    CODES.remove(phone); // one use only
                    String access = token();
                    TOKENS.put(access, phone);
                    reply = "{\"success\":true,\"msg\":\"登录成功\",\"data\":{\"accessToken\":\"" + access
                            + "\",\"refreshToken\":\"" + token() + "\"}}";
                }
            }
            case "GET /user/info" -> {
                String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
                String owner = auth.startsWith("Bearer ") ? TOKENS.get(auth.substring(7)) : null;
                reply = owner == null ? fail("登录已失效，请重新登录")
                        : "{\"success\":true,\"msg\":\"ok\",\"data\":{\"nickName\":\"诗友" + owner.substring(7) + "\"}}";
            }
            default -> reply = fail("未知接口");
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    // Enough JSON for flat {"key":"value"} request bodies.
    static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    static String fail(String msg) {
        return "{\"success\":false,\"msg\":\"" + msg + "\"}";
    }

    static String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }
}
