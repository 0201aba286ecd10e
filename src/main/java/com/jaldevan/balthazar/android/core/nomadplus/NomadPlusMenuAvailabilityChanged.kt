/*
 * Empty class with no fields; only its type carries meaning.
 */
package com.jaldevan.balthazar.android.core.nomadplus

class NomadPlusMenuAvailabilityChanged
