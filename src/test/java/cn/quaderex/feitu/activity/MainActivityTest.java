/*
 * Exercises the main screen and its first tab, the study list. studyTab logs in and saves a search
 * that covers 2024. It then creates MainActivity only to check its five pager pages and tab
 * titles, because MainActivity finishes during create. After that it moves the first pager page
 * into a bare FragmentActivity host. The search tests click the list's search button, fill in the
 * SearchActivity that was started, and hand its result back to the host with receiveResult. They
 * then poll the visible rows for study numbers. Both controllers are kept in fields so that leave
 * can tear them down after each test.
 */
package cn.quaderex.feitu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.administrator.feituapp.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.quaderex.cache.SearchCache;
import cn.quaderex.feitu.adapter.CommentListAdapter;
import cn.quaderex.feitu.fragment.SearchTabsFragment;
import cn.quaderex.model.entity.Search;
import cn.quaderex.view.timerpicker.wheel.WheelView;

/** The main screen's tabs, and its first tab: the study list, searched through the search screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * studyTab sets this field, and every test here calls studyTab. A test that skipped it would
     * make leave throw NullPointerException.
     */
    private ActivityController<MainActivity> main;
    /**
     * This host is fully set up (resumed), so leave walks it down through pause and stop before
     * destroy.
     */
    private ActivityController<FragmentActivity> host;

    @After
    public void leave() {
        // both screens let go of the app's event bus, as when they close
        host.pause().stop().destroy();
        // main was only created, never started, so destroy is the only step left.
        main.destroy();
    }

    @Test
    public void mainShowsFiveTabsAndTheStudyListLoadsTheSeededStudies() throws Exception {
        FragmentActivity host = studyTab();
        // Rows are compared in list order, so the expected string fixes the order as well as the
        // set.
        assertListed(host, "[MR240315002, CT240301001]");
    }

    @Test
    public void searchByNameModalityAndDateNarrowsTheListAndAnEmptyResultShowsTheEmptyView() throws Exception {
        FragmentActivity host = studyTab();
        assertListed(host, "[MR240315002, CT240301001]");

        // openSearch returns only once the modality grid has entries, so the form below is filled
        // on a loaded screen.
        SearchActivity search = openSearch(host);
        ((TextView) search.findViewById(R.id.search_start_time)).setText("2024/03/10");
        ((TextView) search.findViewById(R.id.patient_name)).setText("王芳");
        // With both the name and the start date set, only the MR study is expected to remain.
        submit(host, search);
        assertListed(host, "[MR240315002]");

        search = openSearch(host);
        ((TextView) search.findViewById(R.id.search_start_time)).setText("2024/01/01");
        // No layout pass runs in the test, so each modality row is built through the adapter's
        // getView. The box whose text is CT is the one clicked.
        GridView types = search.findViewById(R.id.grid_view);
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            TextView box = types.getAdapter().getView(i, null, types).findViewById(R.id.select_check_box);
            if ("CT".contentEquals(box.getText())) {
                box.performClick();
            }
        }
        // The narrowing to the CT study below is what shows that the click changed the search's
        // modality selection.
        submit(host, search);
        assertListed(host, "[CT240301001]");

        search = openSearch(host);
        ((TextView) search.findViewById(R.id.patient_name)).setText("无此人");
        submit(host, search);
        // The retry button appearing is the sign that the empty layout is in place; the empty text
        // is checked only after that.
        MainTestSupport.await(() -> host.findViewById(R.id.research_btn) != null);
        assertTrue(host.findViewById(R.id.empty_content_text).isShown());
    }

    @Test
    public void searchByWardListsThatWardsStudies() throws Exception {
        searchByPicker(R.id.ll_authWards, R.id.tv_authWards, "二病区", "[MR240315002]");
    }

    @Test
    public void searchByDepartmentListsThatDepartmentsStudies() throws Exception {
        searchByPicker(R.id.ll_patSection, R.id.tv_patSection, "呼吸内科", "[CT240301001]");
    }

    /** Picks one choice in a picker of the search screen, which shows it, and searches: the list narrows to the given studies. */
    private void searchByPicker(int opener, int shown, String choice, String studyNos) throws Exception {
        FragmentActivity host = studyTab();
        assertListed(host, "[MR240315002, CT240301001]");
        SearchActivity search = openSearch(host);
        pick(search, opener, choice);
        // This check confirms the picker wrote the choice back to the search form before the
        // search is sent.
        assertEquals(choice, ((TextView) search.findViewById(shown)).getText().toString());
        submit(host, search);
        assertListed(host, studyNos);
    }

    @Test
    public void studyFavouredIntoACategoryIsFoundInFavourites() throws Exception {
        FragmentActivity host = studyTab();
        assertListed(host, "[MR240315002, CT240301001]");
        ((RecyclerView) host.findViewById(R.id.fragment_list_view)).getChildAt(studyNos(host).indexOf("MR240315002") + 1).findViewById(R.id.pat_fovar).performClick();
        // The category popup is shown asynchronously, so the test waits until Robolectric records
        // it.
        MainTestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View categories = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Row 1 is the second category in the popup's list.
        MainTestSupport.clickRow(categories.findViewById(R.id.attentList), 1);
        categories.findViewById(R.id.submitBtn).performClick();
        // The success toast shows that the favourite request has answered.
        MainTestSupport.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        ((ViewPager) host.findViewById(R.id.my_patient_viewpager)).setCurrentItem(1);
        host.findViewById(R.id.search_button).performClick();
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        SearchAttentActivity filter = Robolectric.buildActivity(SearchAttentActivity.class, started).setup().get();
        filter.findViewById(R.id.select_hospital).performClick();
        // This confirms the hospital popup with its default selection.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sure).performClick();
        // categoriesOffered clicks the type field on each round, so the popup is reopened until
        // the categories request has answered with two entries.
        MainTestSupport.await(() -> categoriesOffered(filter) == 2);
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) picker.findViewById(R.id.hosptial_goal)).setCurrentItem(1);
        picker.findViewById(R.id.sure).performClick();
        assertEquals("教学", ((TextView) filter.findViewById(R.id.tv_attent_type)).getText().toString());
        filter.findViewById(R.id.search_btn).performClick();
        // The filter's result is delivered to the host, as it would be when SearchAttentActivity
        // finishes.
        shadowOf(host).receiveResult(started, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        // The tab fragment is the host's only added fragment. Its child fragment at index 1 is
        // taken as the favourites page, matching pager page 1.
        Fragment favourites = host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(1);
        RecyclerView rows = favourites.getView().findViewById(R.id.fragment_list_view);
        // The adapter's data is read rather than its rows, so no layout is needed on this page.
        MainTestSupport.await(() -> ((CommentListAdapter) rows.getAdapter()).getData().size() == 1);
        assertEquals("MR240315002", ((CommentListAdapter) rows.getAdapter()).getData().get(0).getStudyNo());
    }

    @Test
    public void searchOnTheStudyPageOpensTheStudySearchThoughAnEarlierMainScreenWasLeftOnFavourites() throws Exception {
        FragmentActivity host = studyTab();
        assertListed(host, "[MR240315002, CT240301001]");
        // selectedTab is static and outlives any single screen, so this reproduces a value left
        // over from an earlier main screen.
        SearchTabsFragment.selectedTab = 1; // as an earlier main screen left it, closed on the favourites page
        host.findViewById(R.id.search_button).performClick();
        // The start must still be SearchActivity, because the study page's button ignores the
        // stale static.
        assertEquals(SearchActivity.class.getName(), shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * MainActivity builds its five tabs, then its signature check finishes it, as this build is not
     * signed with the app's key; the study list is its first tab's page, shown here as it would be.
     */
    private FragmentActivity studyTab() throws Exception {
        MainTestSupport.login(RuntimeEnvironment.getApplication());
        SearchTabsFragment.selectedTab = 0; // as at the app's start (an earlier test may have left the favourites page)
        // the user's earlier search, of the year the seeded studies are from
        Search earlier = new Search();
        earlier.setBeginDate("2024/01/01");
        earlier.setEndDate("2024/12/31");
        // The saved search under this key starts the list with a 2024 date range, which the seeded
        // studies fall into.
        SearchCache.saveSearch(earlier, "patient_list_search");
        // Only create runs, which is enough to build the tabs read below.
        main = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity main = this.main.get();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_title)).getText().toString());
        }
        assertEquals(5, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
        // Titles come from each tab's custom view, so they are compared in tab order against the
        // string resources.
        assertEquals("[" + main.getString(R.string.tab_cloud_image) + ", " + main.getString(R.string.tab_cloud_medical) + ", "
                + main.getString(R.string.tab_cloud_film) + ", " + main.getString(R.string.tab_cloud_ai) + ", "
                + main.getString(R.string.tab_mine) + "]", titles.toString());
        // MainActivity has already finished, so its first page has to be shown in the separate
        // host below.
        assertTrue(main.isFinishing());

        // The first page's fragment is taken from the pager adapter instead of from MainActivity's
        // own fragments.
        Fragment first = ((androidx.fragment.app.FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter()).getItem(0);
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = this.host.get();
        // commitNow attaches the fragment synchronously, so its views can be found as soon as
        // studyTab returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, first).commitNow();
        return host;
    }

    private static SearchActivity openSearch(FragmentActivity host) throws Exception {
        host.findViewById(R.id.search_button).performClick();
        // peek leaves the intent queued. submit later takes the same intent with
        // getNextStartedActivityForResult to route the result back.
        Intent intent = shadowOf(host).peekNextStartedActivityForResult().intent;
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // An empty grid means the modality list has not loaded yet.
        MainTestSupport.await(() -> ((GridView) search.findViewById(R.id.grid_view)).getAdapter().getCount() > 0);
        return search;
    }

    private static void submit(FragmentActivity host, SearchActivity search) throws InterruptedException {
        // the user takes a second over the form (the list's refresh holds its spinner half a second at least)
        long filledIn = SystemClock.uptimeMillis() + 1000;
        // At await's 10 ms per round, this takes about 100 of its 500 rounds.
        MainTestSupport.await(() -> SystemClock.uptimeMillis() >= filledIn);
        search.findViewById(R.id.search_btn).performClick();
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        // The search screen's result code and data are passed back against the intent that opened
        // it.
        shadowOf(host).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    /** Opens a picker of the search screen (a bottom sheet of the hospital's wards or departments) and saves one choice. */
    private static void pick(SearchActivity search, int opener, String choice) throws InterruptedException {
        search.findViewById(opener).performClick();
        // The picker is the most recent dialog shown, the one the click above opened.
        Dialog picker = ShadowDialog.getLatestDialog();
        // Rows load asynchronously, so the test waits until a row shows the choice.
        MainTestSupport.await(() -> row(picker, choice) != null);
        row(picker, choice).performClick();
        // tvSave writes the selected row back to the search form.
        picker.findViewById(R.id.tvSave).performClick();
    }

    /** The picker's row that shows the choice. */
    private static View row(Dialog picker, String choice) {
        RecyclerView rows = picker.findViewById(R.id.rvList);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_hospital_name);
            // Children without a name view are skipped, and null is returned if no row matches.
            if (name != null && choice.contentEquals(name.getText())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the favourite-category picker and counts the categories it offers. */
    private static int categoriesOffered(SearchAttentActivity filter) {
        // Each call opens a fresh popup, so the count is always read from the latest one.
        filter.findViewById(R.id.tv_attent_type).performClick();
        return ((WheelView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.hosptial_goal)).getViewAdapter().getItemsCount();
    }

    private static void assertListed(FragmentActivity host, String studyNos) throws InterruptedException {
        try {
            // await throws a bare AssertionError on timeout. The catch below repeats the check as
            // assertEquals, so a failure shows the expected list against the one actually shown.
            MainTestSupport.await(() -> studyNos.equals(studyNos(host).toString()));
        } catch (AssertionError e) {
            assertEquals(studyNos, studyNos(host).toString());
        }
    }

    private static List<String> studyNos(FragmentActivity host) {
        RecyclerView list = host.findViewById(R.id.fragment_list_view);
        List<String> nos = new ArrayList<>();
        // If the list view is absent, as when the host shows the empty view, the result is an
        // empty list.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView no = list.getChildAt(i).findViewById(R.id.pat_checkNum);
            if (no != null) {
                // The label prefix and surrounding spaces are removed, leaving only the study
                // number.
                nos.add(no.getText().toString().replace("检查编号:", "").trim());
            }
        }
        return nos;
    }
}
