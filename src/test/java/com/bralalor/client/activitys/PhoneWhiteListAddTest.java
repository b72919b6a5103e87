package com.bralalor.client.activitys;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.beans.PhoneNumber;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.evdevan.xun.SignedInCloud.alertOf;
import static com.evdevan.xun.SignedInCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older family numbers screen (nothing in the current program starts it): the admin's change shows at once and
 * goes back when the watch's list cannot be set.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneWhiteListAddTest {

    @Test
    public void aNumberMovedToTheTopGoesBackWhenTheListCannotBeSet() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            AtomicInteger rc = new AtomicInteger();
            s.service.setMapValue("W1", null, "phone_white_list",
                    "[{\"number\":\"13911112222\",\"attri\":0},{\"number\":\"13933334444\",\"attri\":1}]",
                    (req, resp) -> rc.set((Integer) resp.get("RC")));
            waitFor(() -> rc.get() == 1);
            PhoneWhiteListAdd screen = Robolectric.buildActivity(PhoneWhiteListAdd.class).setup().get();
            ListView list = screen.findViewById(R.id.phone_white_listview);
            waitFor(() -> list.getAdapter().getCount() == 2);

            // the phone loses its network; the admin moves the second number to the top
            shadowOf((ConnectivityManager) s.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            AdapterView.OnItemLongClickListener longPress = list.getOnItemLongClickListener();
            longPress.onItemLongClick(list, null, 1, 1);
            shadowOf(alertOf(screen)).clickOnItem(0);

            waitFor(() -> screen.getString(R.string.phone_network_error_prompt).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("13911112222", numberAt(list, 0));
            assertEquals("13933334444", numberAt(list, 1));
        }
    }

    private static String numberAt(ListView list, int row) {
        return ((PhoneNumber) ((HashMap<?, ?>) list.getAdapter().getItem(row)).get("numberObject")).number;
    }
}
