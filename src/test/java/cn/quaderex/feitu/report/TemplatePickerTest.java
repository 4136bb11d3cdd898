package cn.quaderex.feitu.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.administrator.feituapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.quaderex.feitu.callback.TemplateView;
import cn.quaderex.feitu.presenter.impl.TemplatePresenter;
import cn.quaderex.model.entity.TemplateItemBean;
import cn.quaderex.widget.templateview.TemplateSelectDialog;

/** The hospital templates (shared and the doctor's own) are picked through their levels and the chosen one handed on. */
@RunWith(RobolectricTestRunner.class)
public class TemplatePickerTest {

    private final List<Object> results = new ArrayList<>();

    @Test
    public void chosenHospitalTemplateReachesTheEditor() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ReportTestSupport.login(activity);
        new TemplatePresenter(activity, new TemplateView() {
            @Override
            public void showTemplateGroup(Map<Integer, List<TemplateItemBean>> map) {
            }

            @Override
            public void showTemplateList(Map<Integer, List<TemplateItemBean>> map) {
                results.add(map);
            }

            @Override
            public void showTemplateUpdate(Map<Integer, List<TemplateItemBean>> map) {
            }

            @Override
            public void error(String message) {
            }
        }).hideLoading();
        ReportTestSupport.await(() -> results.size() == 1);

        TemplateSelectDialog dialog = new TemplateSelectDialog(activity);
        dialog.setHospitalTemplates((Map<Integer, List<TemplateItemBean>>) results.get(0));
        dialog.setOnTemplateSelectedListener(results::add);
        dialog.show();
        dialog.findViewById(R.id.tv_hospital_template).performClick();
        ViewGroup lists = dialog.findViewById(R.id.tsv_test).findViewById(R.id.fl_content);
        ListView first = (ListView) lists.getChildAt(0);
        first.performItemClick(null, 0, 0);
        ListView second = (ListView) lists.getChildAt(1);
        View row = second.getAdapter().getView(0, null, second);
        row.findViewById(R.id.bt_add).performClick();

        assertEquals("MR 头颅MR未见异常 脑实质信号均匀，脑室系统无扩大，中线结构居中。", ((TemplateItemBean) first.getAdapter().getItem(0)).getName()
                + " " + ((TemplateItemBean) results.get(1)).getName() + " " + ((TemplateItemBean) results.get(1)).getFinding());
        assertFalse(dialog.isShowing());
    }
}
