/*
 * Displays read-only HTML text inside a form and turns special tags in it into user values and
 * tappable post links. The layout's TextView is bound at construction. setCurrentUser should be
 * called before setStaticText so that variable tags can be filled. setStaticText flattens image
 * wrappers with Jsoup and renders the HTML with Html.fromHtml, using an image getter tied to the
 * TextView. It then passes the result to FormFieldUtils, which attaches spans that call back
 * onLabelLinkClicked. The field holds no value, so the form-field methods do nothing.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.ui.core.webview.PicassoHtmlImageGetter;
import com.jaldevan.balthazar.android.ui.others.singlePost.SinglePostActivity;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import timber.log.Timber;

public class BalthazarFormFieldStaticTextType extends FrameLayout implements BalthazarFormFieldView, StaticTextView {

    @BindView(R.id.form_field_statictext_textview) TextView staticTextTextView;
    /**
     * Source for [[var|user.X]] substitutions; while null, those tags become empty strings.
     */
    private User currentUser;

    public BalthazarFormFieldStaticTextType(Context context) {
        super(context);
        initView(context);
    }

    public BalthazarFormFieldStaticTextType(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BalthazarFormFieldStaticTextType(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public BalthazarFormFieldStaticTextType(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Every constructor ends here. Inflating into this view with attach set to true adds the
     * layout as a child, and binding afterwards fills staticTextTextView.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_form_field_statictext, this, true);
        ButterKnife.bind(this, this);
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * Parse failures are logged, never thrown: a failed Jsoup step keeps the raw text, and a
     * failed render leaves the previous TextView content in place.
     */
    public void setStaticText(String text, List<ContentChild> links) {
        if (text == null) {
            // If don't have text, don't bother to parse html and display nothing
            staticTextTextView.setText(text);
        } else {
            try {
                // Unwrap the parent element of each image
                Document doc = Jsoup.parse(text, "", Parser.xmlParser());
                Elements imgs = doc.select("img");
                // Each image's parent element is replaced by its own children, so the image sits
                // directly where its wrapper was.
                for (Element img : imgs) {
                    img.parent().unwrap();
                }
                text = doc.html();
            } catch (Exception e) {
                Timber.e(e, "Error parsing HTML content");
            }
            // Create clickable links and replace special tags to real tags
            try {
                PicassoHtmlImageGetter imgsHelper = new PicassoHtmlImageGetter(staticTextTextView);
                Spanned textSpanned;
                // Android 7.0 and later take an explicit mode flag; compact mode separates block
                // elements with single line breaks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textSpanned = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT, imgsHelper, null);
                } else {
                    textSpanned = Html.fromHtml(text, imgsHelper, null);
                }

                Spannable textSpannable = FormFieldUtils.createStaticTextSpannable(textSpanned, this, links, currentUser);
                staticTextTextView.setText(textSpannable);
            } catch (Exception e) {
                Timber.e(e, "Error loading content for 'staticText' field !");
            }
        }

    }

    @Override
    public void onLabelLinkClicked(String postIdToOpen) {
        Context context = getContext();
        // Opens the post whose id came from the tapped span.
        context.startActivity(SinglePostActivity.getSinglePostStartingIntent(context, postIdToOpen));
    }

    @Override
    public FormFieldValue getValue() {
        return null;
    }

    @Override
    public void setValue(FormFieldValue formFieldValue) {

    }

    @Override
    public void setErrorState(boolean isError, String errorMessage) {

    }

}
