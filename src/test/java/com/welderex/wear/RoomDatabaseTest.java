package com.welderex.wear;

import com.welderex.wear.config.AppConfigApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The Room databases the app opens, built by Room's generated _Impl classes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RoomDatabaseTest.ShadowAppConfigApi.class, instrumentedPackages = "com.welderex.wear.config")
public class RoomDatabaseTest {

    /** The module's native library (hdapplib) is not loaded under Robolectric: the device id the key is made of. */
    @Implements(AppConfigApi.class)
    public static class ShadowAppConfigApi {
        @Implementation
        protected static String dcalc3(String appKey, String appToken, String uuid, String uuidTimestamp, String secret) {
            return appKey + "|" + appToken + "|" + uuid + "|" + uuidTimestamp;
        }
    }

    @Test
    public void aDictationRecordStoredThroughTheDaoAccessorIsReadBack() {
        // What WelderexLearningApi.openWelderexLearningModule does before the learning module's first screen
        ResourceCache.Companion.getInstance().setContext(RuntimeEnvironment.getApplication());

        LocalRecordDao dao = DatabaseHolder.DaoAccessor.getLocalRecordDao();
        ReviewRecord record = new ReviewRecord("R1", "B1", "L1", 3, "u1\uffe5u2", "apple\uffe5pear", "1\uffe50", "", 1700000000L);
        record.setUid("U1");
        dao.insertRecords(record);

        ReviewRecord read = dao.queryOne("U1", "R1");
        assertNotNull(read);
        assertEquals("B1", read.getBookId());
        assertEquals("apple\uffe5pear", read.getWords());
        assertEquals(3, read.getCount());
        assertEquals(1700000000L, read.getTimestamp());
        assertEquals(1, dao.queryAll("U1").size());
    }
}
