/*
 * Event carrying the books displayed before and after a switch; either may be null.
 */
package com.jaldevan.balthazar.android.core.datasources.events

class LibraryBookBeforeSwitchEvent(val previousBookDisplayed: String?, val nextBookDisplayed: String?) : BaseEvent()
