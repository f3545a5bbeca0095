/*
 * Drives four screens directly through Robolectric and checks what each shows and where it leads.
 * It covers the guide pages and the flag that skips them on the next start, the WeChat login with
 * its not-installed, cancel, refusal and success paths, and the main screen's web view, cookie and
 * tabs. It also follows the privacy dialog's link to the agreement page. Results are read from
 * view shadows, the latest toast, LoginTokenStore and request counts taken before and after an
 * action.
 */
package com.yg.wz.multibase;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.smtt.sdk.CookieManager;
import com.yg.wz.multibase.activity.AgreementActivity;
import com.yg.wz.multibase.activity.GuideActivity;
import com.yg.wz.multibase.activity.LoginActivity;
import com.yg.wz.multibase.activity.MainActivity;
import com.yg.wz.multibase.activity.WelcomeActivity;
import com.yg.wz.multibase.manager.JSCallableManager;
import com.yg.wz.multibase.manager.WZManager;
import com.yg.wz.multibase.request.BaseRequest;
import com.yg.wz.multibase.uitls.LoginTokenStore;
import com.yg.wz.multibase.view.BaseWebView;
import com.yg.wz.multibase.view.BottomTabView;
import com.yg.wz.multibase.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTestBase {

    /**
     * Casts BaseWebView's inner view to a platform WebView so its shadow can report the last
     * loaded URL and the registered JavaScript interfaces.
     */
    private static ShadowWebView web(BaseWebView view) {
        return shadowOf((android.webkit.WebView) view.getView());
    }

    /**
     * Builds the expected H5 page URL, e.g. h5("home") gives domainUrl +
     * "/mobile-server/h5/home.html". The tests compare it with the web view's last loaded URL
     * exactly.
     */
    private static String h5(String page) {
        return BaseRequest.domainUrl + "/mobile-server/h5/" + page + ".html";
    }

    @Test
    public void guideShowsItsPagesOnceThenCarriesOnToLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ImageView page = guide.findViewById(R.id.iv_guide_page);
        // getCreatedFromResId tells which drawable resource the image came from, so the click can
        // be seen moving page 1 to page 2.
        assertEquals(R.drawable.guide_page_1, shadowOf(page.getDrawable()).getCreatedFromResId());
        page.performClick();
        assertEquals(R.drawable.guide_page_2, shadowOf(page.getDrawable()).getCreatedFromResId());
        // A click on the last page finishes the guide, stores hadShowGuide as "1" and starts
        // LoginActivity, as the three asserts below check.
        page.performClick();
        assertTrue(guide.isFinishing());
        assertEquals("1", LoginTokenStore.getInstance().getValue("hadShowGuide", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // the next start shows the splash ad, not the guide
        int adSlots = received("/app/adlocatecode");
        StartupTest.launch("HAD_AGREE_POP_PRIVACY", "1", "firstTimeUse", "1");
        StartupTest.waitForStarted(LoginActivity.class);
        assertTrue(received("/app/adlocatecode") > adSlots);
    }

    @Test
    public void loginScreenLogsInWithWeChatCodeOrShowsTheFailure() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // no stored code: WeChat's auth is asked for, which fails here as WeChat is not installed
        login.findViewById(R.id.btn_login_wechat).performClick();
        // waitFor is used rather than a plain assert, so the toast may appear after the click has
        // returned.
        waitFor("toast", () -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // a cancel in WeChat, handed to WXEntryActivity as WeChat hands it, carries no text
        Bundle extras = new Bundle();
        // The cancel is written into extras through the SDK's own toBundle, so WXEntryActivity
        // reads it back as it would read one from WeChat.
        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        cancel.toBundle(extras);
        // The envelope extras name the sender package and SDK version. The checksum extra comes
        // from a.a called with that same version and package.
        Intent fromWx = new Intent().putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(null, Build.SDK_INT, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH);
        Robolectric.buildActivity(WXEntryActivity.class, fromWx).setup();
        waitFor("cancel shown", () -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        // Calling the login listener directly feeds a code without WeChat. This unknown code ends
        // in a toast with the server's refusal text, and the login screen stays.
        WZManager.getInstance().getWxLoginListener().onCode("wxcode-unknown");
        waitFor("refusal shown", () -> "invalid wechat code".equals(ShadowToast.getTextOfLatestToast()));
        // The code for user 10001 logs in. The app opens MainActivity, finishes the login screen
        // and stores token tok-10001 with login type wx.
        WZManager.getInstance().getWxLoginListener().onCode("wxcode-10001");
        StartupTest.waitForStarted(MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("tok-10001", LoginTokenStore.getInstance().getValue("wzLoginToken", null));
        assertEquals("wx", LoginTokenStore.getInstance().getValue("loginType", null));
    }

    @Test
    public void mainScreenShowsTheH5PagesWithItsTabs() {
        // The token is stored before the activity is built, so the main screen can put it in the
        // WZ_TOKEN cookie checked below.
        LoginTokenStore.getInstance().saveValue("wzLoginToken", "tok-10001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseWebView webView = main.findViewById(R.id.web_main);
        assertEquals(h5("home"), web(webView).getLastLoadedUrl());
        // Mixed content is expected to be blocked, so http resources inside the https pages are
        // not loaded.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((android.webkit.WebView) webView.getView()).getSettings().getMixedContentMode());
        // Page scripts reach the app through the YgApi interface, which must be a
        // JSCallableManager.
        assertTrue(web(webView).getJavascriptInterface("YgApi") instanceof JSCallableManager);
        // The cookie is read for the /mobile-server path under the domain, the path the H5 pages
        // are loaded from.
        String cookies = CookieManager.getInstance().getCookie(BaseRequest.domainUrl + "/mobile-server");
        assertTrue(cookies, cookies.contains("WZ_TOKEN=tok-10001"));
        BottomTabView tabs = main.findViewById(R.id.tab_main_bottom);
        // Three tabs are expected. Clicking index 1 reloads the same web view with the task page
        // rather than starting another screen.
        assertEquals(3, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        assertEquals(h5("task"), web(webView).getLastLoadedUrl());
    }

    @Test
    public void privacyDialogLinkOpensTheAgreementPage() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The privacy dialog appears as WelcomeActivity is set up. Its middle text must be a
        // Spanned holding the link, or the cast below fails.
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_mid_text);
        Spanned content = (Spanned) text.getText();
        // Calling onClick on the first ClickableSpan plays the part of a tap on the link text.
        content.getSpans(0, content.length(), ClickableSpan.class)[0].onClick(text);
        Intent intent = shadowOf(welcome.getApplication()).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is replayed into a new AgreementActivity, which must load the
        // agreement page into its own web view.
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        assertEquals(h5("agreement"), web(agreement.findViewById(R.id.web_agreement)).getLastLoadedUrl());
    }
}
