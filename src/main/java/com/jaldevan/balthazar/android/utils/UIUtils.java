/*
 * Static helpers for Android views and text. They detect the installed WebView provider and its
 * version, read screen size and style attributes, and convert between dp, sp and pixels. They also
 * apply color, size, font and image spans to parts of TextView text, tint drawables and
 * backgrounds, rewire ConstraintLayout constraints and format colors as hex strings. The methods
 * share no state and each acts at once on the Context or View it is given, except
 * increaseTouchArea, which posts its work to run later. Several branches choose their path by
 * Build.VERSION.SDK_INT, so results differ by API level.
 */
package com.jaldevan.balthazar.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.analytics.FirebaseCrashlyticsTracker;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import timber.log.Timber;

/**
 * Holds only static members and cannot be instantiated, because its one constructor is private.
 */
public final class UIUtils {

    /**
     * Package name compared with the active WebView provider on API 28 and above, and looked up by
     * name on API 24 and 25 in getWebviewInfo.
     */
    public static final String COM_ANDROID_CHROME = "com.android.chrome";
    /**
     * Package name looked up as the WebView provider on API 21 to 23 in hasDefectiveChrome, and
     * below API 24 in getWebviewInfo.
     */
    public static final String COM_GOOGLE_ANDROID_WEBVIEW = "com.google.android.webview";

    private UIUtils() {
    }

    /**
     * Returns true when the device matches one of the WebView conditions below. It returns false
     * otherwise, or when any step throws, because the outer catch logs the error and falls through
     * to false. The first block can return early; if it does not, the SDK chain is evaluated.
     */
    public static boolean hasDefectiveChrome(Context context) {
        try {
            // Applies on API 29 and above to tablets whose brand matches the compared string,
            // ignoring case. With a non-null version name it returns at once: 87.0.1 gives true
            // and 86.0.1 gives false, and the later checks are skipped.
            if (Build.VERSION.SDK_INT >= 29 && "samsung".equalsIgnoreCase(Build.BRAND) && TabletUtils.isTablet(context)) {
                PackageInfo webViewPackageInfo = WebView.getCurrentWebViewPackage();
                if (webViewPackageInfo != null && webViewPackageInfo.versionName != null) {
                    FirebaseCrashlyticsTracker.log("-- Possibly defective Chrome version installed on this device : " + webViewPackageInfo.versionName);
                    return webViewPackageInfo.versionName.startsWith("87.");
                }
            }

            // On API 28 every tablet counts, whatever its WebView version.
            if (Build.VERSION.SDK_INT == 28 && TabletUtils.isTablet(context)) {
                return true;
            } else if (Build.VERSION.SDK_INT > 27) {
                PackageInfo webViewPackageInfo = WebView.getCurrentWebViewPackage();
                if (webViewPackageInfo != null) {

                    Timber.i("Chrome version: " + webViewPackageInfo.versionName);
                    // Only the com.android.chrome provider is examined; any other provider package
                    // falls through to false.
                    if (COM_ANDROID_CHROME.equalsIgnoreCase(webViewPackageInfo.packageName) && webViewPackageInfo.versionName != null) {

                        // Splits on literal dots, so "73.0.3683.75" becomes four parts and the
                        // last part is parsed below.
                        String[] nums = webViewPackageInfo.versionName.split("\\.");

                        if (nums != null && nums.length >= 0 && webViewPackageInfo.versionName.startsWith("73.0.3683")) {
                            // A non-numeric last segment throws NumberFormatException, which the
                            // outer catch turns into false.
                            Integer lastVersionNumber = Integer.valueOf(nums[nums.length - 1]);
                            FirebaseCrashlyticsTracker.log("-- Possibly defective Chrome version installed on this device : " + webViewPackageInfo.versionName);

                            // For example, 73.0.3683.75 gives 75 and returns true, while
                            // 73.0.3683.90 gives 90 and returns false.
                            return lastVersionNumber < 90;
                        }
                    }
                }
            } else if (Build.VERSION.SDK_INT == 23 || Build.VERSION.SDK_INT == 22 || Build.VERSION.SDK_INT == 21) {
                PackageManager packageManager = context.getPackageManager();
                try {
                    // getPackageInfo throws NameNotFoundException when the package is absent; the
                    // inner catch logs it and the method then returns false.
                    PackageInfo pi = packageManager.getPackageInfo(COM_GOOGLE_ANDROID_WEBVIEW, 0);

                    String[] nums = pi.versionName.split("\\.");

                    if (nums != null && nums.length >= 0 && pi.versionName.startsWith("73.0.3683")) {
                        Timber.i("Android System Webview version name: " + pi.versionName);
                        FirebaseCrashlyticsTracker.log("-- Possibly defective Android System version installed on this device : " + pi.versionName);
                        Integer lastVersionNumber = Integer.valueOf(nums[nums.length - 1]);
                        // Same cutoff as the API 28 and above path: a last segment below 90
                        // returns true.
                        return lastVersionNumber < 90;
                    }
                } catch (Exception e) {
                    Timber.i(" Android System WebView is not found");
                }
            }
        } catch (Exception e) {
            Timber.e("Could not check Chrome webview version");
        }
        // API 24 to 27 match no branch, so they always end here with false.
        return false;
    }

