/*
 * Logs the seeded doctor in, opens the help screen's software instructions and checks both the URL
 * the WebView loads and the bridge object registered under "AndroidApp". Under Robolectric the
 * WebView only records what it is asked to load, so the page body is fetched over a plain URL
 * connection to prove it calls the bridge. Each bridge method is then called directly, as the
 * page's script would call it. The title, the right button and the started image viewer are read
 * back after the main looper has run, and settle() lets the screens' last requests answer before
 * the test ends.
 */
package cn.quaderex.feitu.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.administrator.feituapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;

import cn.quaderex.base.AppConfig;
import cn.quaderex.feitu.activity.pacs.AndroidToHtml;
import cn.quaderex.feitu.activity.pacs.WebViewActivity;
import cn.quaderex.feitu.activity.setting.UseAndHelpActivity;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.image.ImageActivity;

/** The help screen opens the server's H5 page in the WebView, and the page's bridge calls reach the app. */
@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {

    @Test
    public void helpPageLoadsFromTheServerAndItsBridgeCallsReachTheApp() throws Exception {
        ReportTestSupport.login(RuntimeEnvironment.getApplication());
        UseAndHelpActivity help = Robolectric.setupActivity(UseAndHelpActivity.class);
        help.findViewById(R.id.ll_instructions_software).performClick();
        // The help screen's click only records the intent it starts; building WebViewActivity from
        // that intent is what opens the page.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.my_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(AppConfig.BASE_URL + "/appIllustration.html", url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("app.androidSendAppInfo()"));
        }

        // the calls the page makes through window.AndroidApp
        AndroidToHtml bridge = (AndroidToHtml) shadowOf(web).getJavascriptInterface("AndroidApp");
        // The app info handed to the page must carry the session token that the login above
        // stored.
        assertTrue(bridge.androidSendAppInfo().contains(ApiHelper.getToken()));
        bridge.androidUpdateTitle("使用帮助");
        bridge.showRightButton("false");
        bridge.androidCheckImage("{\"hospitalCode\":\"H0001\",\"studyuuid\":\"2.25.1001\",\"seriesId\":\"1\",\"seriesUuid\":\"2.25.1001.1\",\"patName\":\"王芳\"}");
        // The looper is run until showRightButton("false") has hidden the right button; the title
        // and the started viewer are checked only after that.
        ReportTestSupport.await(() -> page.findViewById(R.id.right_btn).getVisibility() == View.INVISIBLE);
        assertEquals("使用帮助", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        // androidCheckImage must have started ImageActivity with the seriesUuid from its JSON
        // ("2.25.1001.1") as the series extra.
        Intent image = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName() + " 2.25.1001.1",
                image.getComponent().getClassName() + " " + image.getStringExtra("extra_series_uuid"));
        // Going back through the bridge must finish the whole page.
        bridge.androidGoBack();
        ReportTestSupport.await(page::isFinishing);
        ReportTestSupport.settle();
    }
}
