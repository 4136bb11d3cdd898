package stubs.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import static stubs.cloud.CloudServer.envelope;
import static stubs.cloud.CloudServer.ok;
import static stubs.cloud.CloudServer.reply;
import static stubs.cloud.Store.text;

/**
 * Part of the cloud server stand-in (see CloudServer): the QR cloud-film endpoints of the main
 * tab's scanner. pat/qrinfo finds the study a scanned code names, by the stm of a cloud film
 * (seed film.json: cloudFilms; an encrypted film wants its extraction code, the last four digits
 * of the patient's mobile, as qrEncCode), by hospitalCode + pntStudyUuid, or by hospitalCode +
 * queryKey/queryValue (the code's field names: accessionNumber, studyUid, applyId, PatientId,
 * "accessionNumber,patientId"); studyDate, when sent, must be the study's day. The answer is the
 * study as SeriesEntity reads it with a patient access token. pat/getStudyId gives a study's
 * pntStudyUuid, pat/qrCount counts scans per hospital and source, pat/login lets the patient in
 * with the SMS code last sent to the patient's mobile; with the answer's token (or a cloud film's
 * stm) the patient page reads the study's thumbnails (pat/instance/) and image lists (pat/image/)
 * as a doctor does.
 * Refusals carry an empty result, which the app's QR callbacks need to read the code.
 */
final class QrFilmApi {
    /** The study field each code field names; applyId is looked up in the requisitions. */
    private static final Map<String, String> FIELDS = new HashMap<>();

    static {
        FIELDS.put("accessionNumber", "studyNo");
        FIELDS.put("studyUid", "studyUuid");
        FIELDS.put("PatientId", "patNo");
        FIELDS.put("patientId", "patNo");
    }

    private final CloudServer server;

    QrFilmApi(CloudServer server) {
        this.server = server;
        server.route("GET pat/qrinfo", this::qrInfo);
        server.route("GET pat/getStudyId", this::studyId);
        server.route("POST pat/qrCount", this::qrCount);
        server.route("POST pat/login", this::patientLogin);
        server.route("GET pat/instance/{key}", this::thumbnail);
        server.route("GET pat/image/{seriesUuid}", this::images);
    }

    private MockResponse qrInfo(CloudServer.Req req) {
        if (req.param("stm") != null) {
            JsonObject film = server.store.find("cloudFilms", "stm", req.param("stm"));
            JsonObject study = film == null ? null : server.store.find("studies", "studyUuid", text(film, "studyUuid"));
            if (study == null) {
                return refuse("E0014", "云胶片不存在或已失效");
            }
            if (film.has("encrypted") && film.get("encrypted").getAsBoolean()) {
                String code = extractionCode(study);
                if (empty(req.param("qrEncCode"))) {
                    return refuse("E0022", "请输入授权码");
                }
                if (!req.param("qrEncCode").equals(code)) {
                    return refuse("E0023", "验证码不正确");
                }
            }
            return ok(view(study));
        }
        JsonObject study = req.param("pntStudyUuid") != null ? byStudy(req) : byQuery(req);
        return study == null ? refuse("E0301", "检查不存在") : ok(view(study));
    }

    private MockResponse studyId(CloudServer.Req req) {
        JsonObject study = byQuery(req);
        if (study == null) {
            return refuse("E0301", "检查不存在");
        }
        JsonObject result = new JsonObject();
        result.addProperty("generEncodeStudyId", text(study, "pntStudyUuid"));
        return ok(result);
    }

