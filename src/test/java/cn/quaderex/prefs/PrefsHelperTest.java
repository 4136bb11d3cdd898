/*
 * Runs under Robolectric so PrefsHelper and EncryptedPrefs get the test application and its
 * preference storage. The first test writes through one PrefsHelper accessor and reads through
 * another. The second writes through EncryptedPrefs.create and reads through a new instance built
 * with the constructor.
 */
package cn.quaderex.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.quaderex.util.EncryptedPrefs;

/**
 * Settings stored under one form of PrefsHelper are read under the others, and encrypted
 * preferences read back in a new instance (as after a restart).
 */
@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {

    @Test
    public void valuesReadBackAcrossTheForms() {
        // 314572800 is 300 × 1024 × 1024. The Long default of -1 makes get return a Long, which is
        // compared with Long.valueOf.
        PrefsHelper.put("app_setting", "app_setting_cache_threshold", 314572800L);
        assertEquals(Long.valueOf(314572800L), PrefsHelper.get("app_setting", "app_setting_cache_threshold", -1L));
        PrefsHelper.putValue("app_config", PrefsHelper.KEY_SHOW_GUIDE, false);
        // Both reads pass the default true, so a false result proves the stored false was found by
        // getValue and by getBoolean alike.
        assertFalse(PrefsHelper.getValue("app_config", PrefsHelper.KEY_SHOW_GUIDE, true));
        assertFalse(PrefsHelper.getBoolean("app_config", PrefsHelper.KEY_SHOW_GUIDE, true));
        PrefsHelper.putValue("app_config", "app_config_current_version_code", 12);
        // The Integer default keeps the value typed as an Integer on the way back.
        assertEquals(Integer.valueOf(12), PrefsHelper.getValue("app_config", "app_config_current_version_code", 0));
        PrefsHelper.putString("user_api_authority_first", "[1,2]");
        assertEquals("[1,2]", PrefsHelper.getString("user_api_authority_first", ""));
    }

    @Test
    public void encryptedValueReadsBackInANewInstance() {
        EncryptedPrefs.create(RuntimeEnvironment.getApplication(), "UserShared").put("access_token", "t-123");
        // The second object shares nothing with the first but the name, so it must decrypt from
        // storage what create wrote.
        assertEquals("t-123", new EncryptedPrefs(RuntimeEnvironment.getApplication(), "UserShared").get("access_token", null));
    }
}
