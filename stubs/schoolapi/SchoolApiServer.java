/*
 * Stand-in for the school's web API, which can't be reached here: a small HTTP server on
 * 127.0.0.1 that serves, under /2/, every call of zentetro.utilities.RestApiManager from the data
 * in stubs/school-data.json. It signs users in, issues and checks tokens, and keeps acceptances,
 * password changes, viewed notifications and device registrations in memory.
 *
 * Run alone: mvn -q exec:java -Dexec.mainClass=schoolapi.SchoolApiServer -Dexec.args=8080
 */
package schoolapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SchoolApiServer {
    static final int PAGE_SIZE = 5;

    private final Path dataFile;
    private final HttpServer server;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private JsonObject data;
    /** Every Device/Registration received, in order. */
    public final JsonArray registrations = new JsonArray();

    public SchoolApiServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        load();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/2/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/school-data.json");
        SchoolApiServer api = new SchoolApiServer(port, file);
        System.out.println("School API stand-in on http://127.0.0.1:" + api.port() + "/2/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Reads the data file again, dropping the sessions and every change made since. */
    public synchronized void load() throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        sessions.clear();
        while (registrations.size() > 0) {
            registrations.remove(0);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/2/".length());
        String method = exchange.getRequestMethod();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        JsonObject body = null;
        if (method.equals("POST") || method.equals("PUT")) {
            body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        Object answer;
        try {
            answer = answer(method + " " + path, query, body);
        } catch (Refusal refusal) {
            send(exchange, refusal.status, new JsonObject());
            return;
        }
        send(exchange, answer == null ? 404 : 200, answer);
    }

    private Object answer(String call, Map<String, String> query, JsonObject body) {
        switch (call) {
            case "GET Account/SignIn": {
                JsonObject signIn = new JsonObject();
                signIn.addProperty("UserID", "");
                signIn.addProperty("Token", "");
                JsonObject account = account(query.get("user"));
                if (account != null && account.get("Password").getAsString().equals(query.get("password"))) {
                    String token = UUID.randomUUID().toString();
                    sessions.put(token, account);
                    signIn.addProperty("UserID", account.get("ID").getAsString());
                    signIn.addProperty("Token", token);
                }
                return signIn;
            }
            case "GET Account/PasswordRecover": {
                JsonObject account = account(query.get("user"));
                if (account == null) {
                    return null;
                }
                JsonObject recover = new JsonObject();
                recover.addProperty("Success", true);
                recover.addProperty("Message", "Se enviaron las instrucciones a " + account.get("Email").getAsString());
                return recover;
            }
            case "GET UserTokens": {
                JsonObject valid = new JsonObject();
                valid.addProperty("Valid", sessions.containsKey(query.get("token")));
                return valid;
            }
            case "GET Account": {
                JsonObject account = session(query.get("token")).deepCopy();
                account.remove("Password");
                account.remove("Students");
                account.remove("Accepted");
                account.addProperty("TokenID", query.get("token"));
                return account;
            }
            case "PUT Account/PasswordChange": {
                JsonObject account = session(body.get("Token").getAsString());
                if (!account.get("Password").getAsString().equals(body.get("OldPassword").getAsString())) {
                    throw new Refusal(400);
                }
                account.addProperty("Password", body.get("NewPassword").getAsString());
                return new JsonObject();
            }
            case "GET ContractAgreement":
                session(query.get("token"));
                return data.get("Agreement");
            case "GET ContractAgreement/IsValid": {
                JsonObject acceptance = new JsonObject();
                acceptance.addProperty("Acceptance", session(query.get("token")).get("Accepted").getAsBoolean());
                return acceptance;
            }
            case "POST ContractAgreement":
                session(body.get("Token").getAsString()).addProperty("Accepted", body.get("Acceptance").getAsBoolean());
                return body;
            case "GET Student": {
                JsonArray students = new JsonArray();
                for (JsonElement id : session(query.get("Token")).getAsJsonArray("Students")) {
                    JsonObject student = new JsonObject();
                    for (String field : new String[]{"ID", "Name", "LastName", "Surname"}) {
                        student.add(field, student(id.getAsString()).get(field));
                    }
                    students.add(student);
                }
                return students;
            }
            case "GET Student/Menus": {
                JsonArray menus = new JsonArray();
                for (JsonElement id : student(query).getAsJsonArray("Menus")) {
                    JsonObject menu = new JsonObject();
                    menu.add("MenuID", id);
                    menus.add(menu);
                }
                return menus;
            }
            case "GET Student/Grades":
                return student(query).get("Grades");
            case "GET Student/Activities":
                return student(query).get("Activities");
            case "GET Student/PendingPayments":
                return student(query).get("PendingPayments");
            case "GET Student/Notifications": {
                JsonArray all = student(query).getAsJsonArray("Notifications");
                if (!query.containsKey("page")) {
                    return all.size();
                }
                JsonArray page = new JsonArray();
                int first = Integer.parseInt(query.get("page")) * PAGE_SIZE;
                for (int i = first; i < Math.min(first + PAGE_SIZE, all.size()); i++) {
                    page.add(all.get(i));
                }
                return page;
            }
            case "PUT Notifications/StatusUpdate": {
                session(body.get("TokenID").getAsString());
                for (JsonElement student : data.getAsJsonArray("Students")) {
                    for (JsonElement item : student.getAsJsonObject().getAsJsonArray("Notifications")) {
                        JsonObject notification = item.getAsJsonObject();
                        if (notification.get("IDToMark").equals(body.get("IDToMark"))) {
                            notification.addProperty("New", false);
                            notification.addProperty("ViewedOn", LocalDateTime.now().toString());
                        }
                    }
                }
                return true;
            }
            case "GET School/Image":
                session(query.get("token"));
                return data.get("Logo");
            case "GET School/Information":
                session(query.get("token"));
                return data.get("School");
            case "GET School/Contact": {
                session(query.get("token"));
                JsonArray contacts = new JsonArray();
                for (JsonElement contact : data.getAsJsonArray("Contacts")) {
                    if (contact.getAsJsonObject().get("Type").getAsString().equals(query.get("type"))) {
                        contacts.add(contact);
                    }
                }
                return contacts;
            }
            case "POST Device/Registration":
                session(body.get("TokenID").getAsString());
                registrations.add(body);
                System.out.println("Device/Registration " + body);
                return true;
            default:
                return null;
        }
    }

    private JsonObject account(String loginId) {
        for (JsonElement account : data.getAsJsonArray("Accounts")) {
            if (account.getAsJsonObject().get("LoginID").getAsString().equals(loginId)) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    /** The account signed in with this token; a 401 for an unknown one. */
    private JsonObject session(String token) {
        JsonObject account = sessions.get(token);
        if (account == null) {
            throw new Refusal(401);
        }
        return account;
    }

    private JsonObject student(String id) {
        for (JsonElement student : data.getAsJsonArray("Students")) {
            if (student.getAsJsonObject().get("ID").getAsString().equalsIgnoreCase(id)) {
                return student.getAsJsonObject();
            }
        }
        return null;
    }

    /** The student named by studentId, when it belongs to the token's account; else a 404. */
    private JsonObject student(Map<String, String> query) {
        for (JsonElement id : session(query.get("token")).getAsJsonArray("Students")) {
            if (id.getAsString().equalsIgnoreCase(query.get("studentId"))) {
                return student(id.getAsString());
            }
        }
        throw new Refusal(404);
    }

    private static void send(HttpExchange exchange, int status, Object answer) throws IOException {
        byte[] json = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }

    private static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status) {
            this.status = status;
        }
    }
}
