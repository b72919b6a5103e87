/** Stand-in for the Tencent ad discovery SDK's AdDisplayModel (not served by any registry): what a shown ad displays. */
package com.tencent.qqpim.discovery;

public class AdDisplayModel {
}
