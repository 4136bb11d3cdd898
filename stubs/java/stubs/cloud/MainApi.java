package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import static stubs.cloud.CloudServer.ok;
import static stubs.cloud.Store.text;

/**
 * Part of the cloud server stand-in (see CloudServer): the endpoints of the main tabs and the
 * patient pages. Study search with its filters and paging (also by AI result type), favourites and
 * their categories, a hospital's image types, a study with its image, report and film series,
 * thumbnails and film/report PDFs (made with PDFBox from the state), the text report, the
 * requisition, the study history (EMPI), patient details read and edit, restores and the notice
 * confirmation. Seed: studies.json (studies, patients, reports) and main.json (favorClassifies,
 * films, requisitions, modalities); favourites and edited details are kept in the tables
 * "favorites" and "patientDetails".
 */
final class MainApi {
    /** Image types every hospital offers when it names none (operType 0). */
    private static final List<String> DEFAULT_TYPES = Arrays.asList("CT", "MR", "DR", "XA", "DX", "CR", "MG", "US");

    private final CloudServer server;

    MainApi(CloudServer server) {
        this.server = server;
        server.route("GET studies", this::studies);
        server.route("GET studies/favor", this::favorStudies);
        server.route("GET studies/favor/classify", this::classifies);
        server.route("POST studies/favor/classify/add", this::addClassify);
        server.route("POST studies/favor/update", this::updateFavor);
        server.route("POST studies/restores", this::restore);
        server.route("GET studies/{studyUuid}", this::study);
        server.route("GET hospital/check", this::imageTypes);
        server.route("GET hospital/check2", this::imageTypesOfHospitals);
        server.route("GET instance/{key}", this::instance);
        server.route("GET instance/file/{name}", this::instanceFile);
        server.route("GET series/report/{seriesUuid}", this::report);
        server.route("GET series/pdfreport", this::pdfReport);
        server.route("GET rpt/report/requisition", this::requisition);
        server.route("GET empi/byQueryKey", this::history);
        server.route("GET patient/getDetail", this::patientDetail);
        server.route("POST patient/updateDetail", this::updatePatientDetail);
        server.route("POST user/notify/confirm", this::confirmNotice);
    }

    private Store store() {
        return server.store;
    }

    private JsonObject user(CloudServer.Req req) {
        return store().sessionUser(req.param("token"));
    }

