/*
 * Hosts PersonFragment in a bare FragmentActivity after login. Before adding the fragment, the
 * test changes the doctor's name in the server store, so the displayed name shows that the
 * fragment fetched the user from the server instead of reusing the copy cached at login.
 */
package cn.quaderex.feitu;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.quaderex.feitu.fragment.PersonFragment;
import stubs.cloud.CloudServer;

import com.example.administrator.feituapp.R;

import static org.junit.Assert.assertEquals;

/** The Me tab shows the logged-in user as the server knows it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest extends AccountTestSupport {

    @Test
    public void meTabShowsTheUserTheServerKnows() throws Exception {
        loginDoctor();
        CloudServer.store().user(DOCTOR).addProperty("name", "李明远");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonFragment()).commitNow();
        TextView name = host.findViewById(R.id.username_tv);
        // The name arrives asynchronously; the hospital is read only after this wait, so it comes
        // from the same fetched data.
        waitFor(() -> "李明远".equals(name.getText().toString()));
        assertEquals("滨江市第一人民医院", ((TextView) host.findViewById(R.id.tv_own_hospital)).getText().toString());
    }
}
