/*
 * Builds the lists of ad request objects passed to the ad SDK, with one request per AdID.
 * createAdRequestsForList loops over the AdIDs and joins the single-entry lists that
 * createAdRequests returns. Each request takes its position id, width and height from the AdID.
 * Its format list comes from the AdID's own style array, or, when that array is null, from the
 * static table keyed by position number.
 */
package com.welderex.wear;

import android.util.SparseArray;

import com.tencent.ep.shanhuad.adpublic.models.AdID;
import com.tencent.qqpim.discovery.AdRequestData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AdRequestBuilder {

    // default format types per position number
    private static SparseArray<ArrayList<Integer>> positionStyles = new SparseArray<ArrayList<Integer>>();

    static {
        positionStyles.append(1, new ArrayList(Arrays.asList(294, 308)));
        positionStyles.append(2, new ArrayList(Arrays.asList()));
        positionStyles.append(3, new ArrayList(Arrays.asList(295, 300, 301, 303)));
        positionStyles.append(4, new ArrayList(Arrays.asList()));
        positionStyles.append(5, new ArrayList(Arrays.asList(297, 298, 312)));
        positionStyles.append(6, new ArrayList(Arrays.asList(306, 307)));
        positionStyles.append(7, new ArrayList(Arrays.asList(310, 311)));
        positionStyles.append(8, new ArrayList());
        positionStyles.append(9, new ArrayList(Arrays.asList(258)));
        positionStyles.append(10, new ArrayList());
    }

    private static AdRequestData buildAdRequest(int posId, int advNum, ArrayList<Integer> styles, int width, int height) {
        AdRequestData adRequestData = new AdRequestData();
        adRequestData.positionId = posId;
        adRequestData.advNum = advNum;
        adRequestData.positionFormatTypes = styles;
        adRequestData.pos_width = width;
        adRequestData.pos_height = height;
        return adRequestData;
    }

    public static ArrayList<AdRequestData> createAdRequests(AdID adID, int positionNo, int advNum) {
        // A position number missing from the table, such as 0 or 11, gives null here. Positions 2,
        // 4, 8 and 10 give an empty list. Either result is passed on unless the AdID supplies its
        // own styles.
        ArrayList<Integer> styleList = positionStyles.get(positionNo);
        if (adID.styleArray != null) {
            // A non-null styleArray replaces the table entry entirely, even when the array is
            // empty.
            styleList = new ArrayList<>(Arrays.asList(adID.styleArray));
        }
        ArrayList<AdRequestData> adRequestDatas = new ArrayList<>();
        adRequestDatas.add(AdRequestBuilder.buildAdRequest(adID.posID, advNum, styleList, adID.width, adID.height));
        return adRequestDatas;
    }

    public static ArrayList<AdRequestData> createAdRequestsForList(List<AdID> adIDs, int positionNo, int advNum) {
        ArrayList<AdRequestData> allAdRequestDatas = new ArrayList<>();
        // Each AdID adds exactly one request, so the result has as many entries as adIDs, in the
        // same order.
        for (AdID adID : adIDs) {
            allAdRequestDatas.addAll(createAdRequests(adID, positionNo, advNum));
        }
        return allAdRequestDatas;
    }

}
