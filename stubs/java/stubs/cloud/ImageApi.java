package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import static stubs.cloud.CloudServer.ok;
import static stubs.cloud.Store.text;

/**
 * Part of the cloud server stand-in (see CloudServer): the endpoints of the image viewer. A
 * series' image list, where an image's DICOM file is fetched from and the file itself (from
 * stubs/data/files/dicom/IMAGEUUID.dcm; a missing file is a failed download), KO marks kept on
 * the image rows of studies.json, presentation states (table "prs": seriesUuid, prName, prJson,
 * prTime) and the e-mail download form (table "emailDownloads").
 */
final class ImageApi {
    private final CloudServer server;
    /** Whoever answered GET instance/{key} before (the main area's thumbnails and films). */
    private final CloudServer.Handler others;

    ImageApi(CloudServer server) {
        this.server = server;
        others = server.routes.get("GET instance/{key}");
        server.route("GET series/image/{seriesUuid}", this::images);
        server.route("GET instance/{key}", this::instance);
        server.route("GET instance/dicom/{name}", this::dicom);
        server.route("GET series/imagePR/{seriesUuid}", this::prList);
        server.route("POST series/saveImagePR", this::savePr);
        server.route("POST series/update/{seriesUuid}", this::toggleKo);
        server.route("POST pat/imageDownloadInfo/byEmail", this::emailDownload);
    }

    private Store store() {
        return server.store;
    }

    /** The series row with that uuid (and seriesId, when given) among the seeded studies. */
    private JsonObject series(String seriesUuid, String seriesId) {
        for (JsonElement study : store().table("studies")) {
            JsonObject row = study.getAsJsonObject();
            if (!row.has("imageSeries")) {
                continue;
            }
            for (JsonElement series : row.getAsJsonArray("imageSeries")) {
                JsonObject s = series.getAsJsonObject();
                if (text(s, "seriesUuid").equals(seriesUuid) && (seriesId == null || seriesId.equals(text(s, "seriesId")))) {
                    s.addProperty("modality", text(row, "modality"));
                    return s;
                }
            }
        }
        throw new CloudServer.Refused("E0301", "序列不存在");
    }

    /** The images of a series, in order, each with the relative path of its DICOM file. */
    private MockResponse images(CloudServer.Req req) {
        store().sessionUser(req.param("token"));
        JsonObject series = series(req.param("seriesUuid"), req.param("seriesId"));
        JsonArray list = new JsonArray();
        JsonArray images = series.getAsJsonArray("images");
        for (int i = 0; i < images.size(); i++) {
            JsonObject image = images.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("imageType", text(series, "modality"));
            item.addProperty("imageTime", text(series, "seriesTime"));
            // the file's key in the archive: series id and position
            item.addProperty("rawKey", text(series, "seriesId") + "_" + (i + 1));
            item.addProperty("imageUuid", text(image, "imageUuid"));
            item.addProperty("isKO", image.has("isKO") && image.get("isKO").getAsBoolean());
            JsonObject result = new JsonObject();
            result.addProperty("dicom", dicomPath(text(image, "imageUuid")));
            item.add("imageResult", result);
            list.add(item);
        }
        return ok(list);
    }

    private static String dicomPath(String imageUuid) {
        return "/api/instance/dicom/" + imageUuid + ".dcm";
    }

    /** requestType 1 or 2: where the DICOM file of image {key} is; other types go on to the main area. */
    private MockResponse instance(CloudServer.Req req) throws Exception {
        String type = String.valueOf(req.param("requestType"));
        if (!type.contains("1") && !type.contains("2") && others != null) {
            return others.handle(req);
        }
        store().sessionUser(req.param("token"));
        JsonObject image = null;
        for (JsonElement e : series(req.param("seriesUuid"), req.param("seriesId")).getAsJsonArray("images")) {
            image = req.param("key").equals(text(e.getAsJsonObject(), "imageUuid")) ? e.getAsJsonObject() : image;
        }
        if (image == null) {
            throw new CloudServer.Refused("E0302", "图像不存在");
        }
        JsonObject url = new JsonObject();
        url.addProperty("dicom", dicomPath(text(image, "imageUuid")));
        return ok(url);
    }

