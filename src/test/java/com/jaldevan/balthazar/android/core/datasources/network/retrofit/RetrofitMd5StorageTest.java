/*
 * Stores, overwrites and deletes a JSON MD5 per DataCallType in RetrofitMd5Storage, over the
 * Robolectric app's context. It checks that an empty string leaves the stored value in place and
 * that different types never share a value.
 */
package com.jaldevan.balthazar.android.core.datasources.network.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetrofitMd5StorageTest {

    @Test
    public void keepsTheLastMd5PerCallTypeAndIgnoresEmptyOnes() {
        RetrofitMd5Storage storage = new RetrofitMd5Storage(RuntimeEnvironment.getApplication());
        DataCallType[] types = DataCallType.values();
        // Nothing is stored yet, so the first type reads null; the test needs DataCallType to have
        // at least two values, since types[1] is read too.
        assertNull(storage.getJsonMd5(types[0]));

        storage.storeJsonMd5(types[0], "abc");
        storage.storeJsonMd5(types[0], "");
        assertEquals("abc", storage.getJsonMd5(types[0]));
        assertNull(storage.getJsonMd5(types[1]));

        storage.deleteJsonMd5(types[0]);
        assertNull(storage.getJsonMd5(types[0]));
    }
}
