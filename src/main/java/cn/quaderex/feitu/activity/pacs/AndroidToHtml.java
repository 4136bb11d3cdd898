/*
 * Connects script in a WebView page to the host Activity through methods marked
 * @JavascriptInterface, which the page can call by name. Page-driven UI changes, such as the right
 * button, the title, going back and the revise button, are not done here. They are posted as
 * Messages to mHandler, using `what` codes defined in WebViewActivity, and that handler applies
 * them. Navigation calls parse the page's JSON and start the target Activity directly from
 * mActivity. Two methods return JSON strings that the page reads as the call's result.
 */
package cn.quaderex.feitu.activity.pacs;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.quaderex.helper.ApiHelper;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.GsonUtils;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.activity.ApplicationFormDetailsActivity;
import cn.quaderex.feitu.activity.FilmActivity;
import cn.quaderex.feitu.activity.LoginActivity;
import cn.quaderex.feitu.activity.StudyHistoryActivity;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.image.ImageActivity;
import cn.quaderex.model.entity.ApplicationFormBean;
import cn.quaderex.model.entity.StudyHistoryBean;
import cn.quaderex.okhttp.GsonHolder;
import cn.quaderex.okhttp.error.ApiErrors;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Android端代码
 * <p>
 * androidToHtml.androidGoBack()//返回
 * androidToHtml.androidShowReviseBtn(html返回的数据)
 * androidToHtml.androidUpdateTitle(设置标题)
 */

public class AndroidToHtml {
	private Activity mActivity;
	private Handler mHandler;
	private WebView mWebView;

	private static final String TAG = "AndroidToHtml";

