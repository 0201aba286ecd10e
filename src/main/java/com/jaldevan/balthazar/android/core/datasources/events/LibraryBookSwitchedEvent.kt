/*
 * BaseEvent subclass carrying an integer switchMode fixed at construction.
 */
package com.jaldevan.balthazar.android.core.datasources.events

class LibraryBookSwitchedEvent(val switchMode: Int) : BaseEvent()
