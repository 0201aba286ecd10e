/*
 * Produces HTML in two independent steps. One renders a Mustache template read from the app assets
 * with a data object. The other rewrites img tags that carry a media id so they load a locally
 * stored file instead of the remote URL.
 */
package com.jaldevan.balthazar.android.utils;

import android.content.Context;

import com.jaldevan.balthazar.android.core.datasources.storage.FileContentStorage;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import timber.log.Timber;

public class MustacheUtils {
    /**
     * Base URLs in the android_asset scheme, which resolves to the app's assets folder.
     */
    public static final String WEBVIEW_WEB_RESOURCE_PATH = "file:///android_asset/MathJax";
    public static final String WEBVIEW_FONT_RESOURCE_PATH = "file:///android_asset/fonts/Avenir";
    private static final String IMG_ATTR_DATA_ADAM_MEDIA_ID = "data-adam-media-id";

    private MustacheUtils() {

    }

    /**
     * Null template values render as empty text, and values are inserted without HTML escaping, so
     * data may carry markup. If the asset can't be read, the error is logged and an empty string
     * is returned. Try-with-resources closes both streams.
     */
    public static String computeHtmlString(Context context, String file, Object data) {
        try (InputStream templateInputStream = context.getAssets().open(file);
             BufferedReader br = new BufferedReader(new InputStreamReader(templateInputStream))) {
            Template tmpl = Mustache.compiler().nullValue("").escapeHTML(false).compile(br);
            StringWriter stringWriter = new StringWriter();
            tmpl.execute(data, stringWriter);
            return stringWriter.toString();

        } catch (IOException e) {
            Timber.e(e, "Impossible to read MathJax HTML template.");
        }
        return "";
    }

    public static String useImgsFromCache(Context context, String htmlString) {
        Document doc = Jsoup.parse(htmlString);
        Elements elements = doc.getElementsByTag("img");
        for(Element img : elements) {
            String mediaId = img.attr(IMG_ATTR_DATA_ADAM_MEDIA_ID);
            if(!TextUtils.isEmpty(mediaId)) {
                String mediaFilePath = FileContentStorage.getMediaFilePath(context, mediaId);
                if (!TextUtils.isEmpty(mediaFilePath)) {
                    if (img.attr("src").startsWith("http")) {
                        img.attr("src", "file://" + mediaFilePath);
                    }

                    if (img.attr("onclick").startsWith("openImg('http")) {
                        img.attr("onclick", "openImg(this.src)");
                    }
                }
            }
        }
        // Jsoup serializes the whole parsed document, including the html, head and body wrappers
        // it adds around a fragment.
        return doc.toString();
    }
}
