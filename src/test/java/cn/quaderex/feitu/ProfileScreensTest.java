package cn.quaderex.feitu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import cn.quaderex.feitu.activity.real.PersonPhotoActivity;
import cn.quaderex.feitu.activity.real.RealNameOneActivity;
import cn.quaderex.feitu.activity.real.RealNameThreeActivity;
import cn.quaderex.feitu.activity.real.RealNameTwoActivity;
import cn.quaderex.feitu.fragment.PersonFragment;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.utils.crop.CropImageActivity;
import stubs.cloud.CloudServer;
import stubs.cloud.Store;

import com.example.administrator.feituapp.R;
import com.google.gson.JsonObject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab, the avatar screen and the real-name form, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest extends AccountTestSupport {

    @Test
    public void meTabShowsTheUserTheServerKnows() throws Exception {
        loginDoctor();
        CloudServer.store().user(DOCTOR).addProperty("name", "李明远");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonFragment()).commitNow();
        TextView name = host.findViewById(R.id.username_tv);
        waitFor(() -> "李明远".equals(name.getText().toString()));
        assertEquals("滨江市第一人民医院", ((TextView) host.findViewById(R.id.tv_own_hospital)).getText().toString());
    }

    private static void answer(Activity form, int row, int resultCode, Intent result) {
        form.findViewById(row).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), resultCode, result);
    }
}
