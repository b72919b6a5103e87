package com.bralalor.client.activitys;

import android.view.View;
import android.widget.ListView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The older family list (nothing in the current program starts it): a long press starts editing with that family
 * picked, a tap unpicks it again, and merge with no family picked does nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class FamilyActivtyTest {

    @Test
    public void mergeWithNoFamilyPickedKeepsTheScreen() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            FamilyActivty screen = Robolectric.buildActivity(FamilyActivty.class).setup().get();
            ListView list = screen.findViewById(R.id.family_list);
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
            list.performItemClick(list.getChildAt(0), 0, 0);
            screen.findViewById(R.id.merge).performClick();
            assertFalse(screen.isFinishing());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.toolbar).getVisibility());
        }
    }
}
