/** Stand-in for the MediaTek FOTA SDK's FotaVersion (not served by any registry): the firmware version a watch reports. */
package com.mediatek.ctrl.fota.common;

public class FotaVersion {
}
