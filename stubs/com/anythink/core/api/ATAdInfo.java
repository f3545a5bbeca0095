// Stand-in for the TopOn (AnyThink) ad SDK 5.x ATAdInfo: what a shown ad reports. The stand-in
// serves no ad network and takes no bids, so the network firm id and the eCPM are 0; the ad source
// is the placement and the show id counts the placement's shows.
package com.anythink.core.api;

public class ATAdInfo {
    private static int showCount;

    private final String showId;
    private final String topOnAdFormat;
    private final String adsourceId;

    public ATAdInfo(String placementId, String topOnAdFormat) {
        this.showId = placementId + "_" + (++showCount);
        this.topOnAdFormat = topOnAdFormat;
        this.adsourceId = placementId;
    }

    public String getShowId() {
        return showId;
    }

    public double getEcpm() {
        return 0;
    }

    public String getTopOnAdFormat() {
        return topOnAdFormat;
    }

    public int getNetworkFirmId() {
        return 0;
    }

    public String getAdsourceId() {
        return adsourceId;
    }
}
