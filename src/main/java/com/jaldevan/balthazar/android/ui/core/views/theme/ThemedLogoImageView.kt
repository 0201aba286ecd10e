/*
 * Shows the user theme's logo. If a local file exists, Picasso loads it; if not, the view forces a
 * download of the logo media and loads the file that comes back.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.utils.SponsorUtils
import com.squareup.picasso.Picasso

import java.io.File

class ThemedLogoImageView: ImageView {

    constructor(context: Context): super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    /**
     * The lookup runs again on every attach, so a logo downloaded or changed while the view was
     * detached is picked up.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initView()
    }

    private fun initView() {
        val userThemeLogoMedia = AppThemeManager.getUserThemeLogoMedia()
        val file = userThemeLogoMedia?.mediaFile()

        if (file != null && file.exists()) {
            setLogoImage(file)
        }
        else {
            // Without a local file, a download starts only when the media has a non-empty
            // compressed URL. A failed download leaves the current image as it was.
            userThemeLogoMedia?.media()?.let { media ->
                if (!TextUtils.isEmpty(media.urlCompressed())) {
                    SponsorUtils.forceMediaDownloading(context, media, object: NetworkCallback<File> {
                        override fun onSuccess(response: File) {
                            setLogoImage(response)
                        }

                        override fun onError(error: Error) {
                        }
                    })
                }
            }
        }
    }

    private fun setLogoImage(logoFile: File?) {
        // A null file is ignored; otherwise Picasso loads it into this view asynchronously.
        logoFile?.let {
            Picasso.get()
                .load(it)
                .into(this)
        }
    }
}
