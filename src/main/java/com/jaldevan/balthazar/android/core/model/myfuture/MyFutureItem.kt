/*
 * Parcelable supertype for every child entry a MyFutureBox can hold.
 */
package com.jaldevan.balthazar.android.core.model.myfuture

import android.os.Parcelable

interface MyFutureItem : Parcelable
