/*
 * Sends a web-page share request to WeChat through the Tencent open SDK, using the URL, title,
 * description and thumbnail given at construction. The constructor creates and registers the API
 * handle before any share call. The three share methods build the same WXMediaMessage and differ
 * only in the target scene: favorites, a chat session or the timeline. Each sends nothing when
 * WeChat is not installed, and only shareToFriend logs that case.
 */
package cn.quaderex.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.quaderex.R;
import cn.quaderex.common2.util.LogUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享相关
 */
public class WeChatShare {
    private String tag = WeChatShare.class.getSimpleName();
    private Context context;
    private IWXAPI api;
    private String url;
    private String title;
    private String description;
    private Bitmap thumbnail;

    public WeChatShare(Context mcontext, String url, String title, String description, Bitmap thumbnail) {
        this.context = mcontext;
        this.url = url;
        this.title = title;
        this.description = description;
        this.thumbnail = thumbnail;
        // The same app id string goes to createWXAPI and to registerApp; the false argument turns
        // off the SDK's signature check.
        api = WXAPIFactory.createWXAPI(mcontext, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void shareToFavorite() {
        boolean isInstall = api.isWXAppInstalled();
        if (isInstall) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            // 标题
            msg.title = title;
            // 描述
            msg.description = description;
            // A null thumbnail is replaced by a bundled icon and stored in the field, so later
            // share calls on this object reuse the decoded bitmap.
            if (thumbnail == null) {
                // 缩略图
                thumbnail = BitmapFactory.decodeResource(context.getResources(), R.mipmap.feitu_icon);
            }
            msg.setThumbImage(thumbnail);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id, which the SDK returns
            // in its response so it can be matched to this request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Targets WeChat favorites instead of a chat or the timeline.
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
            api.sendReq(req);
        }
    }

    /**
     * 分享给好友
     */
    public void shareToFriend() {
        boolean isInstall = api.isWXAppInstalled();
        if (isInstall) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            // 标题
            msg.title = title;
            // 描述
            msg.description = description;
            if (thumbnail == null) {
                // 缩略图
                thumbnail = BitmapFactory.decodeResource(context.getResources(), R.mipmap.feitu_icon);
            }
            msg.setThumbImage(thumbnail);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Targets a single chat session.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } else {
            LogUtils.error(tag, "没有安装微信");
        }
    }

    /**
     * 分享到朋友圈
     */
    public void shareToTimeline() {
        boolean isInstall = api.isWXAppInstalled();
        if (isInstall) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            // 标题
            msg.title = title;
            // 描述
            msg.description = description;
            if (thumbnail == null) {
                // 缩略图
                thumbnail = BitmapFactory.decodeResource(context.getResources(), R.mipmap.feitu_icon);
            }
            msg.setThumbImage(thumbnail);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Targets the timeline, so the link is posted publicly to the user's contacts.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }

    }
}
