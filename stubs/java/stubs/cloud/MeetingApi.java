package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

import static stubs.cloud.CloudServer.ok;

/**
 * Part of the cloud server stand-in (see CloudServer): the video consultations and the study
 * share. A meeting is made in three steps: a room token (tokenGet), a room made with it
 * (createRoom, answered with the room number) and the meeting booked in the room (video). The
 * list filters a hospital's meetings by start date and room number; join checks the password
 * and the meeting's time window and answers the meeting with its host, for the video room.
 * share makes a link to a study, valid for the chosen hours, with a verify code when encrypted.
 */
final class MeetingApi {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final int[] SHARE_HOURS = {1, 6, 24, 168, 720};

    private final CloudServer server;
    private final Random random = new SecureRandom();

    MeetingApi(CloudServer server) {
        this.server = server;
        server.route("GET rvc/consultation/tokenGet", this::roomToken);
        server.route("POST rvc/consultation/createRoom", this::createRoom);
        server.route("POST rvc/consultation/video", this::createMeeting);
        server.route("GET rvc/consultation/video/list", this::listMeetings);
        server.route("POST rvc/consultation/video/join", this::joinMeeting);
        server.route("POST rvc/consultation/video/del/{id}", this::deleteMeeting);
        server.route("POST share", this::shareStudy);
    }

    private MockResponse roomToken(CloudServer.Req req) {
        JsonObject user = server.store.sessionUser(req.param("token"));
        JsonObject row = new JsonObject();
        row.addProperty("vToken", UUID.randomUUID().toString().replace("-", ""));
        row.addProperty("userId", Store.text(user, "userId"));
        server.store.table("roomTokens").add(row);
        return ok(Store.text(row, "vToken"));
    }

    /** One room per room token; the room number is new among the rooms. */
    private MockResponse createRoom(CloudServer.Req req) {
        JsonObject user = server.store.sessionUser(req.param("token"));
        JsonObject token = server.store.find("roomTokens", "vToken", req.param("vToken"), "userId", Store.text(user, "userId"));
        if (token == null) {
            throw new CloudServer.Refused("E3000", "会议室令牌无效");
        }
        if (isEmpty(req.param("topic"))) {
            throw new CloudServer.Refused("E3000", "请输入会议主题");
        }
        server.store.table("roomTokens").remove(token);
        String number;
        do {
            number = String.valueOf(100000000 + random.nextInt(900000000));
        } while (server.store.find("rooms", "roomNumber", number) != null);
        JsonObject room = new JsonObject();
        room.addProperty("roomNumber", number);
        room.addProperty("topic", req.param("topic"));
        room.addProperty("hostId", Store.text(user, "userId"));
        room.addProperty("hospitalCode", req.param("hospitalCode"));
        server.store.table("rooms").add(room);
        return ok(number);
    }

    /** Books a meeting in a room its user made: a subject, a time span that ends after it starts. */
    private MockResponse createMeeting(CloudServer.Req req) {
        JsonObject user = server.store.sessionUser(req.param("token"));
        JsonObject room = server.store.find("rooms", "roomNumber", req.param("roomNumber"), "hostId", Store.text(user, "userId"));
        if (room == null) {
            throw new CloudServer.Refused("E3000", "会议室不存在");
        }
        if (server.store.find("consultations", "roomNumber", req.param("roomNumber")) != null) {
            throw new CloudServer.Refused("E3000", "会议室已被预约");
        }
        String subject = req.param("subject");
        if (isEmpty(subject) || subject.length() < 3 || subject.length() > 30) {
            throw new CloudServer.Refused("E3000", "会议主题为3-30个字");
        }
        long start = time(req.param("timeToStart"));
        long end = time(req.param("timeToEnd"));
        if (end <= start) {
            throw new CloudServer.Refused("E3000", "结束时间须晚于开始时间");
        }
        boolean pwd = "1".equals(req.param("pwdFlag"));
        if (pwd && isEmpty(req.param("password"))) {
            throw new CloudServer.Refused("E3000", "请输入会议密码");
        }
        boolean early = "1".equals(req.param("canJoinEarly"));
        JsonObject meeting = new JsonObject();
        meeting.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        meeting.addProperty("createDate", format(System.currentTimeMillis()));
        meeting.addProperty("hospitalCode", req.param("hospitalCode"));
        meeting.addProperty("roomNumber", req.param("roomNumber"));
        meeting.addProperty("subject", subject);
        meeting.addProperty("desc", req.param("desc") == null ? "" : req.param("desc"));
        meeting.addProperty("pwdFlag", pwd ? 1 : 0);
        meeting.addProperty("password", pwd ? req.param("password") : "");
        meeting.addProperty("timeToStart", format(start));
        meeting.addProperty("timeToEnd", format(end));
        meeting.addProperty("canJoinEarly", early);
        meeting.addProperty("earlyTime", early && !isEmpty(req.param("earlyTime")) ? Integer.parseInt(req.param("earlyTime")) : 0);
        meeting.addProperty("hostId", Store.text(user, "userId"));
        meeting.addProperty("hostName", Store.text(user, "name"));
        server.store.table("consultations").add(meeting);
        return ok(null);
    }

