package com.jaldevan.balthazar.android.core.datasources.network.entities.myfuture;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body of /myfuture: the root box of the "my future" tree and the root box of the school
 * basket. Both boxes go through ApiMyFutureBoxDeserializer.
 */
public class ApiMyFuture {

    /**
     * Either box is null when its key is absent from the response.
     */
    @Expose
    @SerializedName("myFuture")
    public ApiMyFutureBox myFuture;

    @Expose
    @SerializedName("schoolBasket")
    public ApiMyFutureBox schoolBasket;

}