    private MockResponse qrCount(CloudServer.Req req) {
        JsonObject row = server.store.find("qrCounts", "hospitalCode", req.param("hospitalCode"), "source", req.param("source"));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("hospitalCode", req.param("hospitalCode"));
            row.addProperty("source", req.param("source"));
            row.addProperty("count", 0);
            server.store.table("qrCounts").add(row);
        }
        row.addProperty("count", row.get("count").getAsInt() + 1);
        return ok(text(row, "count"));
    }

    private MockResponse patientLogin(CloudServer.Req req) {
        JsonObject study = byStudy(req);
        if (study == null) {
            return refuse("E0301", "检查不存在");
        }
        String mobile = text(server.store.find("patients", "patNo", text(study, "patNo")), "mobile");
        String code = req.param("verifyCode");
        if (mobile == null || code == null || !code.equals(server.store.smsCodes.get(mobile))) {
            return refuse("E0011", "验证码不正确，请重新输入");
        }
        server.store.smsCodes.remove(mobile);
        return ok(view(study));
    }

    /**
     * The patient page of a scanned study asks under pat/ what a doctor asks under instance/, with
     * the answer's token or with the cloud film's stm, which stands for its study's token.
     */
    private MockResponse thumbnail(CloudServer.Req req) throws Exception {
        return server.routes.get("GET instance/{key}").handle(withToken(req));
    }

    /** As thumbnail, for a series' image list (series/image/). */
    private MockResponse images(CloudServer.Req req) throws Exception {
        return server.routes.get("GET series/image/{seriesUuid}").handle(withToken(req));
    }

    private CloudServer.Req withToken(CloudServer.Req req) {
        JsonObject film = server.store.find("cloudFilms", "stm", req.param("stm"));
        if (req.param("token") == null && film != null) {
            req.params.put("token", token(server.store.find("studies", "studyUuid", text(film, "studyUuid"))));
        }
        return req;
    }

    private JsonObject byStudy(CloudServer.Req req) {
        JsonObject study = server.store.find("studies", "hospitalCode", req.param("hospitalCode"), "pntStudyUuid", req.param("pntStudyUuid"));
        return onDay(study, req) ? study : null;
    }

    private JsonObject byQuery(CloudServer.Req req) {
        String[] keys = String.valueOf(req.param("queryKey")).split(",");
        String[] values = String.valueOf(req.param("queryValue")).split(",", -1);
        for (JsonElement e : server.store.table("studies")) {
            JsonObject study = e.getAsJsonObject();
            boolean match = keys.length == values.length && String.valueOf(req.param("hospitalCode")).equals(text(study, "hospitalCode"));
            for (int i = 0; i < keys.length && match; i++) {
                match = "applyId".equals(keys[i])
                        ? server.store.find("requisitions", "hisId", values[i], "studyUuid", text(study, "studyUuid")) != null
                        : FIELDS.containsKey(keys[i]) && values[i].equals(text(study, FIELDS.get(keys[i])));
            }
            if (match && onDay(study, req)) {
                return study;
            }
        }
        return null;
    }

    private static boolean onDay(JsonObject study, CloudServer.Req req) {
        String day = digits(req.param("studyDate"));
        return study != null && (day.isEmpty() || digits(text(study, "studyTime")).startsWith(day));
    }

    /** The last four digits of the mobile of the study's patient. */
    private String extractionCode(JsonObject study) {
        String mobile = String.valueOf(text(server.store.find("patients", "patNo", text(study, "patNo")), "mobile"));
        return mobile.substring(Math.max(0, mobile.length() - 4));
    }

    /** The study as the QR history and the patient page read it, with its patient access token. */
    private JsonObject view(JsonObject study) {
        Store store = server.store;
        JsonObject view = study.deepCopy();
        JsonObject patient = store.find("patients", "patNo", text(study, "patNo"));
        for (String field : new String[]{"patName", "patGender", "patAge"}) {
            if (!view.has(field) && patient != null && patient.has(field)) {
                view.add(field, patient.get(field));
            }
        }
        String uuid = text(study, "studyUuid");
        view.addProperty("hospitalName", text(store.find("hospitals", "code", text(study, "hospitalCode")), "name"));
        view.addProperty("ftReport", store.find("reports", "studyUuid", uuid) != null ? 1 : 0);
        view.addProperty("ftFilm", store.find("films", "studyUuid", uuid) != null ? 1 : 0);
        view.addProperty("token", token(study));
        return view;
    }

    /** The patient access token of a study: one session per study, made at its first lookup. */
    private String token(JsonObject study) {
        String uuid = text(study, "studyUuid");
        for (Map.Entry<String, JsonObject> session : server.store.sessions.entrySet()) {
            if (uuid.equals(text(session.getValue(), "accessStudyUuid"))) {
                return session.getKey();
            }
        }
        JsonObject access = new JsonObject();
        access.addProperty("patNo", text(study, "patNo"));
        access.addProperty("accessStudyUuid", uuid);
        return server.store.login(access);
    }

    private static MockResponse refuse(String code, String message) {
        return reply(envelope(code, message, ""));
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static String digits(String value) {
        return value == null ? "" : value.replaceAll("[^0-9]", "");
    }
}
