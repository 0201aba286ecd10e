/*
 * Holds the custom permission names declared by the app as constants, for code that checks or
 * requests them.
 */
package com.jaldevan.balthazar.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String INTERNAL_BROADCAST = "com.jaldevan.bonsplans.batch.permission.INTERNAL_BROADCAST";
    public static final String C2D_MESSAGE = "com.jaldevan.bonsplans.permission.C2D_MESSAGE";
  }
}
