package cn.quaderex.feitu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.feituapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.quaderex.feitu.adapter.CommentListAdapter;

@RunWith(RobolectricTestRunner.class)
public class AIDemoListActivityTest {

    @Test
    public void pulmonaryNoduleDemoListsItsStudy() throws Exception {
        MainTestSupport.login(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AIDemoListActivity.start(from, 0, "肺结节");
        AIDemoListActivity demo = Robolectric.buildActivity(AIDemoListActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView list = demo.findViewById(R.id.fragment_list_view);
        MainTestSupport.await(() -> list.getAdapter() != null && !((CommentListAdapter) list.getAdapter()).getData().isEmpty());
        assertEquals("AI9001", ((CommentListAdapter) list.getAdapter()).getData().get(0).getStudyNo());
    }
}
