/*
 * BaseEvent subclass carrying a non-null freeLibraryBookId string.
 */
package com.jaldevan.balthazar.android.core.datasources.events

class UserFreeLibraryBookDeletedEvent(val freeLibraryBookId: String) : BaseEvent()
