package cn.quaderex.feitu.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.feituapp.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import cn.quaderex.base.AppConfig;
import cn.quaderex.cache.SearchCache;
import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.feitu.activity.MainTestSupport;
import cn.quaderex.feitu.activity.diagnosis.DiagnosisListActivity;
import cn.quaderex.feitu.activity.diagnosis.DiagnosisStudyDetailsActivity;
import cn.quaderex.feitu.diagnosis.studydetail.BaseListFragment;
import cn.quaderex.feitu.user.ApiAuthority;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.network.api.ApiService;
import stubs.cloud.CloudServer;

/** Points the app at a fresh server stand-in and logs the seeded doctor in, as the login screen does. */
final class ReportTestSupport {
    private ReportTestSupport() {
    }

    static void login(Context context) throws Exception {
        AppConfig.setBaseUrl(context, CloudServer.start());
        signIn(context);
    }

    /** Logs the seeded doctor in again on the running server, as the account now stands there. */
    static void signIn(Context context) throws Exception {
        String body = ApiService.api.loginByPassword("13800000001", "Doctor@2024", "device").execute().body().string();
        JsonObject result = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("result");
        UserInfoBean user = GsonUtils.fromJson(result.toString(), UserInfoBean.class);
        UserShared.login(context, user);
        UserShared.saveLoginUserInfo(context, user);
        ApiAuthority.setApiAuthority(user.getAuthorizeFuncs());
        ApiAuthority.saveToLocal();
    }

    /** The consultation list's send (0) or receive (1) tab, once its rows have arrived. */
    static BaseListFragment<?> consultationList(int tab, int count) throws InterruptedException {
        for (String key : new String[]{"diagnosis_send_search", "diagnosis_receiver_search"}) {
            SearchCache.load(key).setBeginDate("2024-01-01");
        }
        DiagnosisListActivity screen = Robolectric.buildActivity(DiagnosisListActivity.class).setup().get();
        BaseListFragment<?> rows = (BaseListFragment<?>) screen.getSupportFragmentManager().getFragments().get(tab);
        await(() -> rows.getAdapter().getData().size() == count);
        return rows;
    }

    /** The screen the given one opens next, once it has opened it. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The rows a list draws once laid out and its row animations have ended: in each row that has
     * the first id, the texts of the ids joined by ':', rows joined by ' '.
     */
    static String rows(RecyclerView list, int... ids) throws InterruptedException {
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return !list.isAnimating();
        });
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(ids[0]) != null) {
                for (int id : ids) {
                    text.append(((TextView) row.findViewById(id)).getText()).append(id == ids[ids.length - 1] ? ' ' : ':');
                }
            }
        }
        return text.toString().trim();
    }

    /** The study rows a list fragment draws: study number and status label. */
    static String rows(Fragment list) throws InterruptedException {
        return rows(list.getView().findViewById(R.id.fragment_list_view), R.id.pat_checkNum, R.id.pat_report_status);
    }

    /** Taps the drawn row of a list fragment that shows the given text. */
    static void tapRow(Fragment list, String text) throws InterruptedException {
        rows(list);
        RecyclerView rows = list.getView().findViewById(R.id.fragment_list_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView no = rows.getChildAt(i).findViewById(R.id.pat_checkNum);
            if (no != null && no.getText().toString().contains(text)) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The consultation page that the list's row of the given study opens. */
    static DiagnosisStudyDetailsActivity consultation(Fragment list, String studyNo) throws InterruptedException {
        tapRow(list, studyNo);
        return next(list.getActivity(), DiagnosisStudyDetailsActivity.class);
    }

    /** The page's bottom-right action, once it is enabled and shows the given label. */
    static View action(Activity page, int label) throws InterruptedException {
        View action = page.findViewById(R.id.rl_bottom_right);
        String text = page.getString(label);
        await(() -> action.isEnabled() && text.equals(text(page, R.id.tv_bottom_right)));
        return action;
    }

    /**
     * The labels of a study page's step bar that show whole inside it (a long bar scrolls: those in
     * view). A label takes at least its text size in height, whatever the host's rough text metrics say.
     */
    static String steps(Activity page, int bar) throws InterruptedException {
        View steps = page.findViewById(bar);
        ViewGroup labels = steps.findViewById(R.id.rl_text_container);
        await(() -> labels.getChildCount() > 0 && labels.getChildAt(labels.getChildCount() - 1).getWidth() > 0);
        StringBuilder text = new StringBuilder();
        Rect shown = new Rect();
        int[] barAt = new int[2];
        int[] at = new int[2];
        steps.getLocationInWindow(barAt);
        for (int i = 0; i < labels.getChildCount(); i++) {
            TextView label = (TextView) labels.getChildAt(i);
            label.getLocationInWindow(at);
            if (label.getGlobalVisibleRect(shown) && shown.width() == label.getWidth()
                    && at[1] - barAt[1] + Math.max(label.getHeight(), label.getTextSize()) <= steps.getHeight()) {
                text.append(label.getText()).append(' ');
            }
        }
        return text.toString().trim();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the screens' last requests answer before the test ends, so that none answers into the next test. */
    static void settle() throws InterruptedException {
        MainTestSupport.settle();
    }

    /** Runs the main looper until the app's callbacks have delivered what the test waits for. */
    static void await(BooleanSupplier done) throws InterruptedException {
        MainTestSupport.await(done);
    }
}
