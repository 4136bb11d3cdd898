/*
 * Checks which wards HospitalSelectDialog hands to its listener on save when its list is filtered
 * or replaced. A search narrows the rows shown, but the save must report the ticks from the whole
 * list last passed to showItems. A new list replaces the earlier one together with its search,
 * whether it arrives after a save or while the dialog is still open. After each showItems the main
 * looper is idled so the RecyclerView lays out its rows before one is clicked.
 */
package cn.quaderex.feitu.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.quaderex.feitu.adapter.AuthWardItem;

import com.example.administrator.feituapp.R;

@RunWith(RobolectricTestRunner.class)
public class HospitalSelectDialogTest {

    @Test
    public void savesTheTickedWardsOfTheListLastShown() {
        List<String> saved = new ArrayList<>();
        HospitalSelectDialog dialog = dialogSavingInto(saved);
        // 一病区 arrives ticked, so ticking 二病区 below leaves two wards ticked.
        dialog.showItems(wards(true, "一病区", "二病区", "三病区"));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = dialog.findViewById(R.id.rvList);
        rows.getChildAt(2).performClick(); // row 0 is "select all": this ticks 二病区
        // The search shows only 三病区, yet the save must still list both wards ticked in the full
        // list.
        dialog.filter("三");
        dialog.findViewById(R.id.tvSave).performClick();
        assertEquals(Arrays.asList("一病区", "二病区"), saved);

        // another hospital's wards: the earlier search must not leak into the answer
        dialog.showItems(wards(false, "儿科病区", "外科病区"));
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.tvSave).performClick();
        // saved keeps the first answer until another save delivers a new one, so an empty list
        // shows that this save ran and reported no ward.
        assertEquals(new ArrayList<String>(), saved);
    }

    @Test
    public void aListShownWhileOpenAfterASearchIsTheOneSaved() {
        List<String> saved = new ArrayList<>();
        HospitalSelectDialog dialog = dialogSavingInto(saved);
        dialog.showItems(wards(false, "一病区", "二病区"));
        shadowOf(Looper.getMainLooper()).idle();
        // The search for 一 is left in place when the next list arrives.
        dialog.filter("一");
        // another hospital's wards arrive while the dialog is still open
        dialog.showItems(wards(false, "儿科病区", "外科病区"));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = dialog.findViewById(R.id.rvList);
        // Row 2 is 外科病区 only if the dialog now shows the whole new list rather than the old search
        // result.
        rows.getChildAt(2).performClick(); // ticks 外科病区
        dialog.findViewById(R.id.tvSave).performClick();
        assertEquals(Arrays.asList("外科病区"), saved);
    }

    /** A ward dialog set up as SearchActivity.showAuthWardDialog does; each save lands in saved. */
    private static HospitalSelectDialog dialogSavingInto(final List<String> saved) {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        HospitalSelectDialog dialog = new HospitalSelectDialog(activity);
        dialog.setListener(new HospitalSelectDialog.OnSelectedListener() {
            @Override
            public void onSelected(List<String> list) {
                // Cleared first, so saved always equals the latest answer instead of piling
                // answers up.
                saved.clear();
                saved.addAll(list);
            }
        });
        return dialog;
    }

    private static List<AuthWardItem> wards(boolean firstTicked, String... titles) {
        List<AuthWardItem> items = new ArrayList<>();
        for (String title : titles) {
            AuthWardItem item = new AuthWardItem(title);
            // items is empty only while the first title is handled, so at most that one is ticked.
            item.setSelected(firstTicked && items.isEmpty());
            items.add(item);
        }
        return items;
    }
}
