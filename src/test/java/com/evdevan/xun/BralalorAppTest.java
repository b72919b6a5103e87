package com.evdevan.xun;

import android.content.Intent;

import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;

import java.util.Collections;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Application the app runs with: its settings, its session and the user's watches. */
@RunWith(RobolectricTestRunner.class)
public class BralalorAppTest {

    private BralalorApp app() {
        return (BralalorApp) RuntimeEnvironment.getApplication();
    }

    @Test
    public void aFinishedLoginSignsInOnTheNextStartUntilLogout() {
        BralalorApp app = app();
        assertFalse(app.isAutoLogin());
        app.setToken("sid-1");
        app.setValue("login_eid", "EID-PARENT");
        app.saveLoginOKResult(259);
        assertTrue(app.isAutoLogin());
        app.parseJSONObjectGroups((JSONArray) JSONValue.parse("[{\"GID\":\"F1\",\"AdminEID\":\"EID-PARENT\","
                + "\"Members\":[{\"EID\":\"EID-PARENT\",\"NickName\":\"Dad\"}],"
                + "\"Watches\":[{\"EID\":\"W1\",\"Name\":\"Kid\"},{\"EID\":\"W2\",\"Name\":\"Kid 2\"}]}]"));
        app.setFocusWatch(app.getCurUser().queryWatchDataByEid("W2"));

        // A new start: WelcomeActivity resets the user and checks the watch list at once.
        app.resetCurUser();
        assertEquals("EID-PARENT", app.getCurUser().getEid());
        assertEquals(2, app.getWatchList().size());
        assertEquals("W2", app.getCurUser().getFocusWatch().getEid());
        assertTrue(app.isMeAdmin(app.getCurUser().getFocusWatch()));
        assertEquals("Dad", app.getCurUser().queryNicknameByEid("EID-PARENT"));

        app.doLogout("test");
        assertFalse(app.isAutoLogin());
        app.resetCurUser();
        assertTrue(app.getWatchList().isEmpty());
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.evdevan.xun.activitys.NoLoginMainActivity", next.getComponent().getClassName());
    }

    @Test
    public void firmwareFeaturesFollowTheLevelInTheVersion() {
        BralalorApp app = app();
        WatchData watch = watch("W1", "F1");
        watch.setVerCur("1.2.T25b");
        assertTrue(app.isControledByVersion(watch, false, "T24"));
        assertFalse(app.isControledByVersion(watch, false, "T26"));
        watch.setVerCur("1.2.3");
        assertTrue(app.isControledByVersion(watch, true, "T29"));
    }

    @Test
    public void aWatchsContactListAnswersForTheFamilyMembersInIt() {
        BralalorApp app = app();
        PhoneNumber dad = new PhoneNumber();
        dad.userEid = "EID-PARENT";
        dad.number = "13800000001";
        dad.attri = 3;
        app.setValue("W1device_contact", CloudBridgeUtil.genContactListJsonStr(Collections.singletonList(dad)));
        app.getCurUser().setEid("EID-PARENT");

        assertEquals(3, app.getUserAttriByEid("W1", "EID-PARENT"));
        assertEquals("13800000001", app.getUserNumberByEid("W1"));
        assertNull(app.getPhoneNumberByEid("EID-PARENT", "W2"));
    }

    private static WatchData watch(String eid, String familyId) {
        WatchData watch = new WatchData();
        watch.setEid(eid);
        watch.setFamilyId(familyId);
        return watch;
    }
}
