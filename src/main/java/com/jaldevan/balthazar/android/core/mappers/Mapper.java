/*
 * Converts one value of type M into one value of type P.
 */
package com.jaldevan.balthazar.android.core.mappers;

public interface Mapper<M, P> {

    P map(M from);

}
