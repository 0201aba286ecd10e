/*
 * Supplies images for Html.fromHtml text by returning an empty placeholder drawable at once and
 * filling it later from a Picasso download. getDrawable picks a target width from the device type,
 * starts the load into the placeholder and returns it. When the bitmap arrives, the inner class
 * sizes itself to it and re-sets the TextView text so the layout picks up the new bounds. Both
 * classes share the TextView, and its context must be an Activity because of the cast in
 * getDrawable.
 */
package com.jaldevan.balthazar.android.ui.core.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.jaldevan.balthazar.android.utils.TabletUtils;
import com.jaldevan.balthazar.android.utils.UIUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PicassoHtmlImageGetter implements Html.ImageGetter {

    private TextView textView = null;

    public PicassoHtmlImageGetter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        BitmapDrawablePlaceHolder placeHolder = new BitmapDrawablePlaceHolder();

        int paddingInVw;
        int maxWidth;

        // Compute paddings
        if (!TabletUtils.isTablet((Activity) textView.getContext())) {
            paddingInVw = 0;
            // On phones the image may take half the screen width with no padding; on tablets it is
            // capped at 400 dp with 50 dp on each side.
            maxWidth = (int) (UIUtils.getScreenWidth(textView.getContext()) * 0.5f);
        } else {
            paddingInVw = 50;
            maxWidth = UIUtils.dpToPx(textView.getContext(), 400);
        }

        int padding = UIUtils.dpToPx(textView.getContext(), paddingInVw);

        if (maxWidth > 0) {
            // Load image with padding and max width
            Picasso.get().load(source)
                    .centerInside()
                    .resize(maxWidth - (padding * 2), 0)
                    .into(placeHolder);
        }

        return placeHolder;
    }

    private class BitmapDrawablePlaceHolder extends BitmapDrawable implements Target {

        protected Drawable drawable;

        @Override
        public void draw(final Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, width, height);
            setBounds(0, 0, width, height);
            if (textView != null) {
                // Force text rendering
                textView.setText(textView.getText());
            }
        }

        @Override
        public void onPrepareLoad(final Drawable placeHolderDrawable) {

        }

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
            setDrawable(new BitmapDrawable(textView.getContext().getResources(), bitmap));
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }
    }
}
