package com.jaldevan.balthazar.android.core.datasources.events

import com.jaldevan.balthazar.android.core.model.error.Error

/**
 * A null error marks the profile refresh as successful.
 */
class ProfileRefreshedEvent(error: Error?) : BaseEvent(error)
