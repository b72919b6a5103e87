/** Stand-in for the Kuaishou ad SDK's KsRewardVideoAd (not served by any registry): a loaded reward video ad (never loaded here). */
package com.kwad.sdk.api;

public interface KsRewardVideoAd {
}
