/*
 * Stand-in for loading-button-android's CircularProgressButton (br.com.simplepass.loadingbutton,
 * not served here), written for this build with the members the app calls: a Button that, while
 * loading, hides its text and shows a spinning bar, then a done image on a fill color, and goes
 * back to its text on revert.
 */
package br.com.simplepass.loadingbutton.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CircularProgressButton extends AppCompatButton {

    private enum State {
        IDLE, PROGRESS, DONE
    }

    private State state = State.IDLE;
    private CharSequence idleText;
    private int spinningBarColor;
    private int initialCorner;
    private int finalCorner;
    private int doneFillColor;
    private Bitmap doneImage;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getSpinningBarColor() {
        return spinningBarColor;
    }

    public void setSpinningBarColor(int spinningBarColor) {
        this.spinningBarColor = spinningBarColor;
    }

    public int getInitialCorner() {
        return initialCorner;
    }

    public void setInitialCorner(int initialCorner) {
        this.initialCorner = initialCorner;
    }

    public int getFinalCorner() {
        return finalCorner;
    }

    public void setFinalCorner(int finalCorner) {
        this.finalCorner = finalCorner;
    }

    /** Starts loading: the text is hidden and a spinning bar is shown. */
    public void startAnimation() {
        if (state == State.IDLE) {
            idleText = getText();
            setText("");
        }
        state = State.PROGRESS;
        invalidate();
    }

    /** Ends loading with the image on a circle of the fill color. */
    public void doneLoadingAnimation(int fillColor, Bitmap bitmap) {
        if (state == State.IDLE) {
            idleText = getText();
            setText("");
        }
        state = State.DONE;
        doneFillColor = fillColor;
        doneImage = bitmap;
        invalidate();
    }

    /** Back to the button with its text. */
    public void revertAnimation() {
        if (state != State.IDLE) {
            state = State.IDLE;
            doneImage = null;
            setText(idleText);
        }
        invalidate();
    }

    /** Releases the done image. */
    public void dispose() {
        doneImage = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The bar is a fixed 270° arc that never turns, unlike the library's spinning bar.
        float radius = Math.min(cx, cy) * 0.8f;
        if (state == State.PROGRESS) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 6f);
            paint.setColor(spinningBarColor);
            canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), 0f, 270f, false, paint);
        } else if (state == State.DONE) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(doneFillColor);
            canvas.drawCircle(cx, cy, radius, paint);
            if (doneImage != null) {
                canvas.drawBitmap(doneImage, cx - doneImage.getWidth() / 2f, cy - doneImage.getHeight() / 2f, null);
            }
        }
    }
}
