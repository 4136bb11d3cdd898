package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import static stubs.cloud.CloudServer.ok;
import static stubs.cloud.Store.text;

/**
 * Part of the cloud server stand-in (see CloudServer): the report endpoints. Two state machines are
 * kept on the rows of the store:
 * - remote consultation (table "consultations", one row per applied study): diagnosisState (sent
 *   to the app as "state") 6 new application, 1 received, 2 reporting, 3 reported, 4 auditing, 5 audited, 7 issued; a
 *   study of the sender's hospital without a row is 0 (not applied);
 * - cloud PACS (the study row itself): status 0 not reported, 1 reporting, 2 reported (returned
 *   when returnDoctor is set), 3 auditing, 4 audited; draftFlag "1" while a draft is kept.
 * A report is opened by a lock (lockScene report_lock, audit_lock, reported_lock, audited_lock,
 * holder lockerId/lockerName), which only its holder may save or release. Reports are kept in
 * "reports" (PACS) and "diagnosisReports"; templates in "templates" (type public, custom,
 * hospitalTemplate; owner a hospital code, a user id or none), hospital settings in
 * "hospitalConfigs", attachments in "additions".
 */
final class ReportApi {
    private final CloudServer server;

    ReportApi(CloudServer server) {
        this.server = server;
        server.route("GET diagnosis/studies/sender", this::senderStudies);
        server.route("GET diagnosis/studies/receiver", this::receiverStudies);
        server.route("GET diagnosis/hospital/receivers", this::receivers);
        server.route("GET diagnosis/hospital/authSenders", this::authSenders);
        server.route("GET diagnosis/studies/{studyUuid}", this::diagnosisStudy);
        server.route("POST diagnosis/studies/{studyUuid}/apply", this::apply);
        server.route("PUT diagnosis/studies/{studyUuid}/receive", this::receive);
        server.route("PUT diagnosis/studies/{studyUuid}/issue", this::issue);
        server.route("POST diagnosis/report/{action}", this::diagnosisAction);
        server.route("POST diagnosis/report/save", this::diagnosisSave);
        server.route("POST diagnosis/report/editSave", this::diagnosisSave);
        server.route("PUT diagnosis/report/unlock", this::diagnosisUnlock);
        server.route("GET diagnosis/{seriesUuid}/report", this::diagnosisReports);
        server.route("GET rpt/studies", this::pacsStudies);
        server.route("GET rpt/studies/{studyUuid}", this::pacsStudy);
        server.route("GET rpt/V2/{seriesUuid}/report", this::pacsReports);
        server.route("GET rpt/V2/getDraft", this::pacsDraft);
        server.route("POST rpt/V2/report/return", this::pacsReturn);
        server.route("POST rpt/V2/report/save", this::pacsSave);
        server.route("POST rpt/V2/report/{action}", this::pacsAction);
        server.route("DELETE rpt/V2/report/deleteReport/{status}", this::pacsUnlock);
        server.route("GET rpt/fuv/visits", this::visits);
        server.route("POST rpt/fuv/visits", this::addVisit);
        server.route("DELETE rpt/fuv/visits/{visitsId}", this::deleteVisit);
        server.route("GET hospital/config", this::hospitalConfig);
        server.route("GET tpl/{templateType}", this::ownTemplates);
        server.route("GET tpl/{templateType}/{pid}", this::templateTree);
        server.route("GET user/picture", this::picture);
        server.route("GET studies/addition/getInfo", this::additions);
        server.route("POST studies/addition/save", this::saveAdditions);
        server.route("POST studies/addition/uploadImage", this::uploadAddition);
        server.route("GET appIllustration.html", this::helpPage);
        server.route("GET appImageIllustration.html", this::helpPage);
    }

    // ---- remote consultation ----

    /** The sender hospital's studies with their consultation state, paged by page (from 1) and size. */
    private MockResponse senderStudies(CloudServer.Req req) {
        user(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store().table("studies")) {
            JsonObject study = e.getAsJsonObject();
            if (!same(req.param("hospitalCode"), text(study, "hospitalCode"))) {
                continue;
            }
            JsonObject view = diagnosisView(study, store().find("consultations", "studyUuid", text(study, "studyUuid")), true);
            if (matches(view, req)) {
                rows.add(view);
            }
        }
        int size = number(req.param("size"), 20);
        int page = Math.max(1, number(req.param("page"), 1));
        return ok(page(rows, (page - 1) * size, size));
    }

