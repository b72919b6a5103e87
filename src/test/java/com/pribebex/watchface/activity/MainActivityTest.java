package com.pribebex.watchface.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.google.gson.JsonObject;
import com.pribebex.watchface.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Watch faces, the partner dial market: the Watch tab's item opens the market's first category with the dials the market
 * holds; a free one is sent to the watch (the market keeps the request, the app says the install started), a paid one
 * is bought through the chosen way to pay: the market makes the order and its pay page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static JsonObject dial(String id, String name, String price) {
        JsonObject d = new JsonObject();
        d.addProperty("themeId", id);
        d.addProperty("name", name);
        d.addProperty("authorName", "Studio");
        d.addProperty("categoryId", "3");
        d.addProperty("categoryName", "Cartoon");
        d.addProperty("price", price);
        d.addProperty("zipUrl", "dial/" + id + ".zip");
        return d;
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** That view of the market's dialog showing now (its content is set on the dialog's window). */
    private static View shown(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().findViewById(id) : null;
    }

    @Test
    public void freeDialGoesToTheWatchAndAPaidOneIsOrdered() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            s.cloud.addDial(dial("T1", "Panda", "0"));
            s.cloud.addDial(dial("T2", "Rocket", "9.9"));
            WatchTab tab = new WatchTab(s);
            tab.tap(com.bralalor.client.R.string.pribebex_dial_market);
            MainActivity market = tab.started(MainActivity.class);
            // the first category's list comes in once the categories arrive
            RecyclerView[] list = new RecyclerView[1];
            SignedInCloud.waitFor(() -> (list[0] = market.findViewById(R.id.recycle_view)) != null
                    && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == 3);   // two dials, the footer
            RecyclerView dials = list[0];

            View free = row(dials, 0);
            assertEquals("Panda", ((TextView) free.findViewById(R.id.theme_name)).getText().toString());
            free.findViewById(R.id.btn_down).performClick();
            SignedInCloud.waitFor(() -> s.cloud.dialSends.size() == 1);
            SignedInCloud.waitFor(() -> shown(R.id.content) != null);
            assertEquals("表盘已经开始安装，请在手表端查看", ((TextView) shown(R.id.content)).getText().toString());

            View paid = row(dials, 1);
            TextView buy = paid.findViewById(R.id.btn_buy);
            assertEquals("￥9.90", buy.getText().toString());
            buy.performClick();
            shown(R.id.pay_ali).performClick();
            Intent page = WatchTab.next(market, Html5Activity.class).getIntent();
            String url = page.getBundleExtra("bundle").getString("url");
            assertEquals(System.getProperty("bralalor.dialmarket.url") + "/pay?tradeId=", url.substring(0, url.indexOf('=') + 1));
        }
    }
}
