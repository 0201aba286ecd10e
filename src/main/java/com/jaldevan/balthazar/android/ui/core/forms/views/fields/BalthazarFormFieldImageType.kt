/*
 * A form field whose value is a media id: setting it looks the media up through the content
 * datasource and loads its file into an image view with Picasso. Until then a theme-tinted user
 * icon is shown. A small or normal layout is chosen at construction.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValueString
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.squareup.picasso.Picasso

@SuppressLint("ViewConstructor")
class BalthazarFormFieldImageType : FrameLayout, BalthazarFormFieldView {


    private var imageView: ImageView? = null
    private var mediaId: String? = null
    private var contentDatasource: IContentDatasource? = null

    private var onValueChangedListener: OnValueChangedListener? = null


    /**
     * A null context throws NullPointerException. Only this constructor can pick the small layout;
     * the others inflate the normal one.
     */
    constructor(context: Context?, smallVersion: Boolean): super(context!!) { initView(smallVersion) }

    constructor(context: Context?): super(context!!) { initView(false) }

    constructor(context: Context?, attrs: AttributeSet?): super(context!!, attrs) { initView(false) }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context!!, attrs, defStyleAttr) { initView(false) }

    private fun initView(smallVersion: Boolean) {
        if (smallVersion) {
            LayoutInflater.from(context).inflate(R.layout.form_field_image_small, this, true)
        } else {
            LayoutInflater.from(context).inflate(R.layout.form_field_image, this, true)
        }

        imageView = findViewById(com.jaldevan.bonsplans.R.id.icon_user)

        contentDatasource = DatasourceFactory.contentDatasource(context)

        imageView?.setImageDrawable(AppThemeManager.getThemeTintedDrawable(context, R.drawable.ic_user))
    }

    override fun getValue(): FormFieldValue<*>? {
        // A null or empty id gives no value.
        return if (!TextUtils.isEmpty(this.mediaId)) {
            FormFieldValueString.create(this.mediaId)
        } else {
            null
        }
    }

    /**
     * A value that is not a FormFieldValueString keeps the previous id. If the stored id is
     * non-empty, the media is looked up again and the listener is notified even when the id did
     * not change, or when no media or file is found and the icon stays.
     */
    override fun setValue(value: FormFieldValue<*>?) {
        if (value is FormFieldValueString) {
            this.mediaId = value.value()
        }

        if (!TextUtils.isEmpty(this.mediaId)) {
            val balthazarMedia = this.contentDatasource?.getMedia(this.mediaId)
            balthazarMedia?.let {
                it.mediaFile()?.let {
                    Picasso.get().load(it).into(imageView)
                }
            }

            onValueChangedListener?.onValueChanged(this, getValue())
        }
    }

    /**
     * A listener set after setValue does not receive that earlier notification.
     */
    fun setOnValueChangedListener(onValueChangedListener: OnValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener
    }

    override fun setErrorState(isInError: Boolean, errorMessage: String) {
        //Not taking error state
    }
}