    private MockResponse dicom(CloudServer.Req req) throws Exception {
        File file = new File(new File(server.data, "files/dicom"), new File(req.param("name")).getName());
        if (!file.isFile()) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "application/dicom")
                .setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
    }

    /** The saved presentation states of a series, oldest first. */
    private MockResponse prList(CloudServer.Req req) {
        store().sessionUser(req.param("token"));
        JsonObject series = series(req.param("seriesUuid"), req.param("seriesId"));
        JsonArray prs = new JsonArray();
        for (JsonElement e : store().table("prs")) {
            if (text(series, "seriesUuid").equals(text(e.getAsJsonObject(), "seriesUuid"))) {
                prs.add(e);
            }
        }
        JsonObject list = new JsonObject();
        list.addProperty("seriesUuid", text(series, "seriesUuid"));
        list.add("prList", prs);
        JsonObject result = new JsonObject();
        result.add("seriesList", list);
        return ok(result);
    }

    /** A presentation state saved under a name; a name already used in the series is replaced. */
    private MockResponse savePr(CloudServer.Req req) {
        store().sessionUser(req.param("token"));
        JsonObject series = series(req.param("seriesUuid"), req.param("seriesId"));
        String name = req.param("prName");
        if (name == null || name.trim().isEmpty() || req.param("prJson") == null) {
            throw new CloudServer.Refused("E0303", "PR名称和内容不能为空");
        }
        JsonObject old = store().find("prs", "seriesUuid", text(series, "seriesUuid"), "prName", name);
        if (old != null) {
            store().table("prs").remove(old);
        }
        JsonObject pr = new JsonObject();
        pr.addProperty("seriesUuid", text(series, "seriesUuid"));
        pr.addProperty("prName", name);
        pr.addProperty("prJson", req.param("prJson"));
        pr.addProperty("prTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store().table("prs").add(pr);
        return ok("");
    }

    /** Marks an image of the series as a key object, or unmarks it if it is one. */
    private MockResponse toggleKo(CloudServer.Req req) {
        store().sessionUser(req.param("token"));
        for (JsonElement e : series(req.param("seriesUuid"), req.param("seriesId")).getAsJsonArray("images")) {
            JsonObject image = e.getAsJsonObject();
            if (text(image, "imageUuid").equals(req.param("imageUuid"))) {
                image.addProperty("isKO", !(image.has("isKO") && image.get("isKO").getAsBoolean()));
                return ok("");
            }
        }
        throw new CloudServer.Refused("E0302", "图像不存在");
    }

    /**
     * Keeps the request of a download link by e-mail: the address, the studies (allStudyList, a JSON
     * array of {studyUuid,...}) and what of them (a series, or the imageUuids list).
     */
    private MockResponse emailDownload(CloudServer.Req req) {
        store().sessionUser(req.param("token"));
        String email = req.param("email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new CloudServer.Refused("E0303", "邮箱格式不正确");
        }
        JsonArray studies;
        try {
            studies = JsonParser.parseString(String.valueOf(req.param("allStudyList"))).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new CloudServer.Refused("E0301", "检查不存在");
        }
        for (JsonElement study : studies) {
            if (store().find("studies", "studyUuid", text(study.getAsJsonObject(), "studyUuid")) == null) {
                throw new CloudServer.Refused("E0301", "检查不存在");
            }
        }
        JsonObject row = new JsonObject();
        for (String field : new String[]{"hospitalCode", "downloadType", "source", "email", "allStudyList",
                "seriesUuid", "seriesId", "imageUuids"}) {
            row.addProperty(field, req.param(field));
        }
        store().table("emailDownloads").add(row);
        return ok("");
    }
}
