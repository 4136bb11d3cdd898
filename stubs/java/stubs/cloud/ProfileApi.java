package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

import static stubs.cloud.CloudServer.ok;
import static stubs.cloud.Store.text;

/**
 * Part of the cloud server stand-in (see CloudServer): the account area's profile endpoints. The
 * real-name pickers (areas, hospitals of an area, a hospital's departments, positional titles),
 * the real-name submission, profile edits, picture uploads and cancelling an account.
 */
final class ProfileApi {
    private final CloudServer server;

    ProfileApi(CloudServer server) {
        this.server = server;
        server.route("GET area/list", this::areas);
        server.route("GET hospital", this::hospitals);
        server.route("GET hospital/section", this::sections);
        server.route("GET user/positionalTitle", this::titles);
        server.route("PUT user/update", this::update);
        server.route("POST user/auth", this::auth);
        server.route("POST upload", this::upload);
        server.route("POST user/unregist", this::unregister);
    }

    /** The areas of one type (1 province, 2 city, 3 district) under parentId ("" for provinces). */
    private MockResponse areas(CloudServer.Req req) {
        server.store.sessionUser(req.param("token"));
        String parent = req.param("parentId") == null ? "" : req.param("parentId");
        JsonArray list = new JsonArray();
        for (JsonElement e : server.store.table("areas")) {
            JsonObject row = e.getAsJsonObject();
            if (String.valueOf(req.param("type")).equals(text(row, "type")) && parent.equals(text(row, "parentId"))) {
                list.add(pick(row, "id", "name"));
            }
        }
        return ok(list);
    }

    /** By hospitalCode: that hospital; by areaId ("province,city,district"): the hospitals there. */
    private MockResponse hospitals(CloudServer.Req req) {
        server.store.sessionUser(req.param("token"));
        if (req.param("hospitalCode") != null) {
            return ok(server.store.find("hospitals", "code", req.param("hospitalCode")));
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : server.store.table("hospitals")) {
            JsonObject row = e.getAsJsonObject();
            if (String.valueOf(text(row, "areaId")).startsWith(String.valueOf(req.param("areaId")))) {
                list.add(pick(row, "id", "name", "code"));
            }
        }
        return ok(list);
    }

    private MockResponse sections(CloudServer.Req req) {
        server.store.sessionUser(req.param("token"));
        JsonArray list = new JsonArray();
        for (JsonElement e : server.store.table("departments")) {
            if (String.valueOf(req.param("hospitalCode")).equals(text(e.getAsJsonObject(), "hospitalCode"))) {
                list.add(pick(e.getAsJsonObject(), "id", "name", "type"));
            }
        }
        return ok(list);
    }

    /** The positional titles of one type: 0 doctors, 1 technicians. */
    private MockResponse titles(CloudServer.Req req) {
        server.store.sessionUser(req.param("token"));
        JsonArray list = new JsonArray();
        for (JsonElement e : server.store.table("titles")) {
            if (String.valueOf(req.param("type")).equals(text(e.getAsJsonObject(), "type"))) {
                list.add(pick(e.getAsJsonObject(), "id", "name"));
            }
        }
        return ok(list);
    }

    /** The fields sent (skill, introduce, habit, imageKey as photoKey, hospitalCode) change. */
    private MockResponse update(CloudServer.Req req) {
        JsonObject user = server.store.sessionUser(req.param("token"));
        for (String field : new String[]{"skill", "introduce", "habit", "hospitalCode"}) {
            if (req.param(field) != null) {
                user.addProperty(field.equals("hospitalCode") ? "ownHospitalCode" : field, req.param(field));
            }
        }
        if (req.param("imageKey") != null) {
            user.addProperty("photoKey", req.param("imageKey"));
        }
        return ok("");
    }

    /** The real-name form: its values are kept and the account waits for review (status 3). */
    private MockResponse auth(CloudServer.Req req) {
        JsonObject user = server.store.sessionUser(req.param("token"));
        if (req.param("name") == null || req.param("idCardNo") == null || req.param("ownHospitalCode") == null) {
            throw new CloudServer.Refused("E0008", "认证信息不完整");
        }
        for (String field : new String[]{"name", "nationalityId", "ownHospitalCode", "ownSectionId", "photoKey",
                "idCardFrontKey", "idCardBackKey", "certificateKey", "positionalTitleId"}) {
            if (req.param(field) != null) {
                user.addProperty(field, req.param(field));
            }
        }
        user.addProperty("idNo", req.param("idCardNo"));
        user.addProperty("postiontitleKey", req.param("postiontitleKey"));
        user.addProperty("auditingStatus", "3");
        user.addProperty("auditingStatusName", "认证中");
        return ok("true");
    }

    /** A multipart upload (token, type, file): kept in memory; the result is the new file's key. */
    private MockResponse upload(CloudServer.Req req) {
        String body = req.raw.getBody().clone().readUtf8();
        String token = part(body, "token");
        server.store.sessionUser(token);
        if (!body.contains("filename=")) {
            throw new CloudServer.Refused("E0310", "上传文件为空");
        }
        JsonObject row = new JsonObject();
        row.addProperty("key", "upload" + (server.store.table("uploads").size() + 1) + ".jpg");
        row.addProperty("type", part(body, "type"));
        row.addProperty("size", req.raw.getBodySize());
        server.store.table("uploads").add(row);
        return ok(text(row, "key"));
    }

    private MockResponse unregister(CloudServer.Req req) {
        JsonObject user = server.store.sessionUser(req.param("token"));
        server.store.sessions.values().removeIf(other -> other == user);
        server.store.table("users").remove(user);
        return ok("");
    }

    /** The value of a plain form field in a multipart body. */
    private static String part(String body, String name) {
        int at = body.indexOf("name=\"" + name + "\"");
        if (at < 0) {
            return null;
        }
        int start = body.indexOf("\r\n\r\n", at) + 4;
        return body.substring(start, body.indexOf("\r\n", start));
    }

    private static JsonObject pick(JsonObject row, String... fields) {
        JsonObject out = new JsonObject();
        for (String field : fields) {
            out.add(field, row.get(field));
        }
        return out;
    }
}