	public AndroidToHtml(Activity activity, Handler handler, WebView webView) {
		mActivity = activity;
		mHandler = handler;
		mWebView = webView;
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case; any other text,
	 * including null, hides the button. obtainMessage binds the message to mHandler, so
	 * sendToTarget delivers it there with a boxed Boolean as obj.
	 */
	@JavascriptInterface
	public void showRightButton(String msg) {
		try {

			boolean show = Boolean.parseBoolean(msg);
			Message message = mHandler.obtainMessage();
			message.what = WebViewActivity.SHOW_RIGHT_BUTTON;
			message.obj = show;
			message.sendToTarget();

		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.debug(TAG, "showRightButton msg:" + msg + ",error:" + e.toString());
		}
	}

	/**
	 * Returns a JSON object with keys id, version and token. The token is read from ApiHelper on
	 * every call, so the page always gets the current one.
	 */
	@JavascriptInterface
	public String androidSendAppInfo() {
		Map<String, Object> map = new HashMap<>();
		map.put("id", "");
		map.put("version", "V3.0");
		map.put("token", ApiHelper.getToken());
		return GsonUtils.mapToJsonString(map);
	}

	@JavascriptInterface
	public void androidRequestError(String errorCode) {
		try {
			LogUtils.debug(TAG, "androidRequestError errorCode" + errorCode);
			// The code must be decimal text. A non-numeric or null value throws
			// NumberFormatException, which the catch below swallows, so the page gets no signal.
			ApiErrors.handleErrorCode(Integer.valueOf(errorCode).intValue());
		} catch (Exception e) {
			// an invalid error code is ignored
		}
	}

	//查看影像
	@JavascriptInterface
	public void androidCheckImage(String json) {
		LogUtils.debug(TAG, json);
		// Gson returns null for null or empty input, and the early return below handles that case.
		PacsEntity pacsEntity = GsonHolder.gson.fromJson(json, PacsEntity.class);

		if (pacsEntity == null) {
			return;
		}

		LogUtils.debug(TAG, "androidCheckImage json" + pacsEntity.toString());

		Intent intent = new Intent(mActivity, ImageActivity.class);

		// The series id and uuid are sent both as plain extras and inside the single image series
		// of the study entity, so the viewer can use either.
		intent.putExtra("extra_series_id", pacsEntity.getSeriesId());
		intent.putExtra("extra_series_uuid", pacsEntity.getSeriesUuid());
		SeriesEntity studyEntity = new SeriesEntity(pacsEntity.getPatName(), pacsEntity.getPatGender(), pacsEntity.getHospitalName());
		studyEntity.setHospitalCode(pacsEntity.getHospitalCode());
		studyEntity.setStudyUuid(pacsEntity.getStudyuuid());
		// The viewer reads the study's image series: the one series opened here.
		SeriesEntity.ImageSeriesBean imageSeries = new SeriesEntity.ImageSeriesBean();
		imageSeries.setSeriesUuid(pacsEntity.getSeriesUuid());
		imageSeries.setSeriesId(pacsEntity.getSeriesId());
		imageSeries.setImageCount("");
		studyEntity.setImageSeries(java.util.Collections.singletonList(imageSeries));
		intent.putExtra("extra_study_entity", studyEntity);
		mActivity.startActivity(intent);
	}

	@JavascriptInterface
	public void goMainActivity(String json) {
		Intent intent = new Intent(mActivity, LoginActivity.class);
		mActivity.startActivity(intent);
	}

	@JavascriptInterface
	public String jsGetUserInfo() {
		// With the default settings, Gson serialises a null user as the text "null", so the page
		// still gets a string back.
		UserInfoBean userInfo = UserShared.getUserInfo(mActivity);
		String url = new Gson().toJson(userInfo);
		LogUtils.debug(TAG, url);
		return url;
	}

	//申请表单
	@JavascriptInterface
	public void jumpApplicationForm(String json) {
		LogUtils.debug(TAG, "form" + json);
		// The bean starts as null, so a parse failure caught below leaves it null and no form
		// screen opens.
		ApplicationFormBean bean = null;
		try {
			bean = GsonHolder.gson.fromJson(json, ApplicationFormBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (bean != null) {
			ApplicationFormDetailsActivity.start(mActivity, bean);
		}

	}

	//设置界面title
	@JavascriptInterface
	public void androidUpdateTitle(String title) {
		LogUtils.debug(TAG, "web set title" + title);
		// sendMessage on a message from this handler's obtainMessage delivers it exactly as
		// sendToTarget does in showRightButton.
		Message message = mHandler.obtainMessage();
		message.what = WebViewActivity.TITLE;
		message.obj = title;

		mHandler.sendMessage(message);
	}

	//返回
	@JavascriptInterface
	public void androidGoBack() {
		LogUtils.debug(TAG, "back");
		Message message = mHandler.obtainMessage();
		message.what = WebViewActivity.BACK_CODE;
		mHandler.sendMessage(message);
	}

	@JavascriptInterface
	public void androidShowReviseBtn(String json) {
		// The JSON is passed on raw, and the handler for SHOWUI is left to parse it.
		Message message = mHandler.obtainMessage();
		message.what = WebViewActivity.SHOWUI;
		message.obj = json;
		mHandler.sendMessage(message);
	}


	//点击查看影像跳转，传来的json字符串解析
	@JavascriptInterface
	public void jumpFilmActivity(String json) {
		LogUtils.debug(TAG, "jumpFilmActivity" + json);
		// The null check skips navigation when the input is null or empty; the third argument to
		// FilmActivity.start is always null here.
		SeriesEntity seriesEntity = new Gson().fromJson(json, SeriesEntity.class);
		if (seriesEntity != null)
			FilmActivity.start(mActivity, seriesEntity, null);

	}

	//跳转到影像历史界面
	@JavascriptInterface
	public void jumpStudyHistory(String jsonObject) {
		ArrayList<StudyHistoryBean> historyBeanLink = null;
		try {
			// The parsed list is copied into an ArrayList because StudyHistoryActivity.launch is
			// given that type. Only a successful parse that yields at least one item opens the
			// history screen.
			historyBeanLink = new ArrayList<>(GsonUtils.fromJsonToListWith(GsonHolder.gson, jsonObject, StudyHistoryBean.class));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (historyBeanLink != null &&
				historyBeanLink.size() > 0) {
			StudyHistoryActivity.launch(mActivity, historyBeanLink);
		}

	}
}
