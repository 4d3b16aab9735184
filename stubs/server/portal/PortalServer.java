// Stand-in for the portal backend, which can't be had here: the app config, a home page with an XHR login form,
// POST .../login (a JSON body with loginname; answers with a new token) and PUT .../logout.
// Start it on this machine with: java stubs/server/portal/PortalServer.java 8765
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalServer {

    private static final Pattern LOGIN_NAME = Pattern.compile("\"loginname\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        start(port);
        System.out.println("Portal stub listening on port " + port);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", PortalServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        if (path.endsWith("/app-config.json")) {
            send(exchange, 200, "application/json", "{\"staticResourceHosts\": [\"static." + host + "\"], \"interceptHosts\": [\"" + host + "\"]}");
        } else if (method.equals("POST") && path.endsWith("/login")) {
            Matcher loginName = LOGIN_NAME.matcher(body);
            if (loginName.find()) {
                send(exchange, 200, "application/json", "{\"loginname\": \"" + loginName.group(1) + "\", \"token\": \"" + UUID.randomUUID() + "\"}");
            } else {
                send(exchange, 400, "application/json", "{\"error\": \"loginname missing\"}");
            }
        } else if (method.equals("PUT") && path.endsWith("/logout")) {
            send(exchange, 200, "application/json", "{}");
        } else if (method.equals("GET")) {
            send(exchange, 200, "text/html; charset=utf-8", homePage(exchange.getRequestHeaders().getFirst("Host")));
        } else {
            send(exchange, 405, "application/json", "{\"error\": \"" + method + " not allowed\"}");
        }
    }

    private static String homePage(String host) {
        return "<!DOCTYPE html><html><head><title>Portal</title>"
                + "<link rel=\"stylesheet\" href=\"http://static." + host + "/portal.css\"></head><body>"
                + "<form id=\"login\"><input name=\"loginname\"><input name=\"password\" type=\"password\"><button>Log in</button></form>"
                + "<button id=\"logout\">Log out</button><script>"
                + "function send(method, url, body, done) { var xhr = new XMLHttpRequest(); xhr.open(method, url);"
                + " xhr.setRequestHeader('Content-Type', 'application/json'); xhr.onload = function () { done(JSON.parse(xhr.responseText)); };"
                + " xhr.send(JSON.stringify(body)); }"
                + "document.getElementById('login').onsubmit = function (e) { e.preventDefault();"
                + " send('POST', 'api/login', {loginname: this.loginname.value, password: this.password.value}, function (r) {"
                + " localStorage.setItem('playerid', r.loginname); localStorage.setItem('token', r.token); }); };"
                + "document.getElementById('logout').onclick = function () {"
                + " send('PUT', 'api/logout', {}, function () { localStorage.removeItem('token'); }); };"
                + "</script></body></html>";
    }

    private static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }
}
