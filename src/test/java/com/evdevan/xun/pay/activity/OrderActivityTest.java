package com.evdevan.xun.pay.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.WatchTab;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Orders and cashier: a partner's app opens an order it made at the shop; the order screen shows it from the shop, the cashier
 * offers the shop's ways to pay, asks for one before paying, and hands the chosen one the order (Alipay is absent
 * here, so it says so and the order stays unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    @Test
    public void orderFromTheShopGoesToTheCashier() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            JsonObject order = new JsonObject();
            order.addProperty("appid", "dialapp");
            order.addProperty("appSecret", "s3cret");
            order.addProperty("checkCode", "c0de");
            order.addProperty("orderCode", "O1001");
            order.addProperty("goodsId", "G7");
            order.addProperty("goodsName", "Rainbow dial");
            order.addProperty("themeBg", "");
            order.addProperty("goodsUnitPrice", 6.5);
            order.addProperty("quantity", 1);
            order.addProperty("goodsType", 1);
            order.addProperty("orderPrice", 6.5);
            order.addProperty("orderTitle", "Rainbow dial for the watch");
            order.addProperty("effectiveRemainingTime", 900);
            order.addProperty("customerId", "C1");
            s.cloud.addShopOrder(order);

            Intent intent = new Intent().putExtra("EID", "W1").putExtra("order_id", "O1001").putExtra("check_code", "c0de")
                    .putExtra("appSecret", "s3cret").putExtra("appid", "dialapp");
            OrderActivity screen = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
            TextView title = screen.findViewById(R.id.tv_title);
            SignedInCloud.waitFor(() -> "Rainbow dial for the watch".equals(title.getText().toString()));
            assertEquals("¥6.50", ((TextView) screen.findViewById(R.id.fee)).getText().toString());
            assertEquals("Kid", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
            SignedInCloud.waitFor(() -> screen.payChannels.size() == 2);

            screen.findViewById(R.id.btn_go_cashier).performClick();
            CashierActivity cashier = WatchTab.next(screen, CashierActivity.class);
            assertEquals("¥6.50", ((TextView) cashier.findViewById(R.id.balance)).getText().toString());
            RecyclerView channels = cashier.findViewById(R.id.channel_list);
            assertEquals(2, channels.getAdapter().getItemCount());

            cashier.findViewById(R.id.btn_pay).performClick();
            assertEquals(cashier.getString(R.string.pay_select_channel), ShadowToast.getTextOfLatestToast());

            RecyclerView.ViewHolder alipay = channels.getAdapter().createViewHolder(channels, 0);
            channels.getAdapter().bindViewHolder(alipay, 0);
            assertEquals(cashier.getString(R.string.pay_channel_alipay), ((TextView) alipay.itemView.findViewById(R.id.name)).getText().toString());
            alipay.itemView.performClick();
            cashier.findViewById(R.id.btn_pay).performClick();
            SignedInCloud.waitFor(() -> cashier.getString(R.string.alipay_not_installed).equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
