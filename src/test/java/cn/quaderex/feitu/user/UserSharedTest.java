/*
 * Checks that a login written through UserShared survives a restart. After login and
 * saveLoginUserInfo, the class's static accessToken, isLogin and userInfo fields are cleared by
 * reflection, and the login state, the token and the user name must still read back. The token
 * must also not appear in the plain "UserShared" preferences file.
 */
package cn.quaderex.feitu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import cn.quaderex.helper.ApiHelper;

@RunWith(RobolectricTestRunner.class)
public class UserSharedTest {

    @Test
    public void loginStateReadsBackAfterRestart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserInfoBean bean = new UserInfoBean();
        bean.setToken("tok-1");
        bean.setName("张医生");
        UserShared.login(context, bean);
        UserShared.saveLoginUserInfo(context, bean);

        // a restart leaves only what was stored
        setStatic("accessToken", null);
        setStatic("isLogin", false);
        setStatic("userInfo", null);

        assertTrue(UserShared.isLogin(context));
        assertEquals("tok-1", ApiHelper.getToken());
        assertEquals("张医生", UserShared.getUserName(context));
        // getAll().toString() covers every key and value of that file, so the token, although it
        // was restored above, must be kept somewhere else.
        assertFalse(context.getSharedPreferences("UserShared", 0).getAll().toString().contains("tok-1"));
    }

    /**
     * Writes a private static field of UserShared; the owner passed is null because the field is
     * static.
     */
    private static void setStatic(String name, Object value) throws Exception {
        Field field = UserShared.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
