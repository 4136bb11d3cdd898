package cn.quaderex.feitu.view.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.feituapp.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.RGBLuminanceSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.quaderex.base.AppConfig;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.feitu.activity.MainTestSupport;
import cn.quaderex.feitu.activity.PatientInfoActivity;
import cn.quaderex.feitu.rt.RtSupport;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import stubs.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class ShareSelectPlatformDialogTest {

    @Test
    public void qrShareShowsLinkCodeAndChosenLimit() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        RtSupport.login(app);
        // the patient page of a study, as the study list opens it
        String body = ApiService.api.fetchStudyFileByUrl("studies/2.25.1001", "H0001", "1001", ApiHelper.getToken()).execute().body().string();
        SeriesEntity row = GsonHolder.gson.fromJson(JsonParser.parseString(body).getAsJsonObject().get("result"), SeriesEntity.class);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PatientInfoActivity.start(from, row, null, false, true, true, true);
        // start() only records its intent on the plain activity; building PatientInfoActivity from
        // that intent opens the page.
        PatientInfoActivity page = Robolectric.buildActivity(PatientInfoActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.share_btn).performClick();
        // The share button first shows the disclaimer dialog, and agreeing to it brings up the
        // platform dialog taken as latest below.
        ShadowDialog.getLatestDialog().findViewById(R.id.disclaimer_agree_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The condition holds at once, so the loop never runs and the main looper is idled a
        // single time, which lets the limit list lay out its rows.
        RtSupport.waitFor(() -> true);
        RecyclerView limits = dialog.findViewById(R.id.rv_share_time_limit);
        // Adapter position 3 is the 7-day limit.
        limits.findViewHolderForAdapterPosition(3).itemView.performClick(); // 7天
        dialog.findViewById(R.id.tv_create_qrcode).performClick();
        // Creating the code waits on the server, so the looper is pumped until the latest dialog
        // is the QR dialog.
        RtSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareQrDialog);

        Dialog qr = ShadowDialog.getLatestDialog();
        JsonObject share = CloudServer.store().table("shares").get(0).getAsJsonObject();
        assertEquals("分享有效期：7天", ((TextView) qr.findViewById(R.id.tv_share_time)).getText().toString());
        assertEquals("验证码：" + share.get("encCode").getAsString(),
                ((TextView) qr.findViewById(R.id.tv_share_verify_code)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_share_qr_code)).getDrawable()).getBitmap();
        // The bitmap's ARGB pixels are copied for ZXing's luminance source, and PURE_BARCODE tells
        // the reader that the image holds nothing but the code.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals(AppConfig.BASE_URL + share.get("url").getAsString(),
                new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                        new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))),
                        java.util.Map.of(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
        // Whole hours from now until the stored expiry, rounded down: 7 days is 168 hours, and any
        // time elapsed since the share was made drops the value to 167, hence the range.
        long hours = (java.sql.Timestamp.valueOf(share.get("expiresAt").getAsString()).getTime() - System.currentTimeMillis()) / 3600000L;
        assertTrue(hours >= 167 && hours <= 168);
        // the page's series fetch (list, instance, file) answers here, not into the next test
        MainTestSupport.settle();
    }
}
