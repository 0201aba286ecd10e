package com.jaldevan.balthazar.android.core.datasources.events

import com.jaldevan.balthazar.android.core.model.error.Error

/**
 * Built with no argument for a successful profile refresh, with the error (possibly null) for a
 * failed one.
 */
class ProfileRefreshedEvent : BaseEvent {
    constructor() : super()
    constructor(error: Error?) : super(error)
}