    /**
     * Returns webview information (package name & version name)
     */
    public static Pair<String, String> getWebviewInfo(Context context) {
        // This default is returned when no branch replaces it, or when a lookup throws, for
        // instance because the looked-up package is not installed.
        Pair<String, String> webViewInfo = new Pair<>("Unknown webview", "?");
        try {
            // API 26 and above query the active provider; API 24 and 25 look up the Chrome package
            // by name, and lower levels the WebView package.
            if (Build.VERSION.SDK_INT >= 26) {
                PackageInfo webViewPackageInfo = WebView.getCurrentWebViewPackage();
                if (webViewPackageInfo != null) {
                    // A null versionName gives null as the second value instead of "?".
                    webViewInfo = new Pair<>(webViewPackageInfo.packageName, webViewPackageInfo.versionName);
                }
            } else if (Build.VERSION.SDK_INT >= 24) {
                PackageInfo pi = context.getPackageManager().getPackageInfo(COM_ANDROID_CHROME, 0);
                if (pi != null) {
                    webViewInfo = new Pair<>(COM_ANDROID_CHROME, pi.versionName);
                }
            } else {
                PackageInfo pi = context.getPackageManager().getPackageInfo(COM_GOOGLE_ANDROID_WEBVIEW, 0);

                if (pi != null) {
                    webViewInfo = new Pair<>(COM_GOOGLE_ANDROID_WEBVIEW, pi.versionName);
                }
            }
        } catch (Exception e) {
            Timber.e("Could not get webview information");
        }

        return webViewInfo;
    }

    /**
     * Returns the default display's width in pixels from Display.getSize, or 0 when no
     * WindowManager is returned.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return size.x;
        } else {
            return 0;
        }
    }

    /**
     * Mirrors getScreenWidth for the height, and is also 0 when the service is unavailable.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return size.y;
        } else {
            return 0;
        }
    }

    /**
     * Returns the first child of the content frame, normally the root of the layout set on the
     * activity. It falls back to the decor view when the frame is missing or its first child is
     * not a ViewGroup. A frame with no children gives null.
     */
    public static ViewGroup getActivityRootView(Activity activity) {
        try {
            return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        } catch (Exception e) {
            return (ViewGroup) activity.getWindow().getDecorView();
        }
    }

