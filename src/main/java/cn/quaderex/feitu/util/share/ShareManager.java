/*
 * Keeps one shared instance whose platform and share data are set through chained setters and then
 * used by share(). Each getInstance call swaps in a weak reference to the caller's Context.
 * share() does nothing until both setters have run, or once that Context has been collected.
 * Platform and data stay on the instance between calls, so a caller that skips a setter reuses the
 * earlier value.
 */
package cn.quaderex.feitu.util.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.administrator.feituapp.R;

import cn.quaderex.feitu.bean.ShareData;
import cn.quaderex.feitu.view.share.ShareQrDialog;
import cn.quaderex.share.WeChatShare;

import java.lang.ref.WeakReference;

/**
 * 把分享链接发到选定的渠道：微信好友、朋友圈、收藏（WeChatShare），复制到剪贴板，或生成二维码（ShareQrDialog）。
 * 每次 getInstance 换成调用者的 Context，对话框显示在当前页面上。
 */
public class ShareManager {

    public enum SharePlatform {
        WeChatSession, WeChatTimeline, WeChatFavorite, Clipboard, QRCode
    }

    private static ShareManager instance;
    private WeakReference<Context> contextRef;
    private SharePlatform platform;
    private ShareData shareData;

    private ShareManager() {
    }

    /**
     * synchronized keeps creation and the context swap together across threads. The instance is
     * built once, but the context is replaced on every call: calling from page A and then from
     * page B leaves B's context for share().
     */
    public static synchronized ShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareManager();
        }
        instance.contextRef = new WeakReference<>(context);
        return instance;
    }

    public ShareManager setPlatform(SharePlatform platform) {
        this.platform = platform;
        return this;
    }

    public ShareManager setShareData(ShareData shareData) {
        this.shareData = shareData;
        return this;
    }

    public void share() {
        Context context = contextRef == null ? null : contextRef.get();
        // Any missing piece makes share a silent no-op, with no toast and no error.
        if (platform == null || shareData == null || context == null) {
            return;
        }
        switch (platform) {
            case WeChatSession:
                weChat().shareToFriend();
                break;
            case WeChatTimeline:
                weChat().shareToTimeline();
                break;
            case WeChatFavorite:
                weChat().shareToFavorite();
                break;
            case Clipboard:
                // With verifyCode "1234", the copied text is the URL, a newline, then the
                // localized verification_code_for string filled with 1234. With a null or empty
                // code, it is the URL alone.
                String text = TextUtils.isEmpty(shareData.verifyCode) ? shareData.webpageUrl
                        : shareData.webpageUrl + "\n" + context.getString(R.string.verification_code_for, shareData.verifyCode);
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The share title becomes the clip's label; only the text is the content.
                clipboard.setPrimaryClip(ClipData.newPlainText(shareData.title, text));
                Toast.makeText(context, R.string.share_copied, Toast.LENGTH_SHORT).show();
                break;
            case QRCode:
                new ShareQrDialog(context).setContent(shareData.webpageUrl, shareData.limitTimeStr, shareData.verifyCode).show();
                break;
            default:
                break;
        }
    }

    /**
     * A new WeChatShare is built on each call from the current URL, title and description, with
     * null as its fifth argument.
     */
    private WeChatShare weChat() {
        return new WeChatShare(contextRef.get(), shareData.webpageUrl, shareData.title, shareData.description, null);
    }
}