    /** Studies applied to the receiver hospital, newest first; up=0 pages on from endDate. */
    private MockResponse receiverStudies(CloudServer.Req req) {
        user(req);
        List<JsonObject> rows = new ArrayList<>();
        String senders = req.param("hospitalCodes");
        for (JsonElement e : store().table("consultations")) {
            JsonObject consult = e.getAsJsonObject();
            if (!same(req.param("receiver"), text(consult, "receiver"))
                    || (senders != null && !senders.isEmpty() && !(',' + senders + ',').contains(',' + text(consult, "sender") + ','))) {
                continue;
            }
            JsonObject view = diagnosisView(store().find("studies", "studyUuid", text(consult, "studyUuid")), consult, false);
            if (matches(view, req)) {
                rows.add(view);
            }
        }
        return ok(page(rows, 0, number(req.param("size"), 20)));
    }

    private MockResponse receivers(CloudServer.Req req) {
        user(req);
        JsonArray list = new JsonArray();
        for (JsonElement e : store().table("hospitals")) {
            JsonObject hospital = e.getAsJsonObject();
            if (!text(hospital, "code").equals(req.param("sender"))) {
                JsonObject row = new JsonObject();
                row.addProperty("hospitalCode", text(hospital, "code"));
                row.addProperty("hospitalName", text(hospital, "name"));
                row.addProperty("validStatus", true);
                row.addProperty("writebackStatus", false);
                list.add(row);
            }
        }
        return ok(list);
    }

