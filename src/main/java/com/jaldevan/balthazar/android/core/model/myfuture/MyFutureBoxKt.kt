/*
 * Named type strings for MyFutureBox, exposed to Java as MyFutureBoxKt.
 */
@file:JvmName("MyFutureBoxKt")

package com.jaldevan.balthazar.android.core.model.myfuture

const val MY_FUTURE_BOX_TYPE_DEFAULT = "default"
const val MY_FUTURE_BOX_TYPE_SHELF = "shelf"
const val MY_FUTURE_BOX_TYPE_LIBRARY_BOOK = "libraryBook"
