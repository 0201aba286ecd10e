/*
 * WebView with JavaScript enabled and no scrollbars. It fills a Mustache HTML template from the
 * "MathJax/" folder with a scope object and loads the result. When its context is an Activity,
 * each template load installs a new chrome client. That client handles fullscreen video: it lays
 * the video view over the activity root, forces landscape from portrait, blackens the status bar
 * on Android O and later, and undoes all of this when fullscreen ends. Back presses and detachment
 * are passed to that client. Scroll changes go to an optional listener.
 */
package com.jaldevan.balthazar.android.ui.core.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.jaldevan.balthazar.android.utils.MustacheUtils;
import com.jaldevan.balthazar.android.utils.UIUtils;

public class BalthazarWebView extends WebView {

    private static final boolean DEBUG_REMOTE = false;

    private BalthazarWebClient chromeClient;
    private BalthazarWebView.OnVideoFullScreenListener onVideoFullScreenChangedListener;
    private OnWebviewScrollChangeListener onWebviewScrollChangedListener;

    public BalthazarWebView(Context context) {
        super(context);
        initView(context);
    }

    public BalthazarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BalthazarWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BalthazarWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {

        getSettings().setJavaScriptEnabled(true);

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * Image references in the rendered HTML are run through MustacheUtils.useImgsFromCache before
     * loading.
     */
    public void loadMustacheTemplate(BalthazarWebViewTemplate templateEnum, Object scope) {

        final String htmlTemplate = "MathJax/" + templateEnum.getHtmlFileName();
        String stringHTML = MustacheUtils.computeHtmlString(getContext(), htmlTemplate, scope);
        // Without an Activity context no chrome client is installed, so onBackPressed returns
        // false and no fullscreen callbacks happen. The client takes the fullscreen listener set
        // at this moment, so setOnVideoFullScreenChangedListener must be called before this method
        // to take effect.
        if (getContext() instanceof Activity) {
            chromeClient = new BalthazarWebClient(UIUtils.getActivityContext(getContext()), onVideoFullScreenChangedListener);
            setWebChromeClient(chromeClient);
        }

        loadHtml(MustacheUtils.useImgsFromCache(getContext(), stringHTML));
    }

    public void loadHtml(String htmlString) {
        // Loads with a null base URL and "about:blank" as the history URL.
        loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", "about:blank");
    }

    public void evaluateJavascriptCompat(String javascript){
        // From KitKat on, the script is evaluated and its result ignored; older versions run it by
        // loading a "javascript:" URL.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            evaluateJavascript(javascript, null);
        }
        else
        {
            loadUrl("javascript:" + javascript);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the client's activity reference and removes the chrome client when the view
        // leaves the window.
        if (chromeClient != null) {
            chromeClient.onDestroy();
        }
        setWebChromeClient(null);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onWebviewScrollChangedListener != null) {
            onWebviewScrollChangedListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    public void setOnWebviewScrollChangedListener(OnWebviewScrollChangeListener onWebviewScrollChangedListener) {
        this.onWebviewScrollChangedListener = onWebviewScrollChangedListener;
    }

    /**
     * @return whether the event has been handled
     */
    public boolean onBackPressed() {
        // Handled only while a fullscreen video view is shown.
        return chromeClient != null && chromeClient.onBackPressed();
    }

    public void setOnVideoFullScreenChangedListener(BalthazarWebView.OnVideoFullScreenListener onFullScreenChangedListener) {
        this.onVideoFullScreenChangedListener = onFullScreenChangedListener;
    }


    /**
     * Shows fullscreen video views on the activity root and restores orientation, status bar color
     * and the WebView's state when they close. Every show is paired with a hide, either from the
     * WebView or from a back press.
     */
    public static class BalthazarWebClient extends WebChromeClient {

        private Activity activity;
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        private final OnVideoFullScreenListener fullScreenListener;
        // Requested orientation before showing the custom view
        private int mOriginalOrientation;
        /**
         * Saved and restored only on Android O and later.
         */
        private int mOriginalStatusBarColor;

        /**
         * @param activity                   an activity to retrieve the current view, orientation, etc.. and initialize the webView
         */
        BalthazarWebClient(Activity activity, OnVideoFullScreenListener onFullScreenChangedListener) {
            this.activity = activity;
            this.fullScreenListener = onFullScreenChangedListener;
        }

        @Override
        public void onHideCustomView() {
            UIUtils.getActivityRootView(activity).removeView(mCustomView);
            mCustomView = null;

            // Restore the original orientation
            try
            {
                // Orientation errors are swallowed so the rest of the restore still runs.
                activity.setRequestedOrientation(mOriginalOrientation);
            }
            catch (Exception e)
            {
                // ignored
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                activity.getWindow().setStatusBarColor(mOriginalStatusBarColor);
            }

            // notify the WebView that the custom view has been hidden
            if (mCustomViewCallback != null) mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;

            if(fullScreenListener != null) {
                fullScreenListener.onVideoFullScreenChanged(false);
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

            // if a view is already shown, hide it and ignore the new one
            if (mCustomView != null) {
                onHideCustomView();
                return;
            }

            mCustomView = view;

            // Save the current orientation
            mOriginalOrientation = activity.getRequestedOrientation();
            mCustomViewCallback = callback;

            // Show the custom view on top of the activity content
            mCustomView.setBackgroundColor(Color.BLACK);
            UIUtils.getActivityRootView(activity).addView(mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                mOriginalStatusBarColor = activity.getWindow().getStatusBarColor();
                activity.getWindow().setStatusBarColor(Color.parseColor("#000000"));
            }

            // Rotates only from portrait, and only when the view's class name does not end in
            // "FullScreenView"; the original orientation is restored on hide.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !mCustomView.getClass().getSimpleName().endsWith("FullScreenView")) {
                try
                {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                catch (Exception e)
                {
                    // ignored
                }
            }

            if(fullScreenListener != null) {
                fullScreenListener.onVideoFullScreenChanged(true);
            }
        }

        /**
         * @return whether the event has been handled
         */
        boolean onBackPressed() {
            // Returns true only if a fullscreen view was open and has just been closed.
            if (mCustomView != null) {
                onHideCustomView();
                return true;
            }
            return false;
        }

        void onDestroy() {
            // Drops the activity reference so the detached client does not keep the activity
            // alive.
            activity = null;
        }
    }

    public interface OnVideoFullScreenListener {
        void onVideoFullScreenChanged(boolean isFullScreen);
    }

    public interface OnWebviewScrollChangeListener {
        void onScrollChange(View view, int l, int t, int oldl, int oldt);
    }
}
