/*
 * BaseEvent subclass with no payload; its type is the only information.
 */
package com.jaldevan.balthazar.android.core.datasources.events

class LogoutEvent : BaseEvent()
