/*
 * Wraps the com.tencent.smtt WebView with app-specific setup. initWebView registers a JavaScript
 * bridge named YgApi, applies cache, storage, file-access and media settings, attaches the page
 * and chrome clients held in fields, and writes the login token and request headers into cookies
 * for the API URL. reloadWebView writes those cookies again after each reload. Page progress flows
 * from the chrome client into an optional ProgressBar given through setLoadProgressBar:
 * intermediate values animate the bar, and the first value of 100 fades it out, with
 * progressFinished and pageLoading shared between the callbacks and the animators. URLs with the
 * sinaweibo scheme are reported to WZManager instead of being loaded.
 */
package com.yg.wz.multibase.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.utils.StringUtil;
import com.v.service.lib.pool.ThreadUtil;
import com.yg.wz.multibase.request.BaseRequest;
import com.yg.wz.multibase.manager.HeaderManager;
import com.yg.wz.multibase.manager.JSCallableManager;
import com.yg.wz.multibase.manager.WZManager;
import com.yg.wz.multibase.uitls.AppConstants;
import com.yg.wz.multibase.uitls.LoginTokenStore;

public class BaseWebView extends WebView {
    /**
     * Optional bar set by setLoadProgressBar; every progress path returns early while it is null,
     * so the view also works without one.
     */
    private ProgressBar progressBar;//进度条
    // 进度条动画
    private int progressValue;
    /**
     * Starts true and is cleared by onPageFinished; nothing in this class sets it back to true, so
     * onPageStarted shows the bar only until a first page has finished.
     */
    private boolean pageLoading = true;

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(Context context) {
        super(context);
    }

    /**
     * Created in initWebView and registered as the YgApi script object; getJSCallableManager
     * returns null until initWebView has run.
     */
    private JSCallableManager jsCallableManager;
    public JSCallableManager getJSCallableManager(){
        return jsCallableManager;
    }


