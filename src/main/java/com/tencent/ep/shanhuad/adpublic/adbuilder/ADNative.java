/*
 * Loads native ads through the inherited BaseAdLoader and reports them to an AdInfoListener. load
 * stores the listener and starts the request, then the inner AdListenerImpl turns each loaded ad
 * into a display model, wraps it in a one-element AdMetaInfo list and forwards load, error, click
 * and show events. The display model and nativeAdList are inherited fields, so
 * registerViewForInteraction only binds a view after a load has filled them.
 */
package com.tencent.ep.shanhuad.adpublic.adbuilder;

import android.view.ViewGroup;

import com.welderex.wear.AdDisplayModelConverter;
import com.welderex.wear.AdErrors;
import com.welderex.wear.AdRequestBuilder;
import com.welderex.wear.BaseAdLoader;
import com.tencent.ep.shanhuad.adpublic.ADError;
import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tencent.qqpim.discovery.Ad;
import com.tencent.qqpim.discovery.AdDisplayModel;
import com.tencent.qqpim.discovery.AdListener;
import com.tencent.qqpim.discovery.NativeAdList;

import java.util.ArrayList;
import java.util.List;

public class ADNative extends BaseAdLoader {
	protected AdInfoListener listener;
	/**
	 * Replaced by a new single-entry list on every successful load, so click and show lookups only
	 * see the latest ad.
	 */
	private List<AdMetaInfo> adMetaInfos;

	public void load(AdInfoListener adInfoListener, List<AdID> adIDList) {
		listener = adInfoListener;
		// The listener is stored before the request starts so that callbacks from loadAds find it
		// set.
		super.loadAds(AdRequestBuilder.createAdRequestsForList(adIDList, 5, 1), new AdListenerImpl());
	}

	public class AdListenerImpl implements AdListener {
		@Override
		public void onAdLoaded(Ad ad) {
			if (listener != null) {
				// Overwrites the shared display model that registerViewForInteraction later binds
				// to the layout.
				adDisplayModel = AdDisplayModelConverter.toDisplayModel(ad, false);
				if (adDisplayModel != null) {
					adMetaInfos = new ArrayList<>();
					AdMetaInfo adMetaInfo = new AdMetaInfo(adDisplayModel);
					adMetaInfos.add(adMetaInfo);
					listener.onAdLoaded(adMetaInfos);
				} else {
					// A failed conversion is reported with the same error entry, key 100, that
					// onError uses.
					listener.onAdError((ADError) AdErrors.errorMap.get(100));
				}

			}
		}

		@Override
		public void onError(Ad ad, int i) {
			if (listener != null) listener.onAdError((ADError) AdErrors.errorMap.get(100));
		}

		@Override
		public void onAdClicked(AdDisplayModel adDisplayModel) {
			// The click is matched back to its AdMetaInfo through the inherited getAdMetaInfo, and
			// no view is passed.
			if (listener != null) listener.onAdClick(null, getAdMetaInfo(adDisplayModel, adMetaInfos));
		}

		/**
		 * Close events are not forwarded to the listener.
		 */
		@Override
		public void onAdClose(AdDisplayModel adDisplayModel) {

		}

		@Override
		public void onAdShow(AdDisplayModel adDisplayModel) {
			if (listener != null) listener.onAdShow(getAdMetaInfo(adDisplayModel, adMetaInfos));
		}
	}

	public void registerViewForInteraction(ViewGroup mNativeLayout) {
		NativeAdList nativeAdList = this.nativeAdList;
		// Does nothing when the layout is null or until a load has set both the ad list and the
		// display model.
		if (nativeAdList != null && adDisplayModel != null && mNativeLayout != null) {
			nativeAdList.registerViewForInteraction(mNativeLayout, adDisplayModel);
		}
	}
}
