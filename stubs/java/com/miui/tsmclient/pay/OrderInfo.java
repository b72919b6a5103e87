package com.miui.tsmclient.pay;

/** Stand-in for the Xiaomi TSM client SDK's OrderInfo (not served by any registry): an order made on the TSM server (none is made here). */
public class OrderInfo {
}
