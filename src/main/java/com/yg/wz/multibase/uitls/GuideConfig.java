package com.yg.wz.multibase.uitls;

import com.yg.wz.multibase.R;

/**
 * The guide pages GuideActivity shows once, as drawable ids. An empty array turns the guide off.
 */
public class GuideConfig {

    /**
     * Pages are shown in array order.
     */
    public static int[] guidePages = {R.drawable.guide_page_1, R.drawable.guide_page_2};
}