    /**
     * Unwraps ContextWrapper layers recursively until it reaches an Activity. It returns null for
     * a null context, or when the chain ends in a context that is neither an Activity nor a
     * wrapper.
     */
    @Nullable
    public static Activity getActivityContext(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivityContext(((ContextWrapper)context).getBaseContext());
        } else {
            return null;
        }
    }

    /**
     * Hides the soft keyboard for the window the view is attached to; any exception, such as from
     * a null view, is logged and swallowed.
     */
    public static void closeKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            Timber.e("Could not force close Keyboard");
        }

    }

    /**
     * Reads android:textColor from the given style resource and returns 0 when the style does not
     * set it. The TypedArray is recycled before returning, so only the copied int leaves the
     * method.
     */
    public static int getTextColorFromStyle(Context context, int styleResId) {
        TypedArray ta = context.obtainStyledAttributes(styleResId, new int[]{android.R.attr.textColor});
        int colorLabel = ta.getColor(0, 0);
        ta.recycle();

        return colorLabel;
    }

    /**
     * Reads the app's fontPath attribute from the style; the result is null when the style does
     * not set it.
     */
    public static String getFontFromStyle(Context context, int styleResId) {
        TypedArray ta = context.obtainStyledAttributes(styleResId, new int[]{R.attr.fontPath});
        String font = ta.getString(0);
        ta.recycle();

        return font;
    }

    /**
     * Grows the view's hit rectangle by byX on the left and right and by byY on the top and
     * bottom, then installs a TouchDelegate for it. The work is posted to parentView's queue, so
     * the bounds are read after the call returns. For example, a hit rect of 10,10 to 50,40 with
     * byX 5 and byY 8 gives a delegate rect of 5,2 to 55,48.
     */
    public static void increaseTouchArea(final View parentView, final View view, final int byX, final int byY) {
        parentView.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);

                bounds.left -= byX;
                bounds.right += byX;
                bounds.top -= byY;
                bounds.bottom += byY;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                // The delegate goes on the view's actual parent, which can differ from parentView.
                // It replaces any delegate already set there, and nothing is installed when the
                // parent is not a View.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    /**
     * Adds or removes CENTER_VERTICAL only when the parent is a RelativeLayout; otherwise the call
     * does nothing.
     */
    public static void setCenterVerticalInRelativeLayout(View view, boolean centerVertical) {
        if (view.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (centerVertical) {
                params.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                params.removeRule(RelativeLayout.CENTER_VERTICAL);
            }
        }
    }

    /**
     * Scales by the display density and truncates toward zero: at density 2.0, 10 dp gives 20 px,
     * and at 1.33, 3 dp gives 3.99, so 3.
     */
    public static int dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());

        return px;
    }

    /**
     * Unlike the int overload, this one scales by horizontal physical dpi (xdpi / 160) and rounds,
     * so results can differ: at xdpi 320, 2.5 dp gives 5 px. An int argument selects the other
     * overload.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));

        return px;
    }

    /**
     * Inverse of the float dpToPx, using xdpi / 160: at xdpi 320, 25 px gives 12.5, which rounds
     * to 13 dp.
     */
    public static int pxToDp(Context context, int px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));

        return dp;
    }

    /**
     * Multiplies by the font scaling density and adds 0.5 before truncating, which rounds positive
     * values: 14 sp at scale 2.625 gives 36.75 + 0.5, so 37 px.
     */
    public static int sp2px(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * Colors only the first occurrence of subtext; if subtext is absent the text is shown
     * uncolored. With "Total: 5" and subtext "5", the span covers index 7 to 8. An empty subtext
     * matches at 0 and gives an empty span.
     */
    public static void colorTextView(TextView view, String fulltext, String subtext, @ColorInt int color) {
        view.setText(fulltext, TextView.BufferType.SPANNABLE);
        // The cast relies on BufferType.SPANNABLE making getText return a Spannable; spans set on
        // it show without another setText call.
        Spannable spannable = (Spannable) view.getText();
        int startIndex = fulltext.indexOf(subtext);
        if (startIndex >= 0 && subtext.length() + startIndex <= fulltext.length()) {
            spannable.setSpan(new ForegroundColorSpan(color), startIndex, subtext.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Uses the same matching as colorTextView but scales the first occurrence of subtext: a
     * relativeSize of 0.5 draws it at half the surrounding size.
     */
    public static void resizeTextView(TextView view, String fulltext, String subtext, float relativeSize) {
        view.setText(fulltext, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable) view.getText();
        int startIndex = fulltext.indexOf(subtext);
        if (startIndex >= 0 && subtext.length() + startIndex <= fulltext.length()) {
            spannable.setSpan(new RelativeSizeSpan(relativeSize), startIndex, subtext.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Builds a fresh SpannableString and calls setText once at the end, so the color and the
     * typeface cover the same first occurrence. The font is loaded only when subtext is found.
     */
    public static void colorAndApplyFontTextView(TextView view, String fulltext, String subtext, @ColorInt int color, String fontPath) {
        SpannableString text = new SpannableString(fulltext);

        int startIndex = fulltext.indexOf(subtext);
        if (startIndex >= 0 && subtext.length() + startIndex <= fulltext.length()) {
            text.setSpan(new ForegroundColorSpan(color), startIndex, subtext.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // TypefaceUtils.load reads the font from the app's assets at fontPath.
            CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(view.getContext().getAssets(), fontPath));
            text.setSpan(typefaceSpan, startIndex, subtext.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        view.setText(text);
    }

    /**
     * Loads the typeface before searching, so it is loaded even when subtext is absent; only the
     * first occurrence gets the font.
     */
    public static void applyFontTextView(TextView view, String fulltext, String subtext, String fontPath) {
        view.setText(fulltext, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable) view.getText();

        CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(view.getContext().getAssets(), fontPath));

        int startIndex = fulltext.indexOf(subtext);
        if (startIndex >= 0 && subtext.length() + startIndex <= fulltext.length()) {
            spannable.setSpan(typefaceSpan, startIndex, subtext.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Covers the whole text with the typeface span; null text becomes an empty string with a
     * zero-length span from 0 to 0.
     */
    public static Spannable wrapInCustomfont(Context context, String text, String fontPath) {
        Typeface typeface = TypefaceUtils.load(context.getAssets(), fontPath);

        final CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(typeface);
        SpannableString spannable = new SpannableString(text != null ? text : "");

        int endPosition = 0;
        if (text != null) {
            endPosition = text.length();
        }

        spannable.setSpan(typefaceSpan, 0, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * The second leading space remains as a gap between the image and the text.
     */
    public static void setLeftDrawableTextView(TextView textView, String text, @DrawableRes int drawableId) {
        // the first leading space is replaced by the image
        SpannableStringBuilder textspan = new SpannableStringBuilder("  " + text );
        Drawable drawable  = ContextCompat.getDrawable(textView.getContext(), drawableId);

        // The bounds run from 4 dp down to the intrinsic height, so the image is drawn 4 dp
        // shorter than its intrinsic size with its bottom on the baseline.
        drawable.setBounds(0, UIUtils.dpToPx(textView.getContext(), 4), drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable , ImageSpan.ALIGN_BASELINE);

        textspan.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(textspan);
        // Adds 4 dp to the current right padding, so each repeated call on the same view widens it
        // again.
        textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight() + UIUtils.dpToPx(textView.getContext(), 4), textView.getPaddingBottom());
    }

    /**
     * Appends two spaces and draws the drawable over the last one. The first space keeps a gap
     * after the text.
     */
    public static void setRightDrawableTextView(TextView textView, String text, @DrawableRes int drawableId) {
        SpannableStringBuilder textspan = new SpannableStringBuilder(text + "  ");
        Drawable drawable  = ContextCompat.getDrawable(textView.getContext(), drawableId);

        // Uses the same bounds as setLeftDrawableTextView, with a 4 dp top offset and the bottom
        // at the intrinsic height.
        drawable.setBounds(0, UIUtils.dpToPx(textView.getContext(), 4), drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable , ImageSpan.ALIGN_BASELINE);

        // With text "ab", the padded string is "ab  " and the span covers index 3, the last
        // space.
        textspan.setSpan(imageSpan, text.length() + 1, text.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(textspan);
        // As in the left variant, the right padding grows by 4 dp on every call.
        textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight() + UIUtils.dpToPx(textView.getContext(), 4), textView.getPaddingBottom());
    }

    /**
     * Index 0 of the relative drawables is the start drawable, which is the left one in
     * left-to-right layouts. The tint comes from the style's textColor. Reinstalling passes null
     * for top, end and bottom, so those drawables are cleared.
     */
    public static void colorCompoundDrawableLeft(Context context, int styleResId, TextView textView, boolean mutate) {
        Drawable[] result = TextViewCompat.getCompoundDrawablesRelative(textView);

        Drawable drawable = result[0];
        if (drawable != null) {
            if (mutate) {
                // mutate gives this drawable its own state, so the tint does not spread to other
                // drawables loaded from the same resource.
                drawable.mutate();
            }
            DrawableCompat.setTint(DrawableCompat.wrap(drawable), getTextColorFromStyle(context, styleResId));

            TextViewCompat.setCompoundDrawablesRelative(textView, drawable, null, null, null);
        }
    }

    /**
     * Same as colorCompoundDrawableLeft, but the tint is a color resource id resolved through
     * ContextCompat.getColor; the other three compound drawables are cleared too.
     */
    public static void colorCompoundDrawableLeftWithColor(Context context, int colorId, TextView textView, boolean mutate) {
        Drawable[] result = TextViewCompat.getCompoundDrawablesRelative(textView);

        Drawable drawable = result[0];
        if (drawable != null) {
            if (mutate) {
                drawable.mutate();
            }
            DrawableCompat.setTint(DrawableCompat.wrap(drawable), ContextCompat.getColor(context, colorId));

            TextViewCompat.setCompoundDrawablesRelative(textView, drawable, null, null, null);
        }
    }

    /**
     * Takes an already resolved ARGB color, so context is not used. As in the other left variants,
     * top, end and bottom are cleared.
     */
    public static void colorCompoundDrawableLeftWithColorResolved(Context context, int color, TextView textView, boolean mutate) {
        Drawable[] result = TextViewCompat.getCompoundDrawablesRelative(textView);

        Drawable drawable = result[0];
        if (drawable != null) {
            if (mutate) {
                drawable.mutate();
            }
            DrawableCompat.setTint(DrawableCompat.wrap(drawable), color);

            TextViewCompat.setCompoundDrawablesRelative(textView, drawable, null, null, null);
        }
    }

    /**
     * Tints the top drawable (index 1) and reinstalls it on its own, which clears start, end and
     * bottom.
     */
    public static void colorCompoundDrawableTopWithColor(Context context, int color, TextView textView, boolean mutate) {
        Drawable[] result = TextViewCompat.getCompoundDrawablesRelative(textView);

        Drawable drawable = result[1];
        if (drawable != null) {
            if (mutate) {
                drawable.mutate();
            }
            DrawableCompat.setTint(DrawableCompat.wrap(drawable), color);

            TextViewCompat.setCompoundDrawablesRelative(textView, null, drawable, null, null);
        }
    }

    /**
     * The wrapped reference stays local to this method; context is not used.
     */
    public static void tintDrawable(Context context, Drawable drawable, int color, boolean mutate) {
        if (drawable != null) {
            if (mutate) {
                drawable.mutate();
            }

            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, color);
        }
    }

    /**
     * Also sets square bounds from drawableSize, so 48 gives 0,0 to 48,48.
     * setCompoundDrawablesRelative keeps those bounds, unlike the WithIntrinsicBounds variant.
     */
    public static void colorCompoundDrawableLeftWithColorAndSize(Context context, int colorId, TextView textView, boolean mutate, int drawableSize) {
        Drawable[] result = TextViewCompat.getCompoundDrawablesRelative(textView);

        Drawable drawable = result[0];
        if (drawable != null) {
            if (mutate) {
                drawable.mutate();
            }
            DrawableCompat.setTint(DrawableCompat.wrap(drawable), ContextCompat.getColor(context, colorId));

            drawable.setBounds(0, 0, drawableSize, drawableSize);

            TextViewCompat.setCompoundDrawablesRelative(textView, drawable, null, null, null);
        }
    }

    /**
     * Resolves the resource and passes the drawable to the Drawable overload.
     */
    public static void setViewBackground(Context context, View view, @DrawableRes int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        setViewBackground(context, view, drawable);
    }

    /**
     * Saves and restores the four paddings, because setting a background can replace the view's
     * padding with the drawable's own, as nine-patches do. context is not used.
     */
    public static void setViewBackground(Context context, View view, Drawable drawableBackground) {
        int pL = view.getPaddingLeft(), pT  = view.getPaddingTop(),
                pR  = view.getPaddingRight(),pB = view.getPaddingBottom();

        // setBackground exists from API 16; older levels use the deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawableBackground);
        } else {
            //noinspection deprecation
            view.setBackgroundDrawable(drawableBackground);
        }
        view.setPadding(pL, pT, pR, pB);
    }

    public static void setViewForeground(Context context, View view, @DrawableRes int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        setViewForeground(context, view, drawable);
    }

    /**
     * The foreground is applied only on API 23 and above; below that only the saved padding is set
     * back, leaving the view as it was.
     */
    public static void setViewForeground(Context context, View view, Drawable drawableBackground) {
        int pL = view.getPaddingLeft(), pT  = view.getPaddingTop(),
                pR  = view.getPaddingRight(),pB = view.getPaddingBottom();
        if (Build.VERSION.SDK_INT >= 23) {
            view.setForeground(drawableBackground);
        }
        view.setPadding(pL, pT, pR, pB);
    }

    /**
     * Returns the view's left edge in window coordinates, or 0 for a null view.
     */
    public static int getXLocationOnWindow(View view) {
        if (view == null) {
            return 0;
        } else {
            int[] loc = new int[2];
            view.getLocationInWindow(loc);
            return loc[0];
        }
    }

    /**
     * Below API 23, removes every code point in the pattern's two surrogate-pair ranges. On API 23
     * and above the text is returned unchanged, and a null text throws only on the older path.
     */
    public static String removeSmileyFromString(String text) {
        String result = text;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            result = text.replaceAll("[\uD83C\uDF00-\uD83D\uDE4F]|[\uD83D\uDE80-\uD83D\uDEFF]", "");
        }

        return result;
    }

    /**
     * Below API 23, always uses the second string. On newer levels it tries the first string and
     * falls back to the second if lookup or formatting throws, for example for a missing resource
     * or mismatched format arguments.
     */
    public static String getLabelWithSmiley(Context context, @StringRes int resStringWithSmiley, @StringRes int resStringWithoutSmiley, Object... formatArgs) {
        String labelWithoutSmiley;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            labelWithoutSmiley = context.getString(resStringWithoutSmiley, formatArgs);
        } else {
            try {
                labelWithoutSmiley = context.getString(resStringWithSmiley, formatArgs);
            } catch (Exception e) {
                labelWithoutSmiley = context.getString(resStringWithoutSmiley, formatArgs);
            }
        }

        return labelWithoutSmiley;
    }

    /**
     * Same selection as the formatting overload, without format arguments.
     */
    public static String getLabelWithSmiley(Context context, @StringRes int resStringWithSmiley, @StringRes int resStringWithoutSmiley) {
        String labelWithoutSmiley;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            labelWithoutSmiley = context.getString(resStringWithoutSmiley);
        } else {
            try {
                labelWithoutSmiley = context.getString(resStringWithSmiley);
            } catch (Exception e) {
                labelWithoutSmiley = context.getString(resStringWithoutSmiley);
            }
        }

        return labelWithoutSmiley;
    }

    /**
     * Links the view's start to viewIdForLeft's start and its end to viewIdForRight's end, with
     * zero margin. START and END follow layout direction, so in right-to-left layouts start is the
     * right side. A null layout does nothing.
     */
    public static void changedLeftAndRightConstraints(ConstraintLayout constraintLayout, int viewId, int viewIdForLeft, int viewIdForRight) {
        if (constraintLayout == null) {
            return;
        }

        ConstraintSet constraintSet = new ConstraintSet();
        // clone copies every child's current constraints, so applyTo below keeps the ones not
        // changed here.
        constraintSet.clone(constraintLayout);

        constraintSet.connect(viewId, ConstraintSet.START, viewIdForLeft, ConstraintSet.START, 0);
        constraintSet.connect(viewId, ConstraintSet.END, viewIdForRight, ConstraintSet.END, 0);

        constraintSet.applyTo(constraintLayout);
    }

    /**
     * Only the start side changes; the end constraint keeps its cloned value.
     */
    public static void changeLeftConstraint(ConstraintLayout constraintLayout, int viewId, int viewIdForLeft) {
        if (constraintLayout == null) {
            return;
        }

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);

        constraintSet.connect(viewId, ConstraintSet.START, viewIdForLeft, ConstraintSet.START, 0);

        constraintSet.applyTo(constraintLayout);
    }

    /**
     * Only the end side changes; the start constraint keeps its cloned value.
     */
    public static void changeRightConstraint(ConstraintLayout constraintLayout, int viewId, int viewIdForRight) {
        if (constraintLayout == null) {
            return;
        }

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        constraintSet.connect(viewId, ConstraintSet.END, viewIdForRight, ConstraintSet.END, 0);
        constraintSet.applyTo(constraintLayout);
    }

    /**
     * Resolves selectableItemBackground from the context's theme to its drawable resource id, or 0
     * when the theme does not define it.
     */
    public static int getAppCompatSselectableItemBackground(Context context) {
        int[] attrs = new int[] { R.attr.selectableItemBackground };
        TypedArray typedArray = context.obtainStyledAttributes(attrs);
        int selectableItemBackground = typedArray.getResourceId(0, 0);
        typedArray.recycle();

        return selectableItemBackground;
    }

    /**
     * Borderless counterpart, also returning 0 when the attribute is unresolved.
     */
    public static int getAppCompatSselectableItemBackgroundBorderless(Context context) {
        int[] attrs = new int[] { R.attr.selectableItemBackgroundBorderless };
        TypedArray typedArray = context.obtainStyledAttributes(attrs);
        int selectableItemBackground = typedArray.getResourceId(0, 0);
        typedArray.recycle();

        return selectableItemBackground;
    }


    /**
     * Looks up a drawable by name in the app's package, so "ic_close" gives the id of
     * R.drawable.ic_close. It returns 0 for null input or an unknown name.
     */
    public static int getDrawableByResourceName(Context context, String name) {
        if (context != null && name != null) {
            Resources res = context.getResources();
            return res.getIdentifier(name, "drawable", context.getPackageName());
        } else {
            return 0;
        }

    }

    /**
     * On API 21 and below, applies a SRC_IN color filter to the current background, so its whole
     * opaque area takes the color. Above that it sets a background tint list. A null view, or a
     * view without a background on the older path, is left untouched.
     */
    public static void tintBackground(View view, @ColorInt int color) {
        if (view == null) {
            return;
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            // API 21 and below
            if (view.getBackground() != null) {
                //noinspection deprecation
                view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        } else {
            // API 22 and above
            ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
        }
    }

    /**
     * Always mutates before tinting, so drawables sharing state with this one keep their color.
     */
    public static void tintDrawableMutate(Drawable drawable, @ColorInt int color) {

        if (drawable != null) {
            drawable.mutate();

            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, color);
        }
    }

    /**
     * Masks off the alpha byte before formatting, so 0x80123456 becomes "#123456".
     */
    public static String getHexColorWithoutTransparencyFromResColor(Context context, int resColor) {
        String hex = Integer.toHexString(ContextCompat.getColor(context, resColor) & 0xffffff);
        // Leading zeros are added until there are six digits. For example, 0x00ff00 gives
        // "#00ff00".
        while (hex.length() < 6) {
            hex = "0" + hex;
        }

        return '#' + hex;
    }

    /**
     * Same formatting for an already resolved color: 0xff0000ff gives "ff", which is padded to
     * "#0000ff".
     */
    public static String getHexColorWithoutTransparency(int color) {
        String hex = Integer.toHexString(color & 0xffffff);
        while (hex.length() < 6) {
            hex = "0" + hex;
        }

        return '#' + hex;
    }

    /**
     * Relative luminance runs from 0 for black to 1 for white, and below 0.3 counts as dark; mid
     * gray 0xff808080, at about 0.22, is dark.
     */
    public static boolean isBackgroundColorDark(int color) {
        return ColorUtils.calculateLuminance(color) < 0.3;
    }

    /**
     * Applies a MULTIPLY filter in the given color to the overflow icon, and a null color clears
     * the filter. Returns false when the toolbar has no overflow icon.
     */
    public static boolean colorizeToolbarOverflowButton(@NonNull Toolbar toolbar, @ColorInt Integer toolbarIconsColor) {
        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon == null) {
            return false;
        } else {
            PorterDuffColorFilter colorFilter = toolbarIconsColor == null ? null : new PorterDuffColorFilter(toolbarIconsColor, PorterDuff.Mode.MULTIPLY);
            overflowIcon.setColorFilter(colorFilter);
            return true;
        }
    }

    /**
     * Calculate the number of columns according to screen width and the wished column width
     * @param context the current context
     * @param columnWidthDp the column width
     * @return the number of columns
     */
    public static int calculateNoOfColumns(Context context, float columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        // Adds 0.5 before truncating, so the count rounds to the nearest integer. A width of 411
        // dp with 120 dp columns gives 3.425, so 3; with 180 dp columns it gives 2.28, so 2. A
        // width under half a column gives 0.
        int noOfColumns = (int) (screenWidthDp / columnWidthDp + 0.5);
        return noOfColumns;
    }
}