    /** The hospitals that have applied consultations to the user's hospital, each once. */
    private MockResponse authSenders(CloudServer.Req req) {
        String own = text(user(req), "ownHospitalCode");
        JsonArray list = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonElement e : store().table("consultations")) {
            String sender = text(e.getAsJsonObject(), "sender");
            if (text(e.getAsJsonObject(), "receiver").equals(own) && !seen.contains(sender)) {
                seen.add(sender);
                JsonObject row = new JsonObject();
                row.addProperty("hospitalCode", sender);
                row.addProperty("hospitalName", text(store().find("hospitals", "code", sender), "name"));
                list.add(row);
            }
        }
        return ok(list);
    }

    private MockResponse diagnosisStudy(CloudServer.Req req) {
        user(req);
        JsonObject study = study(req.param("studyUuid"));
        JsonObject consult = store().find("consultations", "studyUuid", text(study, "studyUuid"));
        JsonObject user = user(req);
        boolean sender = consult == null || !text(consult, "receiver").equals(text(user, "ownHospitalCode"));
        return ok(diagnosisView(study, consult, sender));
    }

    private MockResponse apply(CloudServer.Req req) {
        user(req);
        JsonObject study = study(req.param("studyUuid"));
        if (store().find("consultations", "studyUuid", text(study, "studyUuid")) != null) {
            throw new CloudServer.Refused("E0301", "该检查已申请诊断");
        }
        if (store().find("hospitals", "code", req.param("receiver")) == null) {
            throw new CloudServer.Refused("E0302", "诊断医院不存在");
        }
        JsonObject consult = new JsonObject();
        consult.addProperty("studyUuid", text(study, "studyUuid"));
        consult.addProperty("studyId", text(study, "studyId"));
        consult.addProperty("sender", text(study, "hospitalCode"));
        consult.addProperty("receiver", req.param("receiver"));
        consult.addProperty("urgent", Boolean.parseBoolean(req.param("urgent")));
        consult.addProperty("attach", req.param("attach"));
        consult.addProperty("applyTime", now());
        consult.addProperty("diagnosisState", 6);
        store().table("consultations").add(consult);
        return ok(null);
    }

    private MockResponse receive(CloudServer.Req req) {
        user(req);
        JsonObject consult = consultation(req.param("studyUuid"));
        expectState(consult, 6);
        consult.addProperty("diagnosisState", 1);
        return ok(null);
    }

    private MockResponse issue(CloudServer.Req req) {
        user(req);
        JsonObject consult = consultation(req.param("studyUuid"));
        expectState(consult, 5);
        consult.addProperty("diagnosisState", 7);
        consult.addProperty("issueTime", now());
        return ok(null);
    }

    /** start: 1 → 2 (report_lock); audit: 3 → 4 (audit_lock); edit: 3 or 5 or 7 locked as it stands. */
    private MockResponse diagnosisAction(CloudServer.Req req) {
        JsonObject user = user(req);
        JsonObject consult = consultation(req.param("studyUuid"));
        String action = req.param("action");
        int state = consult.get("diagnosisState").getAsInt();
        lockFree(consult, user);
        if ("start".equals(action)) {
            expectState(consult, 1);
            consult.addProperty("diagnosisState", 2);
            lock(consult, user, "report_lock");
        } else if ("audit".equals(action)) {
            expectState(consult, 3);
            consult.addProperty("diagnosisState", 4);
            lock(consult, user, "audit_lock");
        } else if ("edit".equals(action) && (state == 3 || state == 5 || state == 7)) {
            lock(consult, user, state == 3 ? "reported_lock" : "audited_lock");
        } else {
            throw new CloudServer.Refused("E0303", "当前状态不能进行此操作");
        }
        return ok(reportView(diagnosisReport(consult), consult.get("diagnosisState").getAsInt()));
    }

    /** Saves the text under the caller's lock and moves the state on: 2 → 3, 4 → 5; an edit keeps it. */
    private MockResponse diagnosisSave(CloudServer.Req req) {
        JsonObject user = user(req);
        JsonObject consult = consultation(req.param("studyUuid"));
        if (!text(user, "userId").equals(text(consult, "lockerId"))) {
            throw new CloudServer.Refused("E0304", "报告未被当前医生锁定");
        }
        requireText(req);
        JsonObject report = diagnosisReport(consult);
        report.addProperty("finding", req.param("finding"));
        report.addProperty("conclusion", req.param("conclusion"));
        int state = consult.get("diagnosisState").getAsInt();
        String who = state == 4 || "audited_lock".equals(text(consult, "lockScene")) ? "adt" : "rpt";
        report.addProperty(who + "Doctor", text(user, "userId"));
        report.addProperty(who + "DoctorName", text(user, "name"));
        report.addProperty(who + "Time", now());
        if (state == 2 || state == 4) {
            consult.addProperty("diagnosisState", state + 1);
        }
        unlock(consult);
        return ok(null);
    }

    /** Releases the caller's lock: 2 → 1, 4 → 3, an edit lock leaves the state. */
    private MockResponse diagnosisUnlock(CloudServer.Req req) {
        JsonObject user = user(req);
        JsonObject consult = consultation(req.param("studyUuid"));
        lockFree(consult, user);
        int state = consult.get("diagnosisState").getAsInt();
        if (state == 2 || state == 4) {
            consult.addProperty("diagnosisState", state - 1);
        }
        unlock(consult);
        return ok(null);
    }

    private MockResponse diagnosisReports(CloudServer.Req req) {
        user(req);
        JsonArray list = new JsonArray();
        JsonObject report = store().find("diagnosisReports", "seriesUuid", req.param("seriesUuid"));
        if (report != null) {
            list.add(reportView(report, consultation(text(report, "studyUuid")).get("diagnosisState").getAsInt()));
        }
        return ok(list);
    }

    private JsonObject diagnosisView(JsonObject study, JsonObject consult, boolean senderSide) {
        JsonObject view = studyView(study);
        int state = consult == null ? 0 : consult.get("diagnosisState").getAsInt();
        view.addProperty("state", senderSide && state == 6 ? 1 : state);
        view.addProperty("status", view.get("state").getAsInt());
        view.remove("lockScene");
        view.remove("lockerId");
        view.remove("lockerName");
        view.remove("reportSeries");
        view.remove("draftFlag");
        view.remove("returnDoctor");
        if (consult != null) {
            for (String field : new String[]{"receiver", "attach", "applyTime", "issueTime", "lockScene", "lockerId", "lockerName", "urgent"}) {
                if (consult.has(field)) {
                    view.add(field, consult.get(field));
                }
            }
            view.addProperty("receiverHospitalName", text(store().find("hospitals", "code", text(consult, "receiver")), "name"));
            JsonObject report = store().find("diagnosisReports", "studyUuid", text(study, "studyUuid"));
            if (report != null) {
                view.add("reportSeries", seriesRef(report));
            }
        }
        return view;
    }

    /** The consultation's report, made on the first lock from the study and patient. */
    private JsonObject diagnosisReport(JsonObject consult) {
        JsonObject report = store().find("diagnosisReports", "studyUuid", text(consult, "studyUuid"));
        if (report == null) {
            report = newReport(study(text(consult, "studyUuid")), ".98");
            store().table("diagnosisReports").add(report);
        }
        return report;
    }

    // ---- cloud PACS ----

    /** Studies of the given hospitals (comma list) by status (comma list), newest first; up=0 pages on from endDate. */
    private MockResponse pacsStudies(CloudServer.Req req) {
        user(req);
        List<JsonObject> rows = new ArrayList<>();
        String codes = req.param("hospitalCode");
        for (JsonElement e : store().table("studies")) {
            JsonObject study = e.getAsJsonObject();
            if (codes != null && !codes.isEmpty() && !(',' + codes + ',').contains(',' + text(study, "hospitalCode") + ',')) {
                continue;
            }
            JsonObject view = studyView(study);
            if (matches(view, req)) {
                rows.add(view);
            }
        }
        return ok(page(rows, 0, number(req.param("size"), 20)));
    }

    private MockResponse pacsStudy(CloudServer.Req req) {
        user(req);
        return ok(studyView(study(req.param("studyUuid"))));
    }

    private MockResponse pacsReports(CloudServer.Req req) {
        user(req);
        JsonArray list = new JsonArray();
        for (JsonElement e : store().table("reports")) {
            JsonObject report = e.getAsJsonObject();
            if (req.param("seriesUuid").equals(text(report, "seriesUuid")) && !"1".equals(text(report, "draftOnly"))) {
                list.add(reportView(report, study(text(report, "studyUuid")).get("status").getAsInt()));
            }
        }
        return ok(list);
    }

    private MockResponse pacsDraft(CloudServer.Req req) {
        user(req);
        JsonObject study = study(req.param("studyUuid"));
        JsonObject report = store().find("reports", "studyUuid", text(study, "studyUuid"));
        if (report == null || !report.has("draft")) {
            throw new CloudServer.Refused("E0305", "暂无草稿");
        }
        JsonObject view = reportView(report, study.get("status").getAsInt());
        for (String field : report.getAsJsonObject("draft").keySet()) {
            view.add(field, report.getAsJsonObject("draft").get(field));
        }
        view.addProperty("draftFlag", "1");
        return ok(view);
    }

    /** start: 0 → 1 (report_lock); audit: 2 → 3 (audit_lock); edit: 2 (reported_lock) or 4 (audited_lock). */
    private MockResponse pacsAction(CloudServer.Req req) {
        JsonObject user = user(req);
        JsonObject study = study(req.param("studyUuid"));
        String action = req.param("action");
        int status = study.get("status").getAsInt();
        lockFree(study, user);
        if ("start".equals(action) && (status == 0 || status == 1)) {
            study.addProperty("status", 1);
            lock(study, user, "report_lock");
        } else if ("audit".equals(action) && status == 2 && Store.text(study, "returnDoctor") == null) {
            study.addProperty("status", 3);
            lock(study, user, "audit_lock");
        } else if ("edit".equals(action) && (status == 2 || status == 4)) {
            lock(study, user, status == 2 ? "reported_lock" : "audited_lock");
        } else {
            throw new CloudServer.Refused("E0303", "当前状态不能进行此操作");
        }
        JsonObject report = pacsReport(study);
        JsonObject view = reportView(report, study.get("status").getAsInt());
        if ("start".equals(action) && report.has("draft")) {
            for (String field : report.getAsJsonObject("draft").keySet()) {
                view.add(field, report.getAsJsonObject("draft").get(field));
            }
        }
        return ok(view);
    }

    /**
     * draftFlag "1" keeps the text as a draft under the lock. Otherwise the report is saved with
     * its flags (a newly flagged critical value needs the mobile to notify) and the study moves on: reporting 1 → 2, auditing 3 → 4; an edit keeps its status
     * and clears a return.
     */
    private MockResponse pacsSave(CloudServer.Req req) {
        JsonObject user = user(req);
        JsonObject study = study(req.param("studyUuid"));
        if (!text(user, "userId").equals(text(study, "lockerId"))) {
            throw new CloudServer.Refused("E0304", "报告未被当前医生锁定");
        }
        JsonObject report = pacsReport(study);
        if ("1".equals(req.param("draftFlag"))) {
            JsonObject draft = new JsonObject();
            for (String field : new String[]{"finding", "conclusion", "attributes", "criticalValue", "interimReport"}) {
                draft.addProperty(field, req.param(field));
            }
            report.add("draft", draft);
            study.addProperty("draftFlag", "1");
            return ok(null);
        }
        requireText(req);
        if ("1".equals(req.param("criticalValue")) && !"1".equals(text(report, "criticalValue")) && blank(req.param("mobile"))) {
            throw new CloudServer.Refused("E0306", "危急值需填写通知手机号");
        }
        for (String field : new String[]{"finding", "conclusion", "attributes", "criticalValue", "interimReport", "mobile", "remark"}) {
            if (req.param(field) != null) {
                report.addProperty(field, req.param(field));
            }
        }
        int status = study.get("status").getAsInt();
        String who = status == 3 || "audited_lock".equals(text(study, "lockScene")) ? "adt" : "rpt";
        report.addProperty(who + "Doctor", text(user, "userId"));
        report.addProperty(who + "DoctorName", text(user, "name"));
        report.addProperty(who + "Time", now());
        study.addProperty(who + "Doctor", text(user, "userId"));
        if (status == 1 || status == 3) {
            study.addProperty("status", status + 1);
        }
        for (String field : new String[]{"draft", "draftOnly", "returnDoctor", "returnTime"}) {
            report.remove(field);
            study.remove(field);
        }
        study.addProperty("draftFlag", "0");
        study.addProperty("interimReport", req.param("interimReport"));
        unlock(study);
        return ok(null);
    }

    /** Sends a reported, auditing or audited report back to its writer: status 2 with returnDoctor. */
    private MockResponse pacsReturn(CloudServer.Req req) {
        JsonObject user = user(req);
        JsonObject study = study(req.param("studyUuid"));
        int status = study.get("status").getAsInt();
        if (status < 2) {
            throw new CloudServer.Refused("E0303", "当前状态不能进行此操作");
        }
        lockFree(study, user);
        unlock(study);
        study.addProperty("status", 2);
        study.addProperty("returnDoctor", text(user, "userId"));
        study.addProperty("returnTime", now());
        JsonObject report = pacsReport(study);
        report.addProperty("returnDoctor", text(user, "name"));
        report.addProperty("returnTime", now());
        for (String field : new String[]{"adtDoctor", "adtDoctorName", "adtTime"}) {
            report.remove(field);
            study.remove(field);
        }
        return ok(null);
    }

    /** Releases the caller's lock; result "true" or "false". Reporting without a saved report goes back to 0, auditing to 2. */
    private MockResponse pacsUnlock(CloudServer.Req req) {
        JsonObject user = user(req);
        JsonObject study = study(req.param("studyUuid"));
        if (study.has("lockerId") && !text(user, "userId").equals(text(study, "lockerId"))) {
            return ok("false");
        }
        int status = study.get("status").getAsInt();
        JsonObject report = store().find("reports", "studyUuid", text(study, "studyUuid"));
        if (status == 1) {
            study.addProperty("status", report != null && report.has("rptDoctor") ? 2 : 0);
        } else if (status == 3) {
            study.addProperty("status", 2);
        }
        unlock(study);
        return ok("true");
    }

    private JsonObject pacsReport(JsonObject study) {
        JsonObject report = store().find("reports", "studyUuid", text(study, "studyUuid"));
        if (report == null) {
            report = newReport(study, ".99");
            report.addProperty("draftOnly", "1");
            store().table("reports").add(report);
        }
        return report;
    }

    private MockResponse visits(CloudServer.Req req) {
        user(req);
        JsonArray list = new JsonArray();
        for (JsonElement e : store().table("visits")) {
            if (req.param("studyUuid").equals(text(e.getAsJsonObject(), "studyUuid"))) {
                list.add(e);
            }
        }
        return ok(list);
    }

    /** A follow-up visit of a report (JSON body: hospitalCode, studyId, studyUuid, reportSeriesUuid, studyDate, modality, visitsRemark). */
    private MockResponse addVisit(CloudServer.Req req) {
        user(req);
        study(req.param("studyUuid"));
        JsonObject visit = new JsonObject();
        visit.addProperty("id", "v" + (store().table("visits").size() + 1));
        for (String field : new String[]{"hospitalCode", "studyId", "studyUuid", "reportSeriesUuid", "studyDate", "modality", "visitsRemark"}) {
            visit.addProperty(field, req.param(field));
        }
        store().table("visits").add(visit);
        return ok(text(visit, "id"));
    }

    private MockResponse deleteVisit(CloudServer.Req req) {
        user(req);
        JsonObject visit = store().find("visits", "id", req.param("visitsId"));
        if (visit == null) {
            throw new CloudServer.Refused("E0307", "随访记录不存在");
        }
        store().table("visits").remove(visit);
        return ok(null);
    }

    // ---- shared by both report editors ----

    /** The hospital's settings: critical words, image host, required patient fields. */
    private MockResponse hospitalConfig(CloudServer.Req req) {
        user(req);
        JsonObject config = store().find("hospitalConfigs", "hospitalCode", req.param("hospitalCode"));
        if (config == null) {
            throw new CloudServer.Refused("E0308", "医院不存在");
        }
        return ok(config);
    }

    /** Templates of a type that belong to an owner: a hospital code, or the user of a session token. */
    private MockResponse ownTemplates(CloudServer.Req req) {
        user(req);
        String owner = req.param("hospitalCode");
        if (owner != null && store().find("hospitals", "code", owner) == null) {
            owner = text(store().sessionUser(owner), "userId");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : store().table("templates")) {
            JsonObject row = e.getAsJsonObject();
            if (req.param("templateType").equals(text(row, "type")) && owner != null && owner.equals(text(row, "owner"))) {
                list.add(row);
            }
        }
        return ok(list);
    }

    /** The shared (ownerless) templates of a type below pid, the whole subtree. */
    private MockResponse templateTree(CloudServer.Req req) {
        user(req);
        JsonArray list = new JsonArray();
        List<String> parents = new ArrayList<>();
        parents.add(req.param("pid"));
        for (int i = 0; i < parents.size(); i++) {
            for (JsonElement e : store().table("templates")) {
                JsonObject row = e.getAsJsonObject();
                if (req.param("templateType").equals(text(row, "type")) && !row.has("owner") && parents.get(i).equals(text(row, "pid"))) {
                    list.add(row);
                    parents.add(text(row, "id"));
                }
            }
        }
        return ok(list);
    }

    /** The help pages the WebView opens (AppConfig.ILLUSTRATION_URL and IMAGE_ILLUSTRATION_URL): the H5 page of stubs/data/files/h5. */
    private MockResponse helpPage(CloudServer.Req req) throws Exception {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody(new String(java.nio.file.Files.readAllBytes(new java.io.File(server.data, "files/h5/help.html").toPath()), "UTF-8"));
    }

    /** A signature or other picture key → its path under BASE_URL. */
    private MockResponse picture(CloudServer.Req req) {
        user(req);
        if (req.param("key") == null || req.param("key").isEmpty()) {
            throw new CloudServer.Refused("E0309", "图片不存在");
        }
        return ok("/files/pictures/" + req.param("key"));
    }

    private MockResponse additions(CloudServer.Req req) {
        user(req);
        JsonArray list = new JsonArray();
        for (JsonElement e : store().table("additions")) {
            JsonObject row = e.getAsJsonObject();
            if (req.param("studyUuid").equals(text(row, "studyUuid")) && row.has("saved")) {
                JsonObject item = new JsonObject();
                item.addProperty("file", text(row, "file"));
                list.add(item);
            }
        }
        return ok(list);
    }

    /** Keeps exactly the listed uploads (comma list of ids) as the study's attachments. */
    private MockResponse saveAdditions(CloudServer.Req req) {
        user(req);
        String ids = ',' + String.valueOf(req.param("additionImageIds")) + ',';
        for (JsonElement e : store().table("additions")) {
            JsonObject row = e.getAsJsonObject();
            if (req.param("studyUuid").equals(text(row, "studyUuid"))) {
                if (ids.contains(',' + text(row, "file") + ',')) {
                    row.addProperty("saved", true);
                } else {
                    row.remove("saved");
                }
            }
        }
        return ok(null);
    }

    private MockResponse uploadAddition(CloudServer.Req req) {
        user(req);
        if (req.raw.getBodySize() <= 0) {
            throw new CloudServer.Refused("E0310", "上传文件为空");
        }
        JsonObject row = new JsonObject();
        row.addProperty("studyUuid", req.param("studyUuid"));
        row.addProperty("file", "add" + (store().table("additions").size() + 1));
        store().table("additions").add(row);
        return ok(text(row, "file"));
    }

    // ---- helpers ----

    private Store store() {
        return server.store;
    }

    private JsonObject user(CloudServer.Req req) {
        return store().sessionUser(req.param("token"));
    }

    private JsonObject study(String studyUuid) {
        JsonObject study = store().find("studies", "studyUuid", studyUuid);
        if (study == null) {
            throw new CloudServer.Refused("E0300", "检查不存在");
        }
        if (!study.has("status")) {
            study.addProperty("status", 0);
        }
        return study;
    }

    private JsonObject consultation(String studyUuid) {
        JsonObject consult = store().find("consultations", "studyUuid", studyUuid);
        if (consult == null) {
            throw new CloudServer.Refused("E0300", "诊断申请不存在");
        }
        return consult;
    }

    /** A study row as SeriesEntity reads it: with patient, hospital name, report series and interimReport ("0" unless saved). */
    private JsonObject studyView(JsonObject study) {
        JsonObject view = study.deepCopy();
        JsonObject patient = store().find("patients", "patNo", text(study, "patNo"), "hospitalCode", text(study, "hospitalCode"));
        if (patient == null) {
            patient = store().find("patients", "patNo", text(study, "patNo"));
        }
        for (String field : new String[]{"patName", "patGender", "patAge"}) {
            view.addProperty(field, text(patient, field));
        }
        view.addProperty("hospitalName", text(store().find("hospitals", "code", text(study, "hospitalCode")), "name"));
        if (text(view, "interimReport") == null) {
            view.addProperty("interimReport", "0");
        }
        JsonObject report = store().find("reports", "studyUuid", text(study, "studyUuid"));
        view.remove("reportSeries");
        if (report != null && !"1".equals(text(report, "draftOnly"))) {
            view.add("reportSeries", seriesRef(report));
        }
        return view;
    }

    private static JsonArray seriesRef(JsonObject report) {
        JsonArray list = new JsonArray();
        JsonObject ref = new JsonObject();
        ref.addProperty("seriesUuid", text(report, "seriesUuid"));
        ref.addProperty("instanceUuid", text(report, "instanceUuid"));
        ref.addProperty("studyUuid", text(report, "studyUuid"));
        ref.addProperty("reportType", "text");
        list.add(ref);
        return list;
    }

    private JsonObject newReport(JsonObject study, String suffix) {
        JsonObject report = new JsonObject();
        for (String field : new String[]{"hospitalCode", "studyUuid", "studyId", "modality", "examItem", "examBodyPart"}) {
            report.addProperty(field, text(study, field));
        }
        report.addProperty("seriesUuid", text(study, "studyUuid") + suffix);
        report.addProperty("instanceUuid", text(study, "studyUuid") + suffix + ".1");
        for (String field : new String[]{"finding", "conclusion", "attributes"}) {
            report.addProperty(field, "");
        }
        return report;
    }

    /** A report row with the study's and patient's fields, as the report beans read it (attributes "" when none). */
    private JsonObject reportView(JsonObject report, int status) {
        JsonObject view = studyView(study(text(report, "studyUuid")));
        view.remove("imageSeries");
        view.remove("reportSeries");
        for (String field : report.keySet()) {
            if (!field.equals("draft") && !field.equals("draftOnly")) {
                view.add(field, report.get(field));
            }
        }
        if (text(view, "attributes") == null) {
            view.addProperty("attributes", "");
        }
        view.addProperty("status", status);
        return view;
    }

    private static void lock(JsonObject row, JsonObject user, String scene) {
        row.addProperty("lockScene", scene);
        row.addProperty("lockerId", text(user, "userId"));
        row.addProperty("lockerName", text(user, "name"));
    }

    private static void unlock(JsonObject row) {
        row.remove("lockScene");
        row.remove("lockerId");
        row.remove("lockerName");
    }

    /** Refuses when another doctor holds the lock. */
    private static void lockFree(JsonObject row, JsonObject user) {
        if (row.has("lockerId") && !text(row, "lockerId").equals(text(user, "userId"))) {
            throw new CloudServer.Refused("E0311", text(row, "lockerName") + "正在操作该报告");
        }
    }

    private static void expectState(JsonObject consult, int state) {
        if (consult.get("diagnosisState").getAsInt() != state) {
            throw new CloudServer.Refused("E0303", "当前状态不能进行此操作");
        }
    }

    private static void requireText(CloudServer.Req req) {
        if (blank(req.param("finding")) && blank(req.param("conclusion"))) {
            throw new CloudServer.Refused("E0312", "报告内容不能为空");
        }
    }

    /**
     * The search fields a list takes: begin/endDate (yyyyMMddHHmmss, up=0 = strictly before the
     * end), patName (part), patNo, studyNo, modality (comma list), clinicId, clinicSource, status (comma list).
     */
    private static boolean matches(JsonObject view, CloudServer.Req req) {
        String time = String.valueOf(text(view, "studyTime")).replaceAll("[^0-9]", "");
        String begin = req.param("beginDate");
        String end = req.param("endDate");
        if (!blank(begin) && time.compareTo(begin) < 0) {
            return false;
        }
        if (!blank(end) && ("0".equals(req.param("up")) ? time.compareTo(end) >= 0 : time.compareTo(end.length() == 8 ? end + "235959" : end) > 0)) {
            return false;
        }
        if (!blank(req.param("patName")) && !String.valueOf(text(view, "patName")).contains(req.param("patName"))) {
            return false;
        }
        for (String field : new String[]{"patNo", "studyNo", "clinicId", "clinicSource"}) {
            if (!blank(req.param(field)) && !req.param(field).equals(text(view, field))) {
                return false;
            }
        }
        for (String field : new String[]{"modality", "status"}) {
            if (!blank(req.param(field)) && !"-1".equals(req.param(field)) && !(',' + req.param(field) + ',').contains(',' + text(view, field) + ',')) {
                return false;
            }
        }
        return true;
    }

    /** Newest first, from index start; each row carries count (rows in total) and totalCount. */
    private static JsonArray page(List<JsonObject> rows, int start, int size) {
        rows.sort((a, b) -> String.valueOf(text(b, "studyTime")).compareTo(String.valueOf(text(a, "studyTime"))));
        JsonArray list = new JsonArray();
        for (int i = start; i < rows.size() && i < start + size; i++) {
            rows.get(i).addProperty("count", rows.size());
            rows.get(i).addProperty("totalCount", rows.size());
            list.add(rows.get(i));
        }
        return list;
    }

    private static boolean same(String want, String have) {
        return blank(want) || want.equals(have);
    }

    private static boolean blank(String s) {
        return s == null || s.isEmpty();
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
