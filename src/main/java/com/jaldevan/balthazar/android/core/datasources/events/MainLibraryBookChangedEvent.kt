/*
 * BaseEvent subclass carrying a non-null previousAppId string.
 */
package com.jaldevan.balthazar.android.core.datasources.events

class MainLibraryBookChangedEvent(val previousAppId: String) : BaseEvent()
