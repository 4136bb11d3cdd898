package stubs.cloud;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;

import static stubs.cloud.CloudServer.ok;
import static stubs.cloud.CloudServer.reply;

/**
 * Part of the cloud server stand-in (see CloudServer): the account endpoints of the start-up path.
 * Password and SMS-code login, WeChat login and binding, the SMS code behind a slider captcha,
 * register, forgotten and changed password, user info, logout, app version and the domain lookup.
 */
final class AccountApi {
    private static final int CAPTCHA_WIDTH = 280;
    private static final int CAPTCHA_HEIGHT = 150;
    private static final int PIECE = 50;
    /** How far, in source-image pixels, a slide may end from the hole and still count. */
    private static final int SLIDE_TOLERANCE = 6;

    private final CloudServer server;
    private final Random random = new SecureRandom();

    AccountApi(CloudServer server) {
        this.server = server;
        server.route("POST open/lookDoamin", this::lookupDomain);
        server.route("POST user/login", this::login);
        server.route("POST user/wechat/checkBindStatus", this::checkWechatBindStatus);
        server.route("POST user/wechat/bind", this::bindWechat);
        server.route("GET user/getVerifyImg", this::verifyImage);
        server.route("POST user/smsV2", this::sendSmsCode);
        server.route("POST user/register", this::register);
        server.route("PUT user/changePwd", this::resetPassword);
        server.route("PUT user/change", this::changePassword);
        server.route("GET user/info", this::userInfo);
        server.route("POST user/loginout", this::logout);
        server.route("GET user/appupgrade/info", this::appUpgradeInfo);
    }

    /** No envelope: {"domain": base URL}. There is one server here, so it names itself. */
    private MockResponse lookupDomain(CloudServer.Req req) {
        JsonObject body = new JsonObject();
        body.addProperty("domain", server.baseUrl);
        return reply(body);
    }

    /** mobile with pwd, or mobile with verifyCode (an SMS code of type 2). */
    private MockResponse login(CloudServer.Req req) {
        Store store = server.store;
        JsonObject user = store.user(req.param("mobile"));
        if (user == null) {
            throw new CloudServer.Refused("E0002", "该手机号未注册");
        }
        if (req.param("pwd") != null) {
            if (!req.param("pwd").equals(Store.text(user, "password"))) {
                throw new CloudServer.Refused("E0001", "密码错误");
            }
        } else {
            store.useSmsCode(req.param("mobile"), req.param("verifyCode"));
        }
        return ok(store.userView(user, store.login(user)));
    }

    /**
     * WeChat login with the code WeChat handed the app. The table wechatCodes stands for WeChat's
     * side (code → openId); the account bound to that openId (wechatOpenId, wechatBind 1) is logged
     * in. Any other code answers without a token, and the app offers registration.
     */
    private MockResponse checkWechatBindStatus(CloudServer.Req req) {
        Store store = server.store;
        String openId = Store.text(store.find("wechatCodes", "code", req.param("code")), "openId");
        JsonObject user = openId == null ? null : store.find("users", "wechatOpenId", openId, "wechatBind", "1");
        if (user == null) {
            JsonObject unbound = new JsonObject();
            unbound.addProperty("openId", openId);
            unbound.addProperty("bindStatus", 0);
            return ok(unbound);
        }
        return ok(store.userView(user, store.login(user)));
    }

    /** Binds a WeChat openId to the account of mobile, with the SMS code sent to it (vcode), and logs it in. */
    private MockResponse bindWechat(CloudServer.Req req) {
        Store store = server.store;
        JsonObject user = store.user(req.param("mobile"));
        if (user == null) {
            throw new CloudServer.Refused("E0002", "该手机号未注册");
        }
        if (req.param("openId") == null || req.param("openId").isEmpty()) {
            throw new CloudServer.Refused("E0026", "微信授权无效");
        }
        store.useSmsCode(req.param("mobile"), req.param("vcode"));
        user.addProperty("wechatOpenId", req.param("openId"));
        user.addProperty("wechatBind", 1);
        return ok(store.userView(user, store.login(user)));
    }

