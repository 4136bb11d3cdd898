package cn.quaderex.feitu.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.quaderex.base.AppConfig;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.view.SeriesView;
import cn.quaderex.model.entity.Search;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import stubs.cloud.CloudServer;

/** The study list's search: patient name, modality and dates narrow what the server lists. */
@RunWith(RobolectricTestRunner.class)
public class StudySearchTest {
    private List<SeriesEntity> shown;

    @Test
    public void nameModalityAndDatesNarrowTheStudyList() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.setBaseUrl(activity, CloudServer.start());
        String body = ApiService.api.loginByPassword("13800000001", "Doctor@2024", "device").execute().body().string();
        UserInfoBean user = GsonHolder.gson.fromJson(JsonParser.parseString(body).getAsJsonObject().get("result").toString(), UserInfoBean.class);
        UserShared.login(activity, user);
        UserShared.saveLoginUserInfo(activity, user);
        MyPatientPresenter presenter = new MyPatientPresenter(new SeriesView() {
            public void showSeries(List<SeriesEntity> list, String notice, Boolean more) {
                shown = list;
            }

            public void error(String errorMessage) {
                throw new AssertionError(errorMessage);
            }
        }, activity);

        Search march = new Search();
        march.setBeginDate("2024/03/01");
        march.setEndDate("2024/03/31");
        assertEquals("[MR240315002, CT240301001]", studyNos(presenter, march));
        march.setPatName("王芳");
        march.setModality("MR");
        assertEquals("[MR240315002]", studyNos(presenter, march));
        assertEquals("[]", studyNos(presenter, new Search()));
    }

    private String studyNos(MyPatientPresenter presenter, Search search) throws InterruptedException {
        shown = null;
        presenter.showSearchResults(20, 1, "", search, "", "", false);
        for (int i = 0; i < 500 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<String> nos = new ArrayList<>();
        for (SeriesEntity study : shown) {
            nos.add(study.getStudyNo());
        }
        return nos.toString();
    }
}