    /**
     * The studies a doctor may see, filtered by every given field: hospitalCode, patNo, studyNo,
     * clinicId, clinicSource and aiResultType exactly, patName as a part, modality, patSection and
     * authWards (the study's ward) as lists, beginDate/endDate (any date form, year first) on
     * studyTime, quadeRexStatus (2 with a report, 1 without; -1 all) and status (-1 all). Page 1 is
     * the first; each row carries the total in count.
     */
    private MockResponse studies(CloudServer.Req req) {
        JsonObject user = user(req);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store().table("studies")) {
            JsonObject view = studyView(e.getAsJsonObject(), user);
            if (matches(view, req)) {
                found.add(view);
            }
        }
        found.sort((a, b) -> String.valueOf(text(b, "studyTime")).compareTo(String.valueOf(text(a, "studyTime"))));
        return ok(page(found, req));
    }

    private boolean matches(JsonObject view, CloudServer.Req req) {
        String hospital = req.param("hospitalCode");
        if (!empty(hospital) && !"ALL".equals(hospital) && !Arrays.asList(hospital.split(",")).contains(text(view, "hospitalCode"))) {
            return false;
        }
        for (String field : new String[]{"patNo", "studyNo", "clinicId", "clinicSource", "aiResultType"}) {
            if (!empty(req.param(field)) && !req.param(field).equals(text(view, field))) {
                return false;
            }
        }
        if (!empty(req.param("patName")) && !String.valueOf(text(view, "patName")).contains(req.param("patName"))) {
            return false;
        }
        if (!empty(req.param("modality")) && !Arrays.asList(req.param("modality").split(",")).contains(text(view, "modality"))) {
            return false;
        }
        if (!empty(req.param("patSection")) && !Arrays.asList(req.param("patSection").split(",")).contains(text(view, "patSection"))) {
            return false;
        }
        if (!empty(req.param("authWards")) && !Arrays.asList(req.param("authWards").split(",")).contains(text(view, "ward"))) {
            return false;
        }
        String time = digits(text(view, "studyTime"));
        if (!empty(req.param("beginDate")) && time.compareTo(pad(digits(req.param("beginDate")), '0')) < 0) {
            return false;
        }
        if (!empty(req.param("endDate")) && time.compareTo(pad(digits(req.param("endDate")), '9')) > 0) {
            return false;
        }
        int reportStatus = number(req.param("quadeRexStatus"), -1);
        boolean reported = view.get("ftReport").getAsInt() == 1;
        if (reportStatus == 2 && !reported || reportStatus == 1 && reported) {
            return false;
        }
        int status = number(req.param("status"), -1);
        return status == -1 || view.has("status") && view.get("status").getAsInt() == status;
    }

    private static JsonArray page(List<JsonObject> rows, CloudServer.Req req) {
        int size = Math.max(1, number(req.param("size"), 20));
        int page = Math.max(1, number(req.param("page"), 1));
        JsonArray result = new JsonArray();
        for (int i = (int) Math.min((long) (page - 1) * size, rows.size()); i < rows.size() && result.size() < size; i++) {
            rows.get(i).addProperty("count", rows.size());
            result.add(rows.get(i));
        }
        return result;
    }

    /**
     * A study row as SeriesEntity reads it: the patient's and hospital's names, whether it has a
     * report and film, the user's favourite state, and its series with their counts and icon keys
     * (the image lists themselves stay on the server).
     */
    JsonObject studyView(JsonObject study, JsonObject user) {
        JsonObject view = study.deepCopy();
        JsonObject patient = store().find("patients", "patNo", text(study, "patNo"));
        if (patient != null) {
            for (String field : new String[]{"patName", "patGender", "patAge", "birthday"}) {
                if (!view.has(field) && patient.has(field)) {
                    view.add(field, patient.get(field));
                }
            }
        }
        view.addProperty("hospitalName", text(store().find("hospitals", "code", text(study, "hospitalCode")), "name"));
        if (!view.has("interimReport")) {
            view.addProperty("interimReport", "0");
        }
        String uuid = text(study, "studyUuid");
        view.addProperty("ftReport", store().find("reports", "studyUuid", uuid) != null ? 1 : 0);
        view.addProperty("pacsReport", store().find("reports", "studyUuid", uuid) != null ? 1 : 0);
        view.addProperty("ftFilm", store().find("films", "studyUuid", uuid) != null ? 1 : 0);
        JsonObject favor = store().find("favorites", "userId", text(user, "userId"), "studyUuid", uuid);
        view.addProperty("favor", favor != null ? 1 : 0);
        if (favor != null) {
            view.addProperty("favorClassifyIds", text(favor, "classifyIds"));
            List<String> names = new ArrayList<>();
            for (String id : text(favor, "classifyIds").split(",")) {
                names.add(text(store().find("favorClassifies", "id", id), "name"));
            }
            view.addProperty("favorClassifyNames", String.join(",", names));
        }
        if (view.has("imageSeries")) {
            for (JsonElement e : view.getAsJsonArray("imageSeries")) {
                JsonObject series = e.getAsJsonObject();
                JsonArray images = series.has("images") ? series.getAsJsonArray("images") : new JsonArray();
                series.addProperty("imageCount", String.valueOf(images.size()));
                series.addProperty("iconKey", images.size() > 0 ? text(images.get(0).getAsJsonObject(), "imageUuid") : null);
                series.remove("images");
            }
        }
        return view;
    }

    private MockResponse favorStudies(CloudServer.Req req) {
        JsonObject user = user(req);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store().table("favorites")) {
            JsonObject favor = e.getAsJsonObject();
            String hospital = req.param("hospitalCode");
            String classify = req.param("classifyId");
            if (!text(user, "userId").equals(text(favor, "userId"))
                    || !empty(hospital) && !hospital.equals(text(favor, "hospitalCode"))
                    || !empty(classify) && !Arrays.asList(text(favor, "classifyIds").split(",")).contains(classify)) {
                continue;
            }
            JsonObject study = store().find("studies", "studyUuid", text(favor, "studyUuid"));
            if (study != null) {
                found.add(studyView(study, user));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", found.size());
        result.add("list", page(found, req));
        return ok(result);
    }

    /** The user's favourite categories in a hospital. */
    private MockResponse classifies(CloudServer.Req req) {
        JsonObject user = user(req);
        JsonArray result = new JsonArray();
        for (JsonElement e : store().table("favorClassifies")) {
            JsonObject row = e.getAsJsonObject();
            if (text(user, "userId").equals(text(row, "userId")) && same(req.param("hospitalCode"), text(row, "hospitalCode"))) {
                JsonObject item = new JsonObject();
                item.add("id", row.get("id"));
                item.add("name", row.get("name"));
                result.add(item);
            }
        }
        return ok(result);
    }

    /** A new category; a name the user already has in that hospital is refused with E0000. */
    private MockResponse addClassify(CloudServer.Req req) {
        JsonObject user = user(req);
        String name = req.param("name");
        if (empty(name)) {
            throw new CloudServer.Refused("E0009", "类别名不能为空");
        }
        if (store().find("favorClassifies", "userId", text(user, "userId"), "hospitalCode", req.param("hospitalCode"), "name", name) != null) {
            throw new CloudServer.Refused("E0000", "类别名重复");
        }
        int id = 0;
        for (JsonElement e : store().table("favorClassifies")) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", id + 1);
        row.addProperty("name", name);
        row.addProperty("hospitalCode", req.param("hospitalCode"));
        row.addProperty("userId", text(user, "userId"));
        store().table("favorClassifies").add(row);
        return ok(String.valueOf(id + 1));
    }

    /** Files a study under the given categories (comma-separated ids); none takes it out of the favourites. */
    private MockResponse updateFavor(CloudServer.Req req) {
        JsonObject user = user(req);
        String uuid = req.param("studyUuid");
        if (store().find("studies", "studyUuid", uuid) == null) {
            throw new CloudServer.Refused("E0301", "检查不存在");
        }
        JsonObject favor = store().find("favorites", "userId", text(user, "userId"), "studyUuid", uuid);
        String ids = req.param("classifyId");
        if (empty(ids)) {
            if (favor != null) {
                store().table("favorites").remove(favor);
            }
            return ok("true");
        }
        for (String id : ids.split(",")) {
            if (store().find("favorClassifies", "id", id, "userId", text(user, "userId")) == null) {
                throw new CloudServer.Refused("E0009", "收藏类别不存在");
            }
        }
        if (favor == null) {
            favor = new JsonObject();
            favor.addProperty("userId", text(user, "userId"));
            favor.addProperty("studyUuid", uuid);
            favor.addProperty("hospitalCode", req.param("hospitalCode"));
            favor.addProperty("studyId", req.param("studyId"));
            store().table("favorites").add(favor);
        }
        favor.addProperty("classifyIds", ids);
        return ok("true");
    }

    /** jsonArray: [{studyUuid,...}]; each known study is marked restored. Result "true" when all were known. */
    private MockResponse restore(CloudServer.Req req) {
        user(req);
        boolean all = true;
        for (JsonElement e : com.google.gson.JsonParser.parseString(req.param("jsonArray")).getAsJsonArray()) {
            JsonObject study = store().find("studies", "studyUuid", text(e.getAsJsonObject(), "studyUuid"));
            if (study == null) {
                all = false;
            } else {
                study.addProperty("needRestore", false);
            }
        }
        return ok(String.valueOf(all));
    }

    /** One study with its image, report and film series. */
    private MockResponse study(CloudServer.Req req) {
        JsonObject user = user(req);
        JsonObject study = store().find("studies", "studyUuid", req.param("studyUuid"));
        if (study == null) {
            throw new CloudServer.Refused("E0301", "检查不存在");
        }
        JsonObject view = studyView(study, user);
        JsonArray reports = new JsonArray();
        for (JsonElement e : store().table("reports")) {
            JsonObject row = e.getAsJsonObject();
            if (text(study, "studyUuid").equals(text(row, "studyUuid"))) {
                JsonObject series = new JsonObject();
                series.addProperty("seriesUuid", text(row, "seriesUuid"));
                series.addProperty("seriesId", text(row, "seriesUuid"));
                series.addProperty("studyUuid", text(row, "studyUuid"));
                series.addProperty("reportType", row.has("reportType") ? text(row, "reportType") : "text");
                series.addProperty("reportSource", "1");
                series.addProperty("examItem", text(row, "examItem"));
                series.addProperty("examBodyPart", text(row, "examBodyPart"));
                series.addProperty("reviewTime", text(row, "adtTime"));
                series.addProperty("modality", text(row, "modality"));
                reports.add(series);
            }
        }
        view.add("reportSeries", reports);
        JsonArray films = new JsonArray();
        for (JsonElement e : store().table("films")) {
            JsonObject row = e.getAsJsonObject();
            if (text(study, "studyUuid").equals(text(row, "studyUuid"))) {
                JsonObject film = new JsonObject();
                for (String field : new String[]{"seriesUuid", "instanceUuid", "rawKey"}) {
                    film.addProperty(field, text(row, field));
                }
                films.add(film);
            }
        }
        view.add("filmSeries", films);
        return ok(view);
    }

    /** The typeList (image types of one operType), deptList and authWards of a hospital. */
    private JsonObject checkBean(String hospitalCode, int operType) {
        JsonObject row = store().find("modalities", "hospitalCode", hospitalCode);
        JsonObject bean = new JsonObject();
        JsonArray types = new JsonArray();
        for (JsonElement type : row != null ? row.getAsJsonArray("types") : list(DEFAULT_TYPES)) {
            JsonObject item = new JsonObject();
            item.add("imageType", type);
            item.addProperty("operType", operType);
            types.add(item);
        }
        bean.add("typeList", types);
        bean.add("deptList", row != null ? row.get("deptList") : new JsonArray());
        bean.add("authWards", row != null ? row.get("authWards") : new JsonArray());
        return bean;
    }

    private MockResponse imageTypes(CloudServer.Req req) {
        user(req);
        return ok(checkBean(req.param("hospitalCode"), number(req.param("type"), 0)));
    }

    private MockResponse imageTypesOfHospitals(CloudServer.Req req) {
        user(req);
        JsonObject result = new JsonObject();
        for (String code : String.valueOf(req.param("hospitalCode")).split(",")) {
            result.add(code, checkBean(code, number(req.param("type"), 0)));
        }
        return ok(result);
    }

    /**
     * Where an instance's file is fetched from, relative to BASE_URL/v3: requestType 5 gives the
     * thumbnail of an image (icon), 6 the film PDF of a rawKey (pdf).
     */
    private MockResponse instance(CloudServer.Req req) {
        if (req.param("token") != null) {
            user(req);
        }
        JsonObject url = new JsonObject();
        if ("6".equals(req.param("requestType"))) {
            if (store().find("films", "rawKey", req.param("rawKey")) == null) {
                throw new CloudServer.Refused("E0302", "胶片不存在");
            }
            url.addProperty("pdf", "/api/instance/file/" + req.param("rawKey") + ".pdf");
        } else {
            url.addProperty("icon", "/api/instance/file/" + req.param("key") + ".png");
        }
        return ok(url);
    }

    /** A film PDF with the film's pages, or a thumbnail PNG of an image. */
    private MockResponse instanceFile(CloudServer.Req req) throws Exception {
        String name = req.param("name");
        if (name.endsWith(".pdf")) {
            JsonObject film = store().find("films", "rawKey", name.substring(0, name.length() - 4));
            if (film == null) {
                return new MockResponse().setResponseCode(404);
            }
            return bytes("application/pdf", pdf(film.get("pages").getAsInt()));
        }
        BufferedImage icon = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = icon.createGraphics();
        graphics.setColor(new Color(name.hashCode() & 0x7F7F7F));
        graphics.fillRect(0, 0, 64, 64);
        graphics.setColor(Color.WHITE);
        graphics.fillOval(16, 16, 32, 32);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(icon, "png", out);
        return bytes("image/png", out.toByteArray());
    }

    /**
     * A PDF of the given number of A4 pages; page n shows n bars (shapes only, so no font is
     * looked up on either side).
     */
    static byte[] pdf(int pages) throws Exception {
        try (PDDocument document = new PDDocument()) {
            for (int n = 1; n <= pages; n++) {
                PDPage page = new PDPage(PDRectangle.A4);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.setNonStrokingColor(Color.DARK_GRAY);
                    for (int bar = 0; bar < n; bar++) {
                        content.addRect(72 + bar * 40, 600, 24, 160);
                    }
                    content.fill();
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }

    private static MockResponse bytes(String type, byte[] body) {
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(body));
    }

    private JsonObject reportOf(String seriesUuid) {
        JsonObject row = store().find("reports", "seriesUuid", seriesUuid);
        if (row == null) {
            throw new CloudServer.Refused("E0303", "报告不存在");
        }
        return row;
    }

    /** The text report of a report series, with the study's patient and times. */
    private MockResponse report(CloudServer.Req req) {
        return ok(reportText(req.param("seriesUuid")));
    }

    private JsonObject reportText(String seriesUuid) {
        JsonObject row = reportOf(seriesUuid);
        JsonObject study = studyView(store().find("studies", "studyUuid", text(row, "studyUuid")), new JsonObject());
        JsonObject report = new JsonObject();
        for (String field : new String[]{"patName", "patAge", "studyNo", "modality", "clinicId"}) {
            report.addProperty(field, text(study, field));
        }
        for (String field : new String[]{"finding", "conclusion", "examBodyPart", "examItem", "rptTime"}) {
            report.addProperty(field, text(row, field));
        }
        report.addProperty("chkTime", text(study, "studyTime"));
        report.addProperty("reportDoctorName", text(row, "rptDoctorName"));
        report.addProperty("reviewDoctorName", text(row, "adtDoctorName"));
        report.addProperty("reviewTime", text(row, "adtTime"));
        return report;
    }

    /** The PDF of a report series, showing that report's text (no envelope: the bytes themselves). */
    private MockResponse pdfReport(CloudServer.Req req) throws Exception {
        user(req);
        return bytes("application/pdf", ReportPdf.of(reportText(req.param("seriesUuid"))));
    }

    /** The requisition of a study, with the patient's name, gender and age; none gives no result. */
    private MockResponse requisition(CloudServer.Req req) {
        user(req);
        JsonObject row = store().find("requisitions", "studyUuid", req.param("studyUuid"));
        if (row == null) {
            return ok(null);
        }
        JsonObject study = studyView(store().find("studies", "studyUuid", req.param("studyUuid")), new JsonObject());
        JsonObject form = row.deepCopy();
        for (String field : new String[]{"patName", "patGender", "patAge", "clinicSource", "clinicId", "examBodyPart"}) {
            form.addProperty(field, text(study, field));
        }
        return ok(form);
    }

    /**
     * The studies of one patient across hospitals: queryKey names study fields and queryValue
     * their values, both joined with "|"; every named field must match.
     */
    private MockResponse history(CloudServer.Req req) {
        JsonObject user = user(req);
        String[] keys = String.valueOf(req.param("queryKey")).split("\\|");
        String[] values = String.valueOf(req.param("queryValue")).split("\\|", -1);
        JsonArray result = new JsonArray();
        for (JsonElement e : store().table("studies")) {
            JsonObject view = studyView(e.getAsJsonObject(), user);
            boolean match = keys.length == values.length;
            for (int i = 0; i < keys.length && match; i++) {
                match = values[i].equals(text(view, keys[i]));
            }
            if (match) {
                JsonObject item = new JsonObject();
                for (String field : new String[]{"studyId", "studyUuid", "pntStudyUuid", "hospitalCode", "hospitalName", "patNo", "studyNo",
                        "modality", "studyTime", "patAge", "patGender", "patName", "clinicId"}) {
                    item.addProperty(field, text(view, field));
                }
                for (String field : new String[]{"favor", "ftFilm", "ftReport", "pacsReport"}) {
                    item.add(field, view.get(field));
                }
                result.add(item);
            }
        }
        return ok(result);
    }

    /** The saved details of a study's patient; before any edit, made from the study and its requisition. */
    private JsonObject details(String studyUuid) {
        JsonObject saved = store().find("patientDetails", "studyUuid", studyUuid);
        if (saved != null) {
            return saved;
        }
        JsonObject study = store().find("studies", "studyUuid", studyUuid);
        if (study == null) {
            throw new CloudServer.Refused("E0301", "检查不存在");
        }
        JsonObject view = studyView(study, new JsonObject());
        JsonObject detail = new JsonObject();
        for (String field : new String[]{"hospitalCode", "studyUuid", "pntStudyUuid", "studyNo", "patNo", "patName", "patGender", "patAge",
                "clinicId", "clinicSource", "examItem", "examBodyPart", "patSection"}) {
            detail.addProperty(field, text(view, field));
        }
        detail.addProperty("birth", text(view, "birthday"));
        JsonObject form = store().find("requisitions", "studyUuid", studyUuid);
        for (String field : new String[]{"patPhone", "patIdCard", "applyDept", "applyDoctor", "clinicDiagnosis", "conclusion", "advice"}) {
            detail.addProperty(field, text(form, field));
        }
        return detail;
    }

    private MockResponse patientDetail(CloudServer.Req req) {
        user(req);
        return ok(details(req.param("studyUuid")));
    }

    /** Saves every sent field but the token; the editor's id and the time are noted. */
    private MockResponse updatePatientDetail(CloudServer.Req req) {
        JsonObject user = user(req);
        JsonObject detail = details(req.param("studyUuid"));
        for (Map.Entry<String, String> field : req.params.entrySet()) {
            if (!field.getKey().equals("token")) {
                detail.addProperty(field.getKey(), field.getValue());
            }
        }
        detail.addProperty("updateBy", text(user, "userId"));
        detail.addProperty("updateTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        if (store().find("patientDetails", "studyUuid", req.param("studyUuid")) == null) {
            store().table("patientDetails").add(detail);
        }
        return ok("true");
    }

    private MockResponse confirmNotice(CloudServer.Req req) {
        user(req).addProperty("noticeConfirmed", true);
        return ok("true");
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static boolean same(String wanted, String value) {
        return empty(wanted) || wanted.equals(value);
    }

    private static String digits(String value) {
        return value == null ? "" : value.replaceAll("[^0-9]", "");
    }

    private static String pad(String value, char filler) {
        StringBuilder padded = new StringBuilder(value.length() > 14 ? value.substring(0, 14) : value);
        while (padded.length() < 14) {
            padded.append(filler);
        }
        return padded.toString();
    }

    private static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonArray list(List<String> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }
}
