package com.pribebex.watchface.sync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Installing a dial over the phone's link to a Unisoc watch: with no such watch linked, the install fails. */
@RunWith(RobolectricTestRunner.class)
public class DataSyncHelperTest {

    @Test
    public void aFailedInstallReachesTheSubscriberAsAnError() throws Exception {
        DataSyncHelper sync = DataSyncHelper.getInstance();
        sync.registConneted(RuntimeEnvironment.getApplication());
        // the link is made off the caller's thread: wait until an install reaches it
        String[] failed = new String[1];
        for (int i = 0; i < 500 && (failed[0] == null || failed[0].startsWith(NullPointerException.class.getName())); i++) {
            sync.install("dial.zip", new DataSyncHelper.InstallCallback() {
                @Override
                public void fail(String err) {
                    failed[0] = err;
                }

                @Override
                public void success() {
                }
            });
            Thread.sleep(10);
        }

        List<Object> installed = new ArrayList<>();
        Object[] error = new Object[1];
        sync.install("dial.zip").subscribe(installed::add, e -> error[0] = e);
        assertEquals(List.of(), installed);
        assertNotNull(error[0]);
    }
}
