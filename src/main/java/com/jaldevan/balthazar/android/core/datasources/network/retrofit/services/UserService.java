/*
 * Declares the user and member profile endpoints for Retrofit; every path begins with a slash, so
 * each resolves from the host root rather than under the base URL's path.
 */
package com.jaldevan.balthazar.android.core.datasources.network.retrofit.services;

import com.jaldevan.balthazar.android.core.datasources.network.entities.stats.ApiCoachingObjective;
import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiMember;
import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiProfileField;
import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiUser;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface UserService {

    @GET("/profile")
    Call<List<ApiProfileField>> getProfile();

    @GET("/objectives")
    Call<List<ApiCoachingObjective>> listObjectives();

    /**
     * With a Void result any response body is discarded.
     */
    @POST("/memberProfile")
    Call<Void> updateMemberProfile(@Body Map<String, Object> body);

    @POST("/updateUserProfiling")
    Call<ApiUser> updateUserProfiling(@Body Map<String, Object> body);

    @POST("/activateVoucher")
    Call<Void> activateVoucher(@Body Map<String, Object> body);

    /**
     * A null id makes Retrofit throw IllegalArgumentException when the request is built.
     */
    @GET("/users/{id}")
    Call<ApiUser> getUser(@Path("id") String id);

    @GET("/members/{id}")
    Call<ApiMember> getMember(@Path("id") String id);

    /**
     * Sends the map as the body with PUT to the same /users/{id} path that getUser reads.
     */
    @PUT("/users/{id}")
    Call<ApiUser> updateUser(@Path("id") String id, @Body Map<String, Object> body);
}
