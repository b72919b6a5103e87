/** Stand-in for the vivo push SDK's UPSNotificationMessage (not served by any registry): a notification the user opened. */
package com.vivo.push.model;

public class UPSNotificationMessage {
}
