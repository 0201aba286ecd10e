/*
 * Declares authentication, registration and profiling-form endpoints for Retrofit. Most paths
 * start with a slash and so resolve from the host root, while getProfilingProgressionList's
 * relative path stays under the base URL's path. Token-bearing calls take the member token or
 * refresh token as an explicit header argument.
 */
package com.jaldevan.balthazar.android.core.datasources.network.retrofit.services;

import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiForm;
import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiFormField;
import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiFormFieldOption;
import com.jaldevan.balthazar.android.core.datasources.network.entities.login.ApiForgotPasswordRequest;
import com.jaldevan.balthazar.android.core.datasources.network.entities.login.ApiLoginRequest;
import com.jaldevan.balthazar.android.core.datasources.network.entities.others.ApiAppConfigurations;
import com.jaldevan.balthazar.android.core.datasources.network.entities.progression.ApiProgression;
import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiMember;
import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiToken;
import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiUser;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface LoginService {

    /**
     * Interface fields are implicitly public static final, so this is a compile-time constant
     * shared with callers.
     */
    String PROFILING_FORM_TYPE = "registration";

    @GET("/appconfigurations")
    Call<ApiAppConfigurations> appConfigurations();

    @POST("/auth/local/register")
    Call<ApiUser> registerLocal(@Body Map<String, Object> body);

    @POST("/auth/local")
    Call<ApiUser> login(@Body ApiLoginRequest body);

    @GET("/signup-form")
    Call<List<ApiFormField>> getSignUpForm();

    /**
     * A null refreshProfiling omits the query parameter from the URL.
     */
    @GET("/profilings")
    Call<List<ApiForm>> getProfilingForm(@Query("refreshProfiling") String refreshProfiling);

    @POST("/updateMemberProfiling")
    Call<ApiMember> submitProfilingForm(@Body Map<String, Object> memberProfilingContent);

    @POST("/autoUpdateMemberProfiling")
    Call<ApiMember> autoSubmitProfilingForm(@Body Map<String, Object> memberProfilingContent);

    /**
     * The query string is fixed in the path, so every call filters by contentModel=profiling,
     * while the member token travels in the AdamMemberToken header.
     */
    @GET("progressions?contentModel=profiling")
    Call<List<ApiProgression>> getProfilingProgressionList(@Header("AdamMemberToken") String token);

    @POST("/forgot")
    Call<Void> postForgotPassword(@Body ApiForgotPasswordRequest body);

    @GET("/logout")
    Call<Void> logout(@Header("AdamMemberToken") String token);

    /**
     * Sends the refresh token rather than the member token, under its own header name.
     */
    @GET("/refresh-token")
    Call<ApiToken> refreshToken(@Header("AdamMemberRefreshToken") String refreshToken);

    @GET("/updateUserProfilingForm")
    Call<List<ApiFormField>> getUpdateUserProflingForm();

    @POST
    Call<List<ApiFormFieldOption>> getProfilingFormFieldOptions(@Url String url, @Body Map<String, Object> body);

    @POST("/externalAppLeads")
    Call<Void> submitSignupAndProfilingForm(@Body Map<String, Object> submitSignupAndProfilingBody);

    @POST("/passerelleAuth")
    Call<ApiUser> loginPasserelle(@Body ApiLoginRequest request);

    /**
     * The Google access token travels as a header named access_token, not in the body.
     */
    @GET("/auth/google-id-token")
    Call<ApiUser> loginGoogle(@Header("access_token") String accessToken);
}