    /** A hospital's meetings starting within [beginDate, endDate] (ms), by room number when given. */
    private MockResponse listMeetings(CloudServer.Req req) {
        server.store.sessionUser(req.param("token"));
        long begin = isEmpty(req.param("beginDate")) ? Long.MIN_VALUE : Long.parseLong(req.param("beginDate"));
        long end = isEmpty(req.param("endDate")) ? Long.MAX_VALUE : Long.parseLong(req.param("endDate"));
        String roomNumber = req.param("roomNumber");
        int page = Math.max(1, Integer.parseInt(req.param("page")));
        int size = Math.max(1, Integer.parseInt(req.param("size")));
        JsonArray found = new JsonArray();
        for (JsonElement row : server.store.table("consultations")) {
            JsonObject meeting = row.getAsJsonObject();
            long start = time(Store.text(meeting, "timeToStart"));
            if ((req.param("hospitalCode") == null || req.param("hospitalCode").equals(Store.text(meeting, "hospitalCode")))
                    && start >= begin && start <= end
                    && (isEmpty(roomNumber) || roomNumber.equals(Store.text(meeting, "roomNumber")))) {
                found.add(meeting);
            }
        }
        JsonArray pageRows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            pageRows.add(found.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", found.size());
        result.add("consultations", pageRows);
        return ok(result);
    }

    /** The meeting, if the password fits and it is running (or open early); its host leads the room. */
    private MockResponse joinMeeting(CloudServer.Req req) {
        server.store.sessionUser(req.param("token"));
        JsonObject meeting = server.store.find("consultations", "roomNumber", req.param("roomNumber"));
        if (meeting == null) {
            throw new CloudServer.Refused("E3000", "会议不存在");
        }
        if (meeting.get("pwdFlag").getAsInt() == 1 && !Store.text(meeting, "password").equals(req.param("password"))) {
            throw new CloudServer.Refused("E3000", "会议密码错误");
        }
        long now = System.currentTimeMillis();
        long opens = time(Store.text(meeting, "timeToStart"))
                - (meeting.get("canJoinEarly").getAsBoolean() ? meeting.get("earlyTime").getAsLong() : 0);
        if (now < opens) {
            throw new CloudServer.Refused("E3000", "会议尚未开始");
        }
        if (now > time(Store.text(meeting, "timeToEnd"))) {
            throw new CloudServer.Refused("E3000", "会议已结束");
        }
        JsonObject result = meeting.deepCopy();
        result.remove("password");
        return ok(result);
    }

    private MockResponse deleteMeeting(CloudServer.Req req) {
        JsonObject user = server.store.sessionUser(req.param("token"));
        JsonObject meeting = server.store.find("consultations", "id", req.param("id"));
        if (meeting == null || !Store.text(user, "userId").equals(Store.text(meeting, "hostId"))) {
            throw new CloudServer.Refused("E0010", "无权删除该会议");
        }
        server.store.table("consultations").remove(meeting);
        return ok(null);
    }

    /**
     * A link to a study of the hospital, valid for imageQrstm hours from now; encrypted shares
     * carry a six-digit verify code. The url is relative to the server's base URL.
     */
    private MockResponse shareStudy(CloudServer.Req req) {
        JsonObject user = server.store.sessionUser(req.param("token"));
        JsonObject study = server.store.find("studies", "hospitalCode", req.param("hospitalCode"), "pntStudyUuid", req.param("pntStudyUuid"));
        if (study == null) {
            throw new CloudServer.Refused("E3000", "检查不存在");
        }
        int hours = Integer.parseInt(req.param("imageQrstm"));
        boolean known = false;
        for (int allowed : SHARE_HOURS) {
            known |= allowed == hours;
        }
        if (!known) {
            throw new CloudServer.Refused("E3000", "分享时效不正确");
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        JsonObject share = new JsonObject();
        share.addProperty("id", id);
        share.addProperty("url", "/share/view/" + id);
        share.addProperty("encCode", Boolean.parseBoolean(req.param("imageQrEnc")) ? String.format(Locale.ROOT, "%06d", random.nextInt(1000000)) : "");
        share.addProperty("expiresAt", format(System.currentTimeMillis() + hours * 3600_000L));
        share.addProperty("hospitalCode", req.param("hospitalCode"));
        share.addProperty("pntStudyUuid", req.param("pntStudyUuid"));
        share.addProperty("studyDate", req.param("studyDate"));
        share.addProperty("anonymous", Boolean.parseBoolean(req.param("imageQrAnony")));
        share.addProperty("viewHistory", req.param("viewHistory"));
        share.addProperty("trainCaseItem", Boolean.parseBoolean(req.param("trainCase")) ? req.param("trainCaseItem") : "");
        share.addProperty("sharedBy", Store.text(user, "userId"));
        server.store.table("shares").add(share);
        JsonObject result = new JsonObject();
        result.addProperty("url", Store.text(share, "url"));
        result.addProperty("encCode", Store.text(share, "encCode"));
        return ok(result);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String format(long millis) {
        return new SimpleDateFormat(TIME, Locale.ROOT).format(new Date(millis));
    }

    private static long time(String text) {
        try {
            return new SimpleDateFormat(TIME, Locale.ROOT).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new CloudServer.Refused("E3000", "时间格式不正确");
        }
    }
}
