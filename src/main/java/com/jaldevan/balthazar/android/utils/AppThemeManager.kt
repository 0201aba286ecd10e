/*
 * Holds the app's theme colours as process-wide state, so init must run first: it stores the
 * application context and the default colours from resources, and reads the profile theme for a
 * logged-in user. Every colour getter derives from getMainColor, which returns the user's parsed
 * colour when one is set and the default otherwise. resetUserTheme clears the user values, so the
 * getters fall back to defaults until initUserTheme runs again.
 */
package com.jaldevan.balthazar.android.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.google.gson.internal.LinkedTreeMap
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.core.session.UserSessionManager
import com.jaldevan.balthazar.android.core.utils.UserProfileUtils

object AppThemeManager {

    // Cf. "theme" UserProfile property
    const val THEME_PROPERTY_COLOR = "appColor"
    const val THEME_PROPERTY_LOGO = "logoMedia"
    const val THEME_PROPERTY_LIBRARY_ROOT_DESCRIPTION = "libraryRootDescription"

    /**
     * Set only by init, and read by getTabLayoutBackgroundColor, so calling that getter before
     * init throws UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context
    private var defaultColor: Int = 0
    private var defaultLightColor: Int = 0
    private var userSessionManager: UserSessionManager? = null
    private var contentDataSource: IContentDatasource? = null
    /**
     * Zero means no user colour, so a theme colour that parses to 0 (fully transparent black) is
     * treated as unset.
     */
    private var userColor: Int = 0
    private var userTheme: UserTheme? = null

    fun init(context: Context) {
        this.appContext = context.applicationContext
        defaultColor = ContextCompat.getColor(context, R.color.appConfigMainColor)
        defaultLightColor = ContextCompat.getColor(context, R.color.appConfigMainLighterColor)
        this.userSessionManager = DatasourceFactory.getUserSessionManager(context)
        this.contentDataSource = DatasourceFactory.contentDatasource(context)
        if (userSessionManager?.isLoggedIn() == true) {
            initUserTheme()
        }
    }

    fun resetUserTheme() {
        userTheme = null
        userColor = 0
    }

    fun getAppDefaultColor(): Int {
        return defaultColor
    }

    fun getMainColor(): Int {
        return if (userColor == 0) {
            defaultColor
        } else {
            userColor
        }
    }

    fun getSemiTransparentMainColor(): Int {
        // Prepends alpha 0x48 (72 of 255, about 28% opacity) to the six-digit RGB, so a main
        // colour of 0xFF1E88E5 gives "#481e88e5".
        return Color.parseColor("#48${getMainColorAsHex().replace("#", "")}")
    }

    fun getLighterMainColor() = if (userColor == 0) {
        defaultLightColor
    } else {
        val hsv = FloatArray(3)
        Color.colorToHSV(getMainColor(), hsv)
        // Only user colours are brightened, by scaling the HSV value: 0.6 becomes 0.69. HSVToColor
        // without an alpha argument returns an opaque colour.
        hsv[2] *= 1.15f
        Color.HSVToColor(hsv)
    }

    fun getDarkerMainColor(): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(getMainColor(), hsv)
        // Scales the HSV value by 0.8, so 0.6 becomes 0.48; the main colour's alpha is dropped and
        // the result is opaque.
        hsv[2] *= 0.8f
        return Color.HSVToColor(hsv)
    }

    fun getMainColorStateList(): ColorStateList = ColorStateList.valueOf(getMainColor())

    // Left-pads the RGB part to six hex digits
    fun getMainColorAsHex(): String {
        // The mask drops alpha, and toHexString omits leading zeros, so 0xFF00000A gives "a" and
        // ends as "#00000a".
        var s: String = Integer.toHexString(getMainColor() and 0xffffff)
        s = if (s.length == 5) {
            "0$s"
        } else s
        s = if (s.length == 4) {
            "00$s"
        } else s
        s = if (s.length == 3) {
            "000$s"
        } else s
        s = if (s.length == 2) {
            "0000$s"
        } else s
        s = if (s.length == 1) {
            "00000$s"
        } else s
        return "#$s"
    }

    fun getStatusBarColor(): Int {
        return getMainColor()
    }

    fun getTabLayoutBackgroundColor(): Int {
        // The resource colour applies only when there is no user colour and
        // FlavorUtils.isAppUnique() returns true; otherwise the darker main colour is used.
        return if (userColor == 0 && FlavorUtils.isAppUnique()) {
            ContextCompat.getColor(appContext, R.color.colorTabBackground)
        } else {
            getDarkerMainColor()
        }
    }

    fun getDisciplineIconTintColor(context: Context): Int {
        // Without a user colour this falls back to an icon-specific resource, not defaultColor,
        // resolved through the caller's context.
        return if (userColor == 0) {
            ContextCompat.getColor(context, R.color.appConfigIconHomeColor)
        } else {
            userColor
        }
    }

    fun getStatsAnimationEndColor(): Int {
        return getMainColor()
    }

    fun getThemeTintedDrawable(context: Context, drawableRes : Int) : Drawable? {
        val drawable = ContextCompat.getDrawable(context, drawableRes)
        if(drawable != null) {
            // The tint is the main colour at call time, so a drawable fetched before a theme
            // change keeps its old tint.
            DrawableCompat.setTint(drawable, AppThemeManager.getMainColor())
        }
        return drawable
    }

    fun initUserTheme() {
        val loggedInUser = userSessionManager?.getLoggedUser()

        // Does nothing when there is no logged user or profile, so any earlier theme stays in
        // place.
        loggedInUser?.userProfile()?.also { userProfile ->
            val userThemeData = UserProfileUtils.getValueForField(userProfile, "theme")
            // Only a LinkedTreeMap value is read; any other type leaves the theme unchanged.
            when (userThemeData) {
                is LinkedTreeMap<*, *> -> {
                    // A missing key gives null, and any present value is turned into a string with
                    // toString.
                    val colorProperty: String? = userThemeData[THEME_PROPERTY_COLOR]?.toString()
                    val logoProperty: String? = userThemeData[THEME_PROPERTY_LOGO]?.toString()
                    val libraryRootDescriptionProperty: String? = userThemeData[THEME_PROPERTY_LIBRARY_ROOT_DESCRIPTION]?.toString()
                    userTheme = UserTheme(colorProperty, logoProperty, libraryRootDescriptionProperty)
                    // Color.parseColor throws IllegalArgumentException on an unparseable string,
                    // in which case the default colour applies.
                    if(userTheme?.appColor != null) {
                        userColor = try {
                            Color.parseColor(userTheme?.appColor)
                        } catch (e: IllegalArgumentException) {
                            0
                        }
                    }
                }
            }
        }
    }

    fun getUserThemeRootLibraryDescription(): String? {
        return userTheme?.libraryRootDescription
    }

    fun getUserThemeLogoMedia(): MediaWithFile? {
        // Returns null when there is no theme or logo id, or when init has not set a content
        // datasource.
        userTheme?.logoMediaId?.let {
            return contentDataSource?.getMedia(it)
        }
        return null
    }

    data class UserTheme(val appColor: String?, val logoMediaId: String?, val libraryRootDescription: String?)
}
