/*
 * Drives ExamListPresenter against CloudServer with a real login and checks the list it hands its
 * view when a demo type has no study. The test points the app's base URL at CloudServer, logs in
 * through ApiService and stores the returned user with UserShared. It then removes one study row
 * from the store and calls onResult. Finally it polls the main looper until the view's callback
 * has set the shown field.
 */
package cn.quaderex.feitu.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.quaderex.base.AppConfig;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.feitu.callback.SeriesSearchView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import stubs.cloud.CloudServer;

/** The AI demo lists: a demo type with no study gets an empty list (the list screen reads its size). */
@RunWith(RobolectricTestRunner.class)
public class ExamListPresenterTest {
    /**
     * Set only by showSeriesSearchResult; it stays null until the presenter answers, and await
     * uses that as its stop condition.
     */
    private List<SeriesEntity> shown;

    @Test
    public void aDemoTypeWithNoStudyGetsAnEmptyList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.setBaseUrl(context, CloudServer.start());
        // execute() runs the login synchronously; the user object sits under the body's "result"
        // key, so it is pulled out before Gson maps it to UserInfoBean.
        String body = ApiService.api.loginByPassword("13800000001", "Doctor@2024", "device").execute().body().string();
        UserShared.login(context, GsonHolder.gson.fromJson(
                JsonParser.parseString(body).getAsJsonObject().get("result").toString(), UserInfoBean.class));
        SeriesSearchView view = new SeriesSearchView() {
            @Override
            public void showSeriesSearchResult(List<SeriesEntity> data, String key, Boolean search) {
                shown = data;
            }

            @Override
            public void error(String errorMessage) {
                // Any error reported to the view fails the test at once instead of leaving shown
                // null.
                throw new AssertionError(errorMessage);
            }
        };

        // a demo type with no study (the eye-ground demo's study taken away): the list screen gets an empty list, not null
        CloudServer.store().table("studies").remove(CloudServer.store().find("studies", "studyUuid", "2.25.9003"));
        // The presenter answers asynchronously, so await must run before shown is read.
        new ExamListPresenter(view).onResult(20, 1, "", 2, true);
        await();
        // If the presenter never answered, shown is still null and this line throws a
        // NullPointerException rather than an assertion failure.
        assertEquals(0, shown.size());
    }

    private void await() throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about five seconds, idling the main looper
        // each round so posted callbacks run; it stops early once shown is set.
        for (int i = 0; i < 500 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