    /**
     * Reloads the page, then rewrites the cookies; an exception from either step is printed and
     * swallowed, so callers never see a failure.
     */
    public void reloadWebView(){
        try{
            reload();
            syncCookies();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }



    /**
     * 初始化WebView，针对安卓功能做配置
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {

        //Js调用
        jsCallableManager=new JSCallableManager(this);
        // Page scripts reach the manager as window.YgApi; the platform exposes an added object
        // from the next page load onward.
        addJavascriptInterface(jsCallableManager, "YgApi");

        //清理缓存
        if(WZManager.getInstance().isH5CacheCleared()) {
            //清除缓存
            clearCache(true);
            // 清除历史记录
            clearHistory();
        }
        // 获取焦点
        requestFocus();
        // 设置插件可用
        getSettings().setPluginState(WebSettings.PluginState.ON);
        // 允许运行JS
        getSettings().setJavaScriptEnabled(true);

        // 支持中文编码
        getSettings().setDefaultTextEncodingName("UTF-8");
        // 根据cache-control决定是否从网络上取数据
        if(WZManager.getInstance().isH5CacheCleared()) {
            // With the clear flag set, the cache wiped above also stays unused for later loads;
            // otherwise the cache-control headers decide.
            getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }else{
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        //渲染优先级
        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        getSettings().setLightTouchEnabled(true);
        //javascript中调用window.open()
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // 支持DOM存储
        getSettings().setDomStorageEnabled(true);

        getSettings().setBlockNetworkImage(false);
        getSettings().setLoadWithOverviewMode(true);

        getSettings().setDatabaseEnabled(true);
        getSettings().setAppCacheEnabled(true);//启用缓存机制
        // Long.MAX_VALUE sets no size limit of the app's own on the app cache.
        getSettings().setAppCacheMaxSize(Long.MAX_VALUE);//设置的最大缓存空间
        //数据库路径
        getSettings().setAppCachePath(this.getContext().getDir("appcache", Context.MODE_PRIVATE).getPath());
        // Database and geolocation data each get their own private app directory, which getDir
        // creates if it is absent.
        getSettings().setDatabasePath(this.getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        getSettings().setGeolocationDatabasePath(this.getContext().getDir("geolocation", Context.MODE_PRIVATE).getPath());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            getSettings().setAllowUniversalAccessFromFileURLs(true);
            getSettings().setAllowFileAccessFromFileURLs(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 不允许混合内容：https页面不加载http子资源
            getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // control access permissions
        getSettings().setAllowFileAccess(false);
        getSettings().setAllowContentAccess(true);
        // playVideo without user gesture
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            // Lets media start playing without a tap; applied from API 17 upward.
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        //兼容H5页面字体大小是否兼容
        String h5FontCompatibleValue= LoginTokenStore.getInstance().getValue(AppConstants.h5PageCompatibleKey,null);
        Logger.i("BaseWebView","isCompatibleH5FontSize:"+h5FontCompatibleValue,false);
        // The constant is the receiver of equals, so a missing (null) stored value is safe here;
        // only an exact match pins text zoom to 100 percent, and any other value leaves the
        // default zoom as it is.
        if(AppConstants.flagStateDefault.equals(h5FontCompatibleValue)){
            getSettings().setTextZoom(100);
        }

        // 防止js早期版本反射获取java方法js代码
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Runs only on API 11 through 16; any Throwable from the removal is printed and
            // ignored so the rest of the setup still runs.
            try {
                removeJavascriptInterface("searchBoxJavaBridge_");
                removeJavascriptInterface("accessibility");
                removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }

        // Until initWebView attaches these field-held clients, none of the progress, error or
        // scheme handling below is active.
        setWebChromeClient(chromeClient);
        setWebViewClient(webViewClient);
        //开启cookie,并同步更新绑定数据
        syncCookies();
    }

    /**
     * 将登录令牌和请求头同步到H5的cookie
     */
    public void syncCookies(){
        // All writes share one try block, so an exception from any getter stops the remaining
        // cookies from being written and is only printed.
        try {
            //开启cookie,并同步更新绑定数据
            CookieSyncManager.createInstance(getContext());
            CookieManager  cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // On API levels below 21 this blocks the calling thread for one second before any
            // cookie is written.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP) {
                ThreadUtil.sleepCurrentThread(1000);
            }
            // Every cookie below is stored against this single URL, made by joining
            // BaseRequest.domainUrl and apiPrefix.
            String domainUrl= BaseRequest.domainUrl+BaseRequest.apiPrefix;
            // Each call writes one name=value pair, and Java string concatenation turns a null
            // value into the text null. The token comes from LoginTokenStore; the other values
            // copy HeaderManager's request headers under the same names.
            cookieManager.setCookie(domainUrl, "WZ_TOKEN" +"="+ LoginTokenStore.getInstance().getValue("wzLoginToken",null));

            cookieManager.setCookie(domainUrl, "WZ-PLATFORM"+"="+ HeaderManager.getInstance().getHeaderValue("WZ-PLATFORM"));
            cookieManager.setCookie(domainUrl, "WZ-MODULE"+"="+ HeaderManager.getInstance().getHeaderValue("WZ-MODULE"));
            cookieManager.setCookie(domainUrl, "WZ-VERSION"+"="+ HeaderManager.getInstance().getHeaderValue("WZ-VERSION"));
            cookieManager.setCookie(domainUrl, "WZ-IMEI"+"="+ HeaderManager.getInstance().getHeaderValue("WZ-IMEI"));
            cookieManager.setCookie(domainUrl, "WZ-MAC"+"="+ HeaderManager.getInstance().getHeaderValue("WZ-MAC"));
            cookieManager.setCookie(domainUrl, "WZ-GYRO"+"="+ HeaderManager.getInstance().getHeaderValue("WZ-GYRO"));
            cookieManager.setCookie(domainUrl, "WZ-DEVICE-BRAND"+"="+ HeaderManager.getInstance().getHeaderValue("WZ-DEVICE-BRAND"));
            cookieManager.setCookie(domainUrl, "WZ-DEVICE-MODEL"+"="+ HeaderManager.getInstance().getHeaderValue("WZ-DEVICE-MODEL"));
            cookieManager.setCookie(domainUrl, "WZ-DEVICE-VERSION"+"="+ HeaderManager.getInstance().getHeaderValue("WZ-DEVICE-VERSION"));
            cookieManager.setCookie(domainUrl, "User-Agent"+"="+ HeaderManager.getInstance().getHeaderValue("User-Agent"));
            // WZ-TCODE is the only header value passed through getTcodeUrlEncode before it is
            // stored.
            cookieManager.setCookie(domainUrl, "WZ-TCODE"+"="+ WZManager.getInstance().getTcodeUrlEncode(HeaderManager.getInstance().getHeaderValue("WZ-TCODE")));
            cookieManager.setCookie(domainUrl, "WZ-PKG"+"="+ HeaderManager.getInstance().getHeaderValue("WZ-PKG"));

            cookieManager.setCookie(domainUrl, "WZ-OAID"+"="+ HeaderManager.getInstance().getHeaderValue("WZ-OAID"));

            cookieManager.setCookie(domainUrl,"WZ-DID"+"="+HeaderManager.getInstance().getHeaderValue("WZ-DID"));

            // Flushes the changes through the sync manager created at the start of this method.
            CookieSyncManager.getInstance().sync();

            // The cookies are read back only to log whether any exist for the URL, so the token
            // itself never reaches the log.
            String cookieTemp=cookieManager.getCookie(domainUrl);
            // cookie内含登录令牌，只记录是否已写入
            Logger.i("BaseWebView","cookieTemp set:"+(cookieTemp!=null),false);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * The field is read on every callback, so the bar can be set before or after initWebView.
     */
    public void setLoadProgressBar(ProgressBar progressBar){
        this.progressBar=progressBar;
    }

    //加载进度条变化
    private boolean progressFinished=false;
    /**
     * progressFinished becomes true on the first progress of 100 and is cleared only when the fade
     * animation ends, so one fade runs per page completion.
     */
    private com.tencent.smtt.sdk.WebChromeClient chromeClient = new com.tencent.smtt.sdk.WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
           try {
               if (progressBar == null) {
                   return;
               }
               // The bar's current value becomes the start point for animateProgress, so each step
               // continues from wherever the previous animation left the bar.
               progressValue = progressBar.getProgress();
               // The first 100 jumps the bar to its final value and starts the fade. Any later
               // report while the fade is still running, including a repeated 100, takes the else
               // branch and animates normally.
               if(newProgress>=100 && !progressFinished) {
                   progressFinished = true;
                   progressBar.setProgress(newProgress);
                   animateProgressHide(progressBar.getProgress());
               }
               else{
                   animateProgress(newProgress);
               }
           }catch (Exception ex){
               ex.printStackTrace();
           }
        }
    };


    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView webView, int errorCode,String description,String failingUrl) {
            super.onReceivedError(webView, errorCode, description,failingUrl);

            Logger.i("BaseWebView","onReceivedError:"+failingUrl,false);

            // Null or empty URLs are only logged; a failing URL with the sinaweibo: prefix is also
            // reported to WZManager.
            if(!StringUtil.isNull(failingUrl)){
                if(failingUrl.startsWith("sinaweibo:")){

                    Log.i("BaseWebView","start report sinaweibo error url:"+failingUrl);

                    WZManager.getInstance().checkSinaWeiboError(failingUrl);
                }
            }
        }


        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            pageLoading = false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Resets alpha to 1, undoing the 0 that an earlier fade left behind, but only while
            // pageLoading is still true.
            if (pageLoading && progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setAlpha(1);
            }
            Logger.i("BaseWebView","onPageStarted:"+url,false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.i("BaseWebView", "shouldOverrideUrlLoading:" + url, false);
            //处理微博的schema
            if(!StringUtil.isNull(url)){
                if(url.startsWith("sinaweibo://")){
                    Logger.i("BaseWebView","shouldOverrideUrlLoading get sinaweibo error url,do nothing....",false);

                    WZManager.getInstance().checkSinaWeiboOverrideError("shouldOverrideUrlLoading get sinaweibo error url,do nothing....");

                    return true;
                }
            }

            // Every other URL, of any scheme, is loaded in this same view, and returning true
            // marks the navigation as handled here.
            view.loadUrl(url);
            return true;
        }


        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(webView, handler, error);

            //证书校验失败时不继续加载
            if (handler != null){
                handler.cancel();
            }
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            // 缩放后重绘
            if (view != null) {
                view.invalidate();
            }
        }
    };

    /**
     * 动画平滑进度条
     *
     * @param newProgress 动画目标
     */
    private void animateProgress(int newProgress) {
        if (progressBar == null) {
            return;
        }
        try {
            // Animates the bar's progress property from the captured value to the new one over 300
            // ms, slowing toward the end.
            ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", this.progressValue, newProgress);
            animator.setDuration(300);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏进度条
     *
     * @param startProgress 起始进度
     */
    private void animateProgressHide(final int startProgress) {
        if (progressBar == null) {
            return;
        }
        try {
            // Fades the bar from opaque to transparent over 1.5 s, while the update listener fills
            // the remaining progress in step with the fade.
            ObjectAnimator animator = ObjectAnimator.ofFloat(progressBar, "alpha", 1F, 0F);
            animator.setDuration(1500);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        //渐变时间不足完全，通过alpha值计算
                        float fraction = animation.getAnimatedFraction();
                        // Progress follows the animated fraction. Starting at 60, a fraction of
                        // 0.5 gives 60 + 40 * 0.5 = 80, and the end of the fade gives 100.
                        int remaining=100-startProgress;
                        progressBar.setProgress((int)(startProgress + remaining*fraction));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        // At the end the bar is set back to 0 and removed from layout, and
                        // progressFinished is cleared so a later 100 can start a new fade.
                        progressBar.setProgress(0);
                        progressBar.setVisibility(View.GONE);
                        progressFinished = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            animator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
