package com.yg.wz.multibase.view.swipbackhelper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe from the left edge to close an activity. Call onCreate, onPostCreate and onDestroy from
 * the activity's own callbacks, and configure the page through getCurrentPage.
 */
public class SwipeBackHelper {

    /**
     * Pages of the live activities, oldest first.
     */
    private static final List<SwipeBackPage> pages = new ArrayList<>();

    public static void onCreate(Activity activity) {
        // Each onCreate must be paired with onDestroy, or the page and its activity stay in the
        // static list.
        pages.add(new SwipeBackPage(activity));
    }

    /**
     * Wraps the activity's content in the swipe layout; the content view must be set by then.
     */
    public static void onPostCreate(Activity activity) {
        // Throws NullPointerException when onCreate was not called for this activity.
        getCurrentPage(activity).attach();
    }

    public static void onDestroy(Activity activity) {
        // With no page found this removes null, which leaves the list unchanged.
        pages.remove(getCurrentPage(activity));
    }

    /**
     * The page of the given activity, or null if onCreate was not called for it.
     */
    public static SwipeBackPage getCurrentPage(Activity activity) {
        for (SwipeBackPage page : pages) {
            if (page.activity == activity) {
                return page;
            }
        }
        return null;
    }

    /**
     * The page created just before the given one, or null.
     */
    static SwipeBackPage getPrePage(SwipeBackPage page) {
        int index = pages.indexOf(page);
        // Both the oldest page (index 0) and a page not in the list (-1) give null.
        return index > 0 ? pages.get(index - 1) : null;
    }
}