    /**
     * A slider captcha: a source picture with a square hole and the piece cut from it, both PNG
     * in Base64. xposition is where the piece starts (the left edge), yposition its row; the
     * hole's x is the answer that sendSmsCode checks.
     */
    private MockResponse verifyImage(CloudServer.Req req) throws Exception {
        int holeX = PIECE + 20 + random.nextInt(CAPTCHA_WIDTH - 2 * PIECE - 30);
        int holeY = 10 + random.nextInt(CAPTCHA_HEIGHT - PIECE - 20);
        int phase = random.nextInt(360);
        BufferedImage source = new BufferedImage(CAPTCHA_WIDTH, CAPTCHA_HEIGHT, BufferedImage.TYPE_INT_RGB);
        BufferedImage piece = new BufferedImage(PIECE, PIECE, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < CAPTCHA_WIDTH; x++) {
            for (int y = 0; y < CAPTCHA_HEIGHT; y++) {
                int rgb = (int) (127 + 100 * Math.sin((x + phase) / 23.0)) << 16
                        | (int) (127 + 100 * Math.sin((y + x / 2.0) / 17.0)) << 8
                        | (int) (127 + 100 * Math.cos((x - y + phase) / 29.0));
                int px = x - holeX, py = y - holeY;
                if (px >= 0 && px < PIECE && py >= 0 && py < PIECE) {
                    boolean edge = px == 0 || py == 0 || px == PIECE - 1 || py == PIECE - 1;
                    piece.setRGB(px, py, edge ? 0xFFFFFFFF : 0xFF000000 | rgb);
                    rgb = edge ? 0xFFFFFF : (rgb >> 1) & 0x7F7F7F;
                }
                source.setRGB(x, y, rgb);
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        server.store.captchas.put(token, holeX);
        JsonObject image = new JsonObject();
        image.addProperty("srcImage", png(source));
        image.addProperty("cutImage", png(piece));
        image.addProperty("xposition", 0);
        image.addProperty("yposition", holeY);
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.add("verifyImage", image);
        return ok(result);
    }

    private static String png(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /**
     * mobile, type (1 register, 2 login, 3 reset password, others), the captcha token and the
     * slide's xDistance. Each captcha takes one try. The code goes to the phone: here, the log
     * and CloudServer.smsCode(mobile).
     */
    private MockResponse sendSmsCode(CloudServer.Req req) {
        Store store = server.store;
        Integer holeX = store.captchas.remove(String.valueOf(req.param("token")));
        String slide = req.param("xDistance");
        if (holeX == null || slide == null || !slide.matches("-?\\d{1,6}")
                || Math.abs(Integer.parseInt(slide) - holeX) > SLIDE_TOLERANCE) {
            throw new CloudServer.Refused("E0023", "验证码不正确");
        }
        String mobile = req.param("mobile");
        String type = req.param("type");
        boolean known = store.user(mobile) != null;
        if ("1".equals(type) && known) {
            throw new CloudServer.Refused("E0003", "该手机号已存在");
        }
        if (("2".equals(type) || "3".equals(type)) && !known) {
            throw new CloudServer.Refused("E0002", "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        store.smsCodes.put(mobile, code);
        System.out.println("[cloud] SMS to " + mobile + ": verification code " + code);
        return ok("");
    }

    /** mobile, password and the SMS code sent for type 1; the new account is not yet verified. */
    private MockResponse register(CloudServer.Req req) {
        Store store = server.store;
        String mobile = req.param("mobile");
        if (mobile == null || store.user(mobile) != null) {
            throw new CloudServer.Refused("E0003", "该手机号已存在");
        }
        store.useSmsCode(mobile, req.param("verifyCode"));
        JsonObject user = new JsonObject();
        user.addProperty("userId", String.valueOf(1001 + store.table("users").size()));
        user.addProperty("mobile", mobile);
        user.addProperty("password", req.param("password"));
        user.addProperty("name", "");
        user.addProperty("auditingStatus", "0");
        user.addProperty("auditingStatusName", "未认证");
        store.table("users").add(user);
        return ok("");
    }

    /** Forgotten password: mobile, the SMS code sent for type 3 and the new pwd. */
    private MockResponse resetPassword(CloudServer.Req req) {
        Store store = server.store;
        JsonObject user = store.user(req.param("mobile"));
        if (user == null) {
            throw new CloudServer.Refused("E0002", "该手机号未注册");
        }
        store.useSmsCode(req.param("mobile"), req.param("verifyCode"));
        user.addProperty("password", req.param("pwd"));
        return ok("");
    }

    /** A logged-in change: token, oldpwd and the new pwd. */
    private MockResponse changePassword(CloudServer.Req req) {
        JsonObject user = server.store.sessionUser(req.param("token"));
        if (!String.valueOf(req.param("oldpwd")).equals(Store.text(user, "password"))) {
            throw new CloudServer.Refused("E0019", "原密码错误");
        }
        user.addProperty("password", req.param("pwd"));
        return ok("");
    }

    private MockResponse userInfo(CloudServer.Req req) {
        String token = req.param("token");
        return ok(server.store.userView(server.store.sessionUser(token), token));
    }

    private MockResponse logout(CloudServer.Req req) {
        server.store.sessionUser(req.param("token"));
        server.store.sessions.remove(req.param("token"));
        return ok("");
    }

    /**
     * The latest release. The app sends its own version in the appVersion header: an app that is
     * not older than the release gets upOperation 0 (nothing to do), an older one the release's
     * 1 (optional) or 2 (forced). downloadurl is made absolute on this server.
     */
    private MockResponse appUpgradeInfo(CloudServer.Req req) {
        JsonObject app = server.store.object("app").deepCopy();
        String current = req.header("appVersion");
        if (current == null || compareVersions(current, Store.text(app, "latestVersion")) >= 0) {
            app.addProperty("upOperation", 0);
        }
        app.addProperty("appVersion", current);
        String url = Store.text(app, "downloadurl");
        if (url != null && !url.startsWith("http")) {
            app.addProperty("downloadurl", server.baseUrl + "/" + url);
        }
        return ok(app);
    }

    private static int compareVersions(String a, String b) {
        String[] left = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] right = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length && !left[i].isEmpty() ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length && !right[i].isEmpty() ? Integer.parseInt(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }
}
