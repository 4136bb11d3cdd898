package cn.quaderex.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.gesture.shape.PlayState;
import cn.quaderex.R;
import cn.quaderex.base.AppConfig;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.feitu.activity.MainTestSupport;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.model.entity.AIDataBean;
import cn.quaderex.util.StorageDirs;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.cloud.CloudServer;

/**
 * The image viewer opened as the patient page opens it, against the server stand-in: the seeded
 * CT study 2.25.1001, whose series 2.25.1001.1 has twelve axial images and series 2.25.1001.2 the
 * localizer (stubs/data/files/dicom).
 */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {
    private static final String STUDY = "2.25.1001";
    private static final String SERIES = "2.25.1001.1";
    /**
     * The second series, holding the study's localizer as a single image.
     */
    private static final String SERIES2 = "2.25.1001.2";
    private Context context;
    /**
     * The viewer now open; open() replaces it and close() tears it down, and a test that closed it
     * itself sets it to null.
     */
    private ActivityController<ImageActivity> controller;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // External storage is marked as mounted before any viewer downloads files into
        // StorageDirs.imageDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppConfig.setBaseUrl(context, CloudServer.start());
        login();
    }

    @After
    public void tearDown() throws Exception {
        close();
    }

    /** Leaves the viewer once its localizer fetch (list, instance, file) has answered, so it answers into no later screen. */
    private void close() throws InterruptedException {
        MainTestSupport.settle();
        // A viewer that is already destroyed is left alone, so calling close() twice does no harm.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Logs the seeded doctor in at the stand-in and keeps the session as the login screen does. */
    private void login() throws Exception {
        Request request = new Request.Builder().url(AppConfig.API_URL + "user/login")
                .post(new FormBody.Builder().add("mobile", "13800000001").add("pwd", "Doctor@2024").build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            UserInfoBean user = new Gson().fromJson(body.get("result"), UserInfoBean.class);
            UserShared.login(context, user);
            UserShared.saveLoginUserInfo(context, user);
        }
    }

    /** The extras PatientInfoActivity.openImageActivity sends (PACS pages add can_ko and can_save_pr). */
    private Intent intent(String seriesUuid, boolean rights) {
        // the study as the patient page has it: each series with its image count and icon key
        JsonObject study = CloudServer.store().find("studies", "studyUuid", STUDY).deepCopy();
        // Adds each series' image count as a string and its first image's uuid as the icon key;
        // series 2.25.1001.1, with twelve images, gets imageCount "12".
        for (JsonElement series : study.getAsJsonArray("imageSeries")) {
            JsonArray images = series.getAsJsonObject().getAsJsonArray("images");
            series.getAsJsonObject().addProperty("imageCount", String.valueOf(images.size()));
            series.getAsJsonObject().add("iconKey", images.get(0).getAsJsonObject().get("imageUuid"));
        }
        SeriesEntity entity = new Gson().fromJson(study, SeriesEntity.class);
        SeriesEntity.ImageSeriesBean series = null;
        // Keeps the last series whose uuid matches; series stays null if none matches, and
        // series.getSeriesId() below then throws.
        for (SeriesEntity.ImageSeriesBean bean : entity.getImageSeries()) {
            series = seriesUuid.equals(bean.getSeriesUuid()) ? bean : series;
        }
        AIDataBean ai = new AIDataBean();
        ai.imageSeriesBean = series;
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("extra_series_id", series.getSeriesId());
        intent.putExtra("extra_series_uuid", series.getSeriesUuid());
        intent.putExtra("grpcAddressHost", "");
        intent.putExtra("extra_study_entity", entity);
        intent.putExtra("ai_data", ai);
        intent.putExtra("show_network_warning", false);
        // rights grants both KO marking and saving a PR at once.
        intent.putExtra("can_ko", rights);
        intent.putExtra("can_save_pr", rights);
        return intent;
    }

    private ImageActivity open(Intent intent) throws Exception {
        // Any earlier viewer is settled and destroyed first, so two viewers never run at the same
        // time.
        close();
        // The viewer is taken all the way to visible, so its views are attached and laid out
        // before touches reach them.
        controller = Robolectric.buildActivity(ImageActivity.class, intent).create().start().resume().visible();
        ImageActivity activity = controller.get();
        // The bottom-left corner reads "Im: 1/" plus the image count once the first image is on
        // screen.
        waitFor(() -> text(activity, R.id.photo_bottom_left).contains("Im: 1/"));
        return activity;
    }

    /** Runs the main looper until the condition holds; downloads and decoding run on other threads. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // After 20 seconds without the condition, the test fails rather than hanging.
                fail("timed out");
            }
            // idleFor also moves the looper's clock forward, so work posted with a delay, such as
            // playback frames, gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static String text(ImageActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(ImageActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles the looper after the click, so any work the click posted has run before the test
        // reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A field of an object, by name (the screen keeps its popups in fields). */
    private static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The content of a popup the screen keeps in a field. */
    private static View popupView(ImageActivity activity, String name) {
        Object popup = field(activity, name);
        // Some controllers are PopupWindows; the others hold their view in their own field named
        // contentView.
        return popup instanceof PopupWindow ? ((PopupWindow) popup).getContentView() : (View) field(popup, "contentView");
    }

    @Test
    public void seriesDownloadsAndTheFirstImageShowsWithItsCornerInfo() throws Exception {
        ImageActivity activity = open(intent(SERIES, false));
        assertTrue(text(activity, R.id.photo_top_left).contains("王芳"));
        assertTrue(text(activity, R.id.photo_bottom_left).contains("Im: 1/12"));
        // The first image opens at window level 40 and width 400.
        assertEquals("WL: 40\nWW: 400", text(activity, R.id.photo_bottom_left_two));
        assertEquals("L", text(activity, R.id.right_tv));
        assertEquals("A", text(activity, R.id.top_tv));
        // The first image's file was stored in the series' own directory under
        // StorageDirs.imageDir.
        assertTrue(new File(StorageDirs.imageDir + SERIES, "100101_1.dcm").length() > 0);
    }

    @Test
    public void aLengthChosenInTheToolMenuIsDrawnOnTheImage() throws Exception {
        drawLength(open(intent(SERIES, false)));
        // Notes are keyed by the image uuid, the series uuid plus ".1" for image 1, and that image
        // now holds one straight line.
        assertEquals(1, app.gesture.shape.NoteStore.straightLines.get(SERIES + ".1").size());
    }

    @Test
    public void annotationsSavedForASeriesAreReadBackAfterARestart() throws Exception {
        drawLength(open(intent(SERIES, false)));
        close();
        // Dropped so that the next open() has no viewer left to close.
        controller = null;
        // the system runs the service the screen started on leaving, then the app restarts with
        // its state's initial values
        runStartedService();
        // Clearing the in-memory notes and setting needReadDrawCache stands in for the new
        // process, so the line can only come back from the saved cache.
        app.gesture.shape.NoteStore.clear();
        PlayState.needReadDrawCache = true;
        open(intent(SERIES, false));
        // The reopened viewer has started the save service again, and that service is run before
        // the lines are counted.
        runStartedService();
        assertEquals(1, app.gesture.shape.NoteStore.straightLines.get(SERIES + ".1").size());
        // Clears the shared static caches so that no later test starts with this line.
        cn.quaderex.drawcache.DrawDataCache.clearCache();
        app.gesture.shape.NoteStore.clear();
    }

    /**
     * Takes started-service intents in order until one is for SaveDrawCacheService; once none is
     * left, getNextStartedService returns null and the loop throws.
     */
    private void runStartedService() {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().endsWith("SaveDrawCacheService"));
        // Robolectric does not run started services, so the service is built from the intent and
        // given one start command (flags 0, start id 1).
        Robolectric.buildService(cn.quaderex.service.SaveDrawCacheService.class, started).create().startCommand(0, 1);
    }

    /**
     * Picks the length tool from the mark menu, then drags across the image from (60, 150) to
     * (180, 150): one down, two moves, and an up 80 ms after the down event.
     */
    private static void drawLength(ImageActivity activity) {
        click(activity, R.id.mark_btn);
        ((View) field(field(activity, "markController"), "toolsView")).findViewById(R.id.ll_tool_length).performClick();
        long t = android.os.SystemClock.uptimeMillis();
        float[] x = {60, 120, 180};
        for (int i = 0; i < x.length; i++) {
            activity.dcmViewer.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i,
                    i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE, x[i], 150, 0));
        }
        activity.dcmViewer.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 80, android.view.MotionEvent.ACTION_UP, 180, 150, 0));
    }

    @Test
    public void theStudysLocalizerShowsBesideTheAxialImageUntilSwitchedOff() throws Exception {
        // A plain series opening, without KO or PR rights.
        ImageActivity activity = open(intent(SERIES, false));
        // the first image of every series is fetched and opened; series 2's is a localizer
        waitFor(() -> activity.findViewById(R.id.rl_localizer_parent).getVisibility() == View.VISIBLE);
        // image 1 (z -10) cuts the coronal localizer (top row at z 60, 2.5 mm rows) at row 28
        assertEquals(28, ((android.graphics.Point) field(activity.findViewById(R.id.dv_localizer), "startPoint")).y);
        // the box takes the localizer's own size, so the last image's line shows inside it
        ((SeekBar) activity.findViewById(R.id.photo_seekBar)).setProgress(11);
        waitFor(() -> text(activity, R.id.photo_bottom_left).contains("Im: 12/12"));
        shadowOf(Looper.getMainLooper()).idle();
        View box = activity.findViewById(R.id.rl_localizer_parent);
        View localizer = activity.findViewById(R.id.dv_localizer);
        assertEquals(localizer.getWidth(), box.getWidth());
        assertEquals(localizer.getHeight(), box.getHeight());
        int row = ((android.graphics.Point) field(localizer, "startPoint")).y;
        // The stored row is scaled by the view height over 128 and must still fall inside the box.
        assertTrue(row * localizer.getHeight() / 128f < box.getHeight());
        // the settings panel's switch turns it off, and off it stays
        click(activity, R.id.bt_setting);
        Switch local = activity.findViewById(R.id.switch_local_btn);
        assertTrue(local.isChecked());
        local.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_localizer_parent).getVisibility());
        ImageActivity reopened = open(intent(SERIES, false));
        // Waits until the reopened viewer has set localizerVisible; the box must still be GONE and
        // the switch off.
        waitFor(() -> (Boolean) field(reopened, "localizerVisible"));
        assertEquals(View.GONE, reopened.findViewById(R.id.rl_localizer_parent).getVisibility());
        assertFalse(((Switch) reopened.findViewById(R.id.switch_local_btn)).isChecked());
        // a series opened from the drawer keeps it off too
        reopened.openSeries(((SeriesEntity) field(reopened, "seriesEntity")).getImageSeries().get(0));
        controller.newIntent(shadowOf(reopened).getNextStartedActivity());
        assertEquals(View.GONE, reopened.findViewById(R.id.rl_localizer_parent).getVisibility());
    }

    @Test
    public void browseWithPrevNextAndTheSeekBar() throws Exception {
        ImageActivity activity = open(intent(SERIES, false));
        SeekBar seekBar = activity.findViewById(R.id.photo_seekBar);
        click(activity, R.id.photo_next);
        waitFor(() -> text(activity, R.id.photo_bottom_left).contains("Im: 2/12"));
        // to the last image as next and a drag on the image do: next says so, prev goes back one
        seekBar.setProgress(11);
        waitFor(() -> text(activity, R.id.photo_bottom_left).contains("Im: 12/12"));
        click(activity, R.id.photo_next);
        // Next on the last image only shows a toast.
        assertEquals("已经是最后一张", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.photo_pre);
        // PlayState.index counts from zero, so image 11 of 12 is index 10.
        assertEquals(10, PlayState.index);
        // the seek bar let go at its end
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // A down and an up at the bar's right end must leave the viewer on image 12.
            seekBar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, seekBar.getWidth(), seekBar.getHeight() / 2f, 0));
        }
        waitFor(() -> text(activity, R.id.photo_bottom_left).contains("Im: 12/12"));
        click(activity, R.id.photo_pre);
        assertEquals(10, PlayState.index);
        seekBar.setProgress(0);
        waitFor(() -> text(activity, R.id.photo_bottom_left).contains("Im: 1/12"));
        click(activity, R.id.photo_pre);
        // Prev on the first image only shows a toast and leaves the index at 0.
        assertEquals("已经是第一张", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PlayState.index);
    }

    @Test
    public void autoPlayAdvancesAndWraps() throws Exception {
        ImageActivity activity = open(intent(SERIES, false));
        // Starting playback swaps the play button for the stop button.
        click(activity, R.id.show_image_play);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.show_image_stop).getVisibility());
        waitFor(() -> text(activity, R.id.photo_bottom_left).contains("Im: 12/12"));
        // Reaching 12/12 and then 1/12 shows that playback wrapped past the last image.
        waitFor(() -> text(activity, R.id.photo_bottom_left).contains("Im: 1/12"));
        click(activity, R.id.show_image_stop);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.show_image_play).getVisibility());
    }

    @Test
    public void aWindowPresetApplies() throws Exception {
        ImageActivity activity = open(intent(SERIES, false));
        click(activity, R.id.preset_btn);
        RecyclerView presets = popupView(activity, "presetController").findViewById(R.id.preset_list);
        // CT's second preset: 血管窗 300/600
        MainTestSupport.clickRow(presets, 1);
        waitFor(() -> text(activity, R.id.photo_bottom_left_two).equals("WL: 300\nWW: 600"));
        // The window is cached per image uuid, so image 1's entry now holds centre 300.
        assertEquals(300, (int) ImageHelper.windowCache.get(SERIES + ".1").getWindowCenter());
        assertEquals(600, (int) activity.dcmViewer.getCurrentWindowWidth());
        // 肺窗 -400/1500
        click(activity, R.id.preset_btn);
        // Row 4 of the CT presets is the lung window checked next.
        MainTestSupport.clickRow(popupView(activity, "presetController").findViewById(R.id.preset_list), 4);
        waitFor(() -> text(activity, R.id.photo_bottom_left_two).equals("WL: -400\nWW: 1500"));
    }

    @Test
    public void rotateAndFlipTurnTheOrientationLabels() throws Exception {
        ImageActivity activity = open(intent(SERIES, false));
        click(activity, R.id.rotate_btn);
        popupView(activity, "rotateController").findViewById(R.id.rotate_right).performClick();
        // Rotation is kept in degrees in PlayState.
        assertEquals(90f, PlayState.rotation, 0);
        // the left edge (R) turns up to the top
        assertEquals("R", text(activity, R.id.top_tv));
        click(activity, R.id.rotate_btn);
        popupView(activity, "rotateController").findViewById(R.id.vertical_layout).performClick();
        // The vertical flip turns the top label back from R to L.
        assertTrue(PlayState.verticalFlip);
        assertEquals("L", text(activity, R.id.top_tv));
        // reset: the original labels again
        click(activity, R.id.reset_btn);
        waitFor(() -> text(activity, R.id.top_tv).equals("A"));
        assertEquals("P", text(activity, R.id.bottom_tv));
        // a flip left behind on leaving is not carried into the next opening
        click(activity, R.id.rotate_btn);
        popupView(activity, "rotateController").findViewById(R.id.vertical_layout).performClick();
        // A flip made after the reset turns A to P; the reopened viewer must show A again.
        assertEquals("P", text(activity, R.id.top_tv));
        ImageActivity reopened = open(intent(SERIES, false));
        assertEquals("A", text(reopened, R.id.top_tv));
    }

    @Test
    public void theMagnifierSitsAboveTheFinger() throws Exception {
        ImageActivity activity = open(intent(SERIES, false));
        click(activity, R.id.bt_magnifier);
        long t = android.os.SystemClock.uptimeMillis();
        activity.dcmViewer.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 150, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
        View lens = activity.findViewById(R.id.miv_magnifier);
        // centred on the finger's x, its bottom edge 100 px above the finger, in the parent's coordinates
        assertEquals(activity.dcmViewer.getLeft() + 150, lens.getX() + lens.getWidth() / 2f, 1);
        assertEquals(activity.dcmViewer.getTop() + 300 - 100, lens.getY() + lens.getHeight(), 1);
    }

    @Test
    public void theSeriesDrawerOpensAnotherSeries() throws Exception {
        ImageActivity activity = open(intent(SERIES, true));
        click(activity, R.id.iv_open_image_list_drawer);
        // Row 1 of the series drawer is the localizer series.
        MainTestSupport.clickRow(activity.findViewById(R.id.rv_image_list), 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SERIES2, next.getStringExtra("extra_series_uuid"));
        // The new intent carries the localizer series' own id, "100102".
        assertEquals("100102", next.getStringExtra("extra_series_id"));
        assertTrue(next.getBooleanExtra("can_ko", false));
        controller.newIntent(next);
        // The localizer series holds a single image.
        waitFor(() -> text(activity, R.id.photo_bottom_left).contains("Im: 1/1"));
    }

    @Test
    public void markAnImageKoAndFilterToKoImages() throws Exception {
        ImageActivity activity = open(intent(SERIES, true));
        click(activity, R.id.tv_ko);
        // Once tv_ko is enabled again, the first stored image of series 1 must carry isKO.
        waitFor(() -> activity.findViewById(R.id.tv_ko).isEnabled());
        JsonObject image = CloudServer.store().find("studies", "studyUuid", STUDY).getAsJsonArray("imageSeries")
                .get(0).getAsJsonObject().getAsJsonArray("images").get(0).getAsJsonObject();
        assertTrue(image.get("isKO").getAsBoolean());
        click(activity, R.id.bt_ko);
        View ko = popupView(activity, "koController");
        // The KO popup counts the one image just marked.
        assertTrue(((TextView) ko.findViewById(R.id.tv_ko_count)).getText().toString().contains("1"));
        ko.findViewById(R.id.tv_ko_show).performClick();
        // Showing only KO images leaves a one-image list.
        waitFor(() -> text(activity, R.id.photo_bottom_left).contains("Im: 1/1"));
    }

    @Test
    public void aSelectedRateIsReplacedByTheTypedOne() throws Exception {
        ImageActivity activity = open(intent(SERIES, false));
        click(activity, R.id.bt_setting);
        click(activity, R.id.setting_rate_btn);
        EditText rate = activity.findViewById(R.id.rate_CT);
        rate.setText("25");
        // Replacing both characters of "25" with "3" must leave exactly "3" in the field.
        rate.getText().replace(0, 2, "3");
        assertEquals("3", rate.getText().toString());
    }

    @Test
    public void saveAPrByNameAndApplyItAgainAfterReopening() throws Exception {
        ImageActivity activity = open(intent(SERIES, true));
        click(activity, R.id.preset_btn);
        MainTestSupport.clickRow(popupView(activity, "presetController").findViewById(R.id.preset_list), 1);
        // The window after the second preset, which the saved PR must bring back later.
        String window = text(activity, R.id.photo_bottom_left_two);
        click(activity, R.id.bt_pr);
        // The PR popup's view is built on demand, so the test waits until it and its save button
        // exist.
        waitFor(() -> popupView(activity, "prController") != null && popupView(activity, "prController").findViewById(R.id.tv_pr_save) != null);
        popupView(activity, "prController").findViewById(R.id.tv_pr_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_pr_name)).setText("肺窗");
        dialog.findViewById(R.id.bt_confirm).performClick();
        // Saving is confirmed once the server holds a PR named 肺窗.
        waitFor(() -> CloudServer.store().find("prs", "prName", "肺窗") != null);

        ImageActivity reopened = open(intent(SERIES, true));
        // A fresh viewer opens at the default window, not at the one saved in the PR.
        assertEquals("WL: 40\nWW: 400", text(reopened, R.id.photo_bottom_left_two));
        click(reopened, R.id.bt_pr);
        // Once the list holds two entries, row 1 must apply the saved window.
        waitFor(() -> ((RecyclerView) popupView(reopened, "prController").findViewById(R.id.rv_pr_list)).getAdapter().getItemCount() == 2);
        MainTestSupport.clickRow(popupView(reopened, "prController").findViewById(R.id.rv_pr_list), 1);
        waitFor(() -> text(reopened, R.id.photo_bottom_left_two).equals(window));
    }

    @Test
    public void theFpsHabitIsKept() throws Exception {
        ImageActivity activity = open(intent(SERIES, false));
        click(activity, R.id.bt_setting);
        click(activity, R.id.setting_rate_btn);
        ((EditText) activity.findViewById(R.id.rate_CT)).setText("5");
        click(activity, R.id.setting_rate_back);
        // Leaving the rate page stores the CT rate as "5" in the user's habit JSON.
        assertTrue(UserShared.getUserInfo(context).getHabit().contains("\"CT\":\"5\""));
        open(intent(SERIES, false));
        assertEquals(5, PlayState.fps);
        // At 5 frames per second, each frame lasts 1000 / 5 = 200 ms.
        assertEquals(200, PlayState.frameInterval);
    }

    @Test
    public void sendTheEmailDownloadForm() throws Exception {
        // the seeded doctor holds the grant for e-mail downloads
        ImageActivity activity = open(intent(SERIES, false));
        // The download tab shows because the seeded doctor's grants include e-mail downloads.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_dwn).getVisibility());
        click(activity, R.id.tv_dwn);
        click(activity, R.id.bt_down);
        PopupWindow popup = (PopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View sheet = popup.getContentView();
        sheet.findViewById(R.id.dwnRange3).performClick();
        ((EditText) sheet.findViewById(R.id.emailEditT)).setText("liming@");
        sheet.findViewById(R.id.sendEmailBtn).performClick();
        // An address with nothing after '@' is refused with a toast, and the form stays open.
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        ((EditText) sheet.findViewById(R.id.emailEditT)).setText("liming@hospital.example");
        sheet.findViewById(R.id.sendEmailBtn).performClick();
        // the form closes on the server's reply, which thus lands in this test
        waitFor(() -> !popup.isShowing());
        JsonObject sent = CloudServer.store().table("emailDownloads").get(0).getAsJsonObject();
        assertEquals("liming@hospital.example", sent.get("email").getAsString());
        // The stored request names image 1 of the series among its image uuids.
        assertTrue(sent.get("imageUuids").getAsString().contains(SERIES + ".1"));
    }

    @Test
    public void clearTheCacheAndLeave() throws Exception {
        ImageActivity activity = open(intent(SERIES, false));
        File image = new File(StorageDirs.imageDir + SERIES, "100101_1.dcm");
        assertTrue(image.exists());
        click(activity, R.id.bt_clean_cache);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        // The clear removes the image file and then shows a second dialog with the same sure
        // button, which must finish the viewer when confirmed.
        waitFor(() -> !image.exists() && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedImageListIsAskedAgainForTheRightSeries() throws Exception {
        Intent intent = intent(SERIES, false);
        // a stale series id: the stand-in refuses the list (序列不存在), the retry takes the study's own id
        intent.putExtra("extra_series_id", "999999");
        ImageActivity activity = open(intent);
        assertTrue(text(activity, R.id.photo_bottom_left).contains("Im: 1/12"));
    }

    @Test
    public void aFailedDownloadIsAskedForAFreshUrlThenShowsTheError() throws Exception {
        // image 2 of the list now names a file the stand-in does not have
        CloudServer.store().find("studies", "studyUuid", STUDY).getAsJsonArray("imageSeries").get(0).getAsJsonObject()
                .getAsJsonArray("images").get(1).getAsJsonObject().addProperty("imageUuid", SERIES + ".99");
        ImageActivity activity = open(intent(SERIES, false));
        click(activity, R.id.photo_next);
        // the file is missing: the fresh URL asked for it (with this series' uuid and id, else the
        // stand-in answers 序列不存在) fails too, and the screen says so
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content);
        assertEquals("连接服务器超时，请重新加载", message.getText().toString());
        // The failed image never shows, so the counter never reaches 2 of 12.
        assertFalse(text(activity, R.id.photo_bottom_left).contains("Im: 2/12"));
    }
}
