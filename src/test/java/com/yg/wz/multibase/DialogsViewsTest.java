/*
 * Robolectric tests that drive the app's dialogs, custom views and helper utilities from a main
 * page built the way start-up leaves it. Each test checks what the item shows, which URL or
 * activity a tap produces, and what the helpers return. Dialog and tab actions are read back
 * through the last URL loaded into the page's web view; actions that open pages are read through
 * the next activity the shadow records. Timed behaviour is moved forward by idling the main looper
 * for a set time. Path lookups run against the small content provider at the bottom, which answers
 * every query with one path built from a row id.
 */
package com.yg.wz.multibase;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yg.wz.multibase.activity.AgreementActivity;
import com.yg.wz.multibase.activity.MainActivity;
import com.yg.wz.multibase.bean.RedResultInfo;
import com.yg.wz.multibase.dialog.PermissionGuideDialog;
import com.yg.wz.multibase.dialog.PopInfoDialog;
import com.yg.wz.multibase.model.TabItem;
import com.yg.wz.multibase.dialog.PrivacyDialog;
import com.yg.wz.multibase.dialog.RedResultDialog;
import com.yg.wz.multibase.dialog.ReminderDialog;
import com.yg.wz.multibase.manager.adtrack.common.AdInfo;
import com.yg.wz.multibase.model.CommonImgInfo;
import com.yg.wz.multibase.uitls.DensityUtil;
import com.yg.wz.multibase.uitls.FormatUtil;
import com.yg.wz.multibase.uitls.UriPathUtil;
import com.yg.wz.multibase.view.BaseWebView;
import com.yg.wz.multibase.view.BottomTabView;
import com.yg.wz.multibase.view.ClassicRefreshHeaderView;
import com.yg.wz.multibase.view.MaxHeightScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class DialogsViewsTest extends AppTestBase {

    /**
     * Uses the shared builder in PageCallsTest, so each test starts from a logged-in main page
     * with an empty started-activity queue.
     */
    private MainActivity page() {
        return PageCallsTest.mainPage();
    }

    /**
     * Idles the main looper first so a load posted by a click has run, then reads the URL last
     * given to the platform web view wrapped by BaseWebView. A javascript: call counts as a load,
     * which is how JS callbacks are read back here.
     */
    private static String loaded(MainActivity page) {
        shadowOf(Looper.getMainLooper()).idle();
        BaseWebView web = page.findViewById(R.id.web_main);
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    /**
     * Reads the text of a view inside a shown dialog; a missing id or a view that is not a
     * TextView throws and fails the test.
     */
    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void rewardDialogsShowTheirDataAndAnswerThePage() {
        MainActivity page = page();
        BaseWebView web = page.findViewById(R.id.web_main);
        // One RedResultInfo feeds both dialogs: its top-right text is displayed, and the call id
        // of its ad info comes back as the last argument of the JS callback.
        RedResultInfo info = new RedResultInfo();
        info.setTopRightText("+0.30");
        AdInfo ad = new AdInfo();
        ad.setCallId("call-7");
        info.setCommonAdInfo(ad);

        RedResultDialog red = new RedResultDialog(page, info, web.getJSCallableManager());
        red.show();
        assertEquals("+0.30", text(red, R.id.tv_top_right_text));
        View receive = red.findViewById(R.id.iv_bottom_receive_btn);
        // The receive button starts hidden and becomes visible only after two seconds of
        // main-looper time; the idleFor below moves the clock forward by exactly that delay.
        assertEquals(View.INVISIBLE, receive.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, receive.getVisibility());
        receive.performClick();
        // The red dialog answers with 23 and 1 ahead of the call id, then dismisses itself.
        assertEquals("javascript:ygApiCallback(\"23\",\"1\",\"call-7\")", loaded(page));
        assertFalse(red.isShowing());

        ReminderDialog reminder = new ReminderDialog(page, info, web.getJSCallableManager());
        reminder.show();
        assertEquals("+0.30", text(reminder, R.id.tv_top_right_text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        reminder.findViewById(R.id.iv_bottom_receive_btn).performClick();
        // The reminder dialog uses the same callback form but puts 24 in first place, and it also
        // closes after the tap.
        assertEquals("javascript:ygApiCallback(\"24\",\"1\",\"call-7\")", loaded(page));
        assertFalse(reminder.isShowing());
    }

    @Test
    public void popPrivacyAndPermissionDialogsAnswerTheirButtons() {
        MainActivity page = page();
        CommonImgInfo img = new CommonImgInfo();
        img.setHref("https://example.com/detail");
        // The image is fetched from the local stub server, whose address the wz.server property
        // can override, so the tap waits until the drawable has arrived.
        img.setImgurl(System.getProperty("wz.server", "http://127.0.0.1:18620") + "/files/splash.png");
        PopInfoDialog pop = new PopInfoDialog(page, img);
        pop.show();
        ImageView shown = pop.findViewById(R.id.iv_pop_info_content_img);
        waitFor("pop image", () -> shown.getDrawable() != null);
        pop.findViewById(R.id.iv_pop_info_content_img).performClick();
        // A tap on the image starts an intent with the href as its data and closes the dialog.
        assertEquals("https://example.com/detail", shadowOf(page).getNextStartedActivity().getDataString());
        assertFalse(pop.isShowing());
        // With null info the dialog still shows, and a tap on the empty image only dismisses it.
        PopInfoDialog empty = new PopInfoDialog(page, null);
        empty.show();
        empty.findViewById(R.id.iv_pop_info_content_img).performClick();
        assertFalse(empty.isShowing());

        // One-element array so the lambda listeners can record the id of the clicked view.
        int[] clicked = new int[1];
        PrivacyDialog privacy = new PrivacyDialog(page, v -> clicked[0] = v.getId());
        privacy.show();
        privacy.findViewById(R.id.tv_privacy_bottom_left_cancel).performClick();
        assertEquals(R.id.tv_privacy_bottom_left_cancel, clicked[0]);
        // The middle text holds clickable spans; firing the first one directly starts
        // AgreementActivity, just as a tap on the link would.
        TextView content = privacy.findViewById(R.id.tv_privacy_mid_text);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), link.getComponent().getClassName());

        // Built with a null first argument and type "2", the guide shows the generic permission
        // tip string; its cancel button reaches the listener and closes the dialog.
        PermissionGuideDialog guide = new PermissionGuideDialog(page, null, "2", v -> clicked[0] = v.getId());
        guide.show();
        assertEquals(page.getString(R.string.permission_tip_content), text(guide, R.id.tv_permission_mid_text));
        guide.findViewById(R.id.tv_permission_bottom_left_cancel).performClick();
        assertEquals(R.id.tv_permission_bottom_left_cancel, clicked[0]);
        assertFalse(guide.isShowing());
    }

    @Test
    public void viewsAndHelpersDoWhatTheirCallersAsk() throws Exception {
        MainActivity page = page();
        BottomTabView tabs = page.findViewById(R.id.tab_main_bottom);
        // Each tab is a ViewGroup whose second child is the label TextView, so this picks the
        // label of the second tab.
        TextView task = (TextView) ((android.view.ViewGroup) tabs.getChildAt(1)).getChildAt(1);
        task.performClick();
        // Selection shows by colour: the tapped label turns black, the others stay at #999999, and
        // the page loads that tab's H5 address under the API base.
        assertEquals(Color.BLACK, task.getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"), ((TextView) ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(1)).getCurrentTextColor());
        assertEquals(apiBaseUrl() + "/h5/task.html", loaded(page));
        // fewer tabs than the selected index: the first is selected
        TabItem home = new TabItem();
        home.setText("首页");
        tabs.setTabs(new java.util.ArrayList<>(java.util.List.of(home)));
        assertEquals(Color.BLACK, ((TextView) ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(1)).getCurrentTextColor());

        ClassicRefreshHeaderView header = new ClassicRefreshHeaderView(page);
        TextView tip = header.findViewById(R.id.tvRefresh);
        // The pull offset is set before the progress calls. With it set, a progress of 60 keeps
        // the pull hint and 160 switches to the release hint.
        header.onPullOffset(false, 100, 200);
        header.onPullProgress(false, true, 60);
        assertEquals("下拉刷新", tip.getText().toString());
        header.onPullProgress(false, true, 160);
        assertEquals("松手刷新", tip.getText().toString());
        // Refreshing shows the progress bar. Completion shows the done text with the success icon,
        // and reset hides that icon again.
        header.onRefreshing();
        assertEquals(View.VISIBLE, header.findViewById(R.id.progressbar).getVisibility());
        header.onRefreshComplete();
        assertEquals("刷新完成", tip.getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.ivSuccess).getVisibility());
        header.onReset();
        assertEquals(View.GONE, header.findViewById(R.id.ivSuccess).getVisibility());

        // A 1000-pixel child under a 300 maximum: even with an unspecified height spec the view
        // measures to 300, so the cap holds when the parent sets no limit.
        MaxHeightScrollView scroll = new MaxHeightScrollView(page, null);
        TextView longText = new TextView(page);
        longText.setHeight(1000);
        scroll.addView(longText);
        scroll.setMaxHeight(300);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(300, scroll.getMeasuredHeight());

        // 12345 plays become 1.2 in units of ten thousand, with one decimal. A negative count
        // shows as 0.
        assertEquals("播放: 1.2万", FormatUtil.formatPlayCount(12345));
        assertEquals("播放: 0", FormatUtil.formatPlayCount(-3));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        // Times use the minute-level pattern above. Three hours back gives an hours-ago text, 400
        // days back gives one year rather than more, and text that does not parse comes back
        // unchanged.
        assertEquals("3小时前", FormatUtil.formatTimeAgo(f.format(System.currentTimeMillis() - 3 * 3_600_000)));
        assertEquals("1年前", FormatUtil.formatTimeAgo(f.format(System.currentTimeMillis() - 400L * 86_400_000)));
        assertEquals("not a date", FormatUtil.formatTimeAgo("not a date"));
        float density = page.getResources().getDisplayMetrics().density;
        // The expected value keeps the half-pixel offset, so 10 dp at density 1 is compared with
        // 10.5 within 0.001.
        assertEquals(10 * density + 0.5f, DensityUtil.dp2px(10), 0.001);

        Robolectric.setupContentProvider(MediaData.class, "media");
        ResolveInfo documents = new ResolveInfo();
        documents.providerInfo = new ProviderInfo();
        documents.providerInfo.authority = "com.android.providers.media.documents";
        // A resolver entry for the documents-provider intent with this authority makes
        // DocumentsContract treat media-documents URIs as document URIs.
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);
        // The document id image:5 and the plain media URI ending in 9 both resolve through
        // MediaData rows. A file URI returns its own path, and an authority no provider serves
        // gives null.
        assertEquals("/sdcard/DCIM/5.jpg", UriPathUtil.getRealPathFromUri(page,
                DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:5")));
        assertEquals("/sdcard/DCIM/9.jpg", UriPathUtil.getRealPathFromUri(page, Uri.parse("content://media/external/images/media/9")));
        assertEquals("/sdcard/a.png", UriPathUtil.getRealPathFromUri(page, Uri.parse("file:///sdcard/a.png")));
        assertNull(UriPathUtil.getRealPathFromUri(page, Uri.parse("content://com.missing/1")));
    }

    /**
     * Read at call time, so it reflects whatever domain BaseRequest holds at that moment.
     */
    private static String apiBaseUrl() {
        return com.yg.wz.multibase.request.BaseRequest.domainUrl + com.yg.wz.multibase.request.BaseRequest.apiPrefix;
    }

    /**
     * The media store as UriPathUtil reads it: the _data path of a row id.
     */
    public static class MediaData extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the requested projection, so its one column is whatever the caller
            // asked for. The path uses the first selection argument when there is one, otherwise
            // the URI's last segment.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/" + (args != null ? args[0] : uri.getLastPathSegment()) + ".jpg"});
            return cursor;
        }

        /**
         * The provider only serves queries: creation succeeds, and every write does nothing and
         * returns null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
