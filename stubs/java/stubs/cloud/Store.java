package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the cloud server stand-in (see CloudServer): its state, kept in memory. Every top-level
 * field of the JSON files in stubs/data/ is a table (an array of rows) or an object, by name:
 * users, areas, hospitals, departments, titles, patients, studies, reports, templates, app.
 * Rows are plain JSON objects, changed in place by the handlers. Sessions, SMS codes and
 * captchas are kept beside them.
 */
public final class Store {
    private final Map<String, JsonElement> seeds = new HashMap<>();
    /** token → user row; a new login ends the user's other sessions. */
    final Map<String, JsonObject> sessions = new HashMap<>();
    /** mobile → the last SMS code sent to it, until it is used. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** captcha token → x of the hole in its image, until an answer is tried. */
    final Map<String, Integer> captchas = new HashMap<>();

    Store(File dir) throws Exception {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IllegalStateException("no seed data in " + dir.getAbsolutePath());
        }
        Arrays.sort(files);
        for (File file : files) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                seeds.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /** A table by name; one that no file seeds starts empty. */
    public JsonArray table(String name) {
        JsonElement table = seeds.get(name);
        if (table == null) {
            table = new JsonArray();
            seeds.put(name, table);
        }
        return table.getAsJsonArray();
    }

    public JsonObject object(String name) {
        return seeds.get(name).getAsJsonObject();
    }

    /** The first row of a table whose fields equal the given values (name, value, name, value...). */
    public JsonObject find(String table, String... fieldsAndValues) {
        for (JsonElement row : table(table)) {
            boolean match = true;
            for (int i = 0; i < fieldsAndValues.length && match; i += 2) {
                match = fieldsAndValues[i + 1] != null && fieldsAndValues[i + 1].equals(text(row.getAsJsonObject(), fieldsAndValues[i]));
            }
            if (match) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    public static String text(JsonObject row, String field) {
        JsonElement value = row == null ? null : row.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public JsonObject user(String mobile) {
        return find("users", "mobile", mobile);
    }

    /** The user a token belongs to; an unknown or ended token is refused as an expired session. */
    public JsonObject sessionUser(String token) {
        JsonObject user = token == null ? null : sessions.get(token);
        if (user == null) {
            throw new CloudServer.Refused("E0012", "登录已失效，请重新登录");
        }
        return user;
    }

    String login(JsonObject user) {
        sessions.values().removeIf(other -> other == user);
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return token;
    }

    /** Takes the SMS code last sent to a phone; a wrong or missing one is refused. */
    void useSmsCode(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) {
            throw new CloudServer.Refused("E0011", "验证码不正确，请重新输入");
        }
        smsCodes.remove(mobile);
    }

    /**
     * A user row as the app's UserInfoBean reads it: no password, the session token, and the
     * names of its hospital, section and title and its hospital lists filled in from the tables.
     */
    JsonObject userView(JsonObject user, String token) {
        JsonObject view = user.deepCopy();
        view.remove("password");
        view.addProperty("token", token);
        JsonObject hospital = find("hospitals", "code", text(user, "ownHospitalCode"));
        JsonObject section = find("departments", "id", text(user, "ownSectionId"));
        JsonObject title = find("titles", "id", text(user, "positionalTitleId"));
        view.addProperty("ownHospitalName", text(hospital, "name"));
        view.addProperty("ownSection", text(section, "name"));
        view.addProperty("positionalTitleName", text(title, "name"));
        JsonArray auth = new JsonArray();
        JsonArray zones = new JsonArray();
        for (String list : new String[]{"authHospitals", "areaHospitals"}) {
            if (!user.has(list)) {
                continue;
            }
            for (JsonElement code : user.getAsJsonArray(list)) {
                JsonObject row = find("hospitals", "code", code.getAsString());
                JsonObject ref = new JsonObject();
                ref.addProperty("hospitalCode", text(row, "code"));
                ref.addProperty("hospitalName", text(row, "name"));
                ref.addProperty("level", row.get("level").getAsInt());
                if (list.equals("authHospitals")) {
                    auth.add(ref);
                    continue;
                }
                String zone = text(find("areas", "id", text(row, "areaId").split(",")[1]), "name");
                JsonObject group = null;
                for (JsonElement g : zones) {
                    group = zone.equals(text(g.getAsJsonObject(), "zoneName")) ? g.getAsJsonObject() : group;
                }
                if (group == null) {
                    group = new JsonObject();
                    group.addProperty("zoneName", zone);
                    group.add("areaHospitalList", new JsonArray());
                    zones.add(group);
                }
                group.getAsJsonArray("areaHospitalList").add(ref);
            }
        }
        view.add("authHospitals", auth);
        view.add("areaHospitals", zones);
        return view;
    }
}
