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

import java.util.List;

import cn.quaderex.base.AppConfig;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.feitu.callback.SeriesChoiceView;
import cn.quaderex.feitu.callback.SeriesSearchView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.model.entity.AttentionClassifyModel;
import cn.quaderex.model.entity.SearchAttent;
import cn.quaderex.network.api.ApiService;
import cn.quaderex.okhttp.GsonHolder;
import stubs.cloud.CloudServer;

/** A study favoured into a category is found in the favourites of that category, and only there. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    private List<AttentionClassifyModel> categories;
    private String filedUnder;
    private List<SeriesEntity> favourites;

    @Test
    public void studyFavouredIntoACategoryIsListedUnderIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.setBaseUrl(activity, CloudServer.start());
        String body = ApiService.api.loginByPassword("13800000001", "Doctor@2024", "device").execute().body().string();
        UserInfoBean user = GsonHolder.gson.fromJson(JsonParser.parseString(body).getAsJsonObject().get("result").toString(), UserInfoBean.class);
        UserShared.login(activity, user);
        UserShared.saveLoginUserInfo(activity, user);
        SeriesEntity study = GsonHolder.gson.fromJson(JsonParser.parseString(ApiService.api
                .fetchStudyFileByUrl("studies/2.25.1002", "H0001", "1002", user.getToken()).execute().body().string())
                .getAsJsonObject().get("result").toString(), SeriesEntity.class);

        SeriesClassifyPresenter classify = new SeriesClassifyPresenter(activity, new SeriesChoiceView() {
            public void showSeriesChoice(SeriesEntity entity, int type) {
            }

            public void showSeriesClassify(SeriesEntity entity, int type, List<AttentionClassifyModel> classList) {
                categories = classList;
            }

            public void showSeriesChoiceWithNote(SeriesEntity entity, int type, String note, Boolean isUrgent) {
                filedUnder = note;
            }

            public void error(String errorMessage) {
                throw new AssertionError(errorMessage);
            }
        });
        classify.showSeries(study, 0);
        await(() -> categories != null);
        String teaching = String.valueOf(categories.get(1).getId());
        classify.showSeriesDetail(study, 0, teaching, false);
        await(() -> filedUnder != null);

        MyAttentionPresenter list = new MyAttentionPresenter(new SeriesSearchView() {
            public void showSeriesSearchResult(List<SeriesEntity> data, String key, Boolean search) {
                favourites = data;
            }

            public void error(String errorMessage) {
                throw new AssertionError(errorMessage);
            }
        }, activity);
        list.onResult(20, 1, "", attention(teaching), false);
        await(() -> favourites != null);
        assertEquals(1, favourites.size());
        assertEquals("MR240315002", favourites.get(0).getStudyNo());

        favourites = null;
        list.onResult(20, 1, "", attention(String.valueOf(categories.get(0).getId())), false);
        await(() -> favourites != null);
        assertEquals(0, favourites.size());
    }

    private static SearchAttent attention(String classifyId) {
        SearchAttent query = new SearchAttent();
        query.setHospitalCode("H0001");
        query.setAttentId(classifyId);
        return query;
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
