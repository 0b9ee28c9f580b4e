/*
 * Declares the HTTP endpoints that Retrofit turns into request objects. Each method returns a Call
 * that sends its request only when executed or enqueued, and most paths start with the auth token
 * as their first segment.
 */
package com.zenbefen.android.communication.transport.http;

import com.zenbefen.android.model.Project;

import model.EmailMessage;
import model.NotifyMessage;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Zenbefen HTTP API.
 */
interface ZenbefenHttpService {

    /**
     * Loads a cloned project by its QR token
     */
    @GET("{qr_token}/clone")
    Call<Project> getClonedProject(@Path("qr_token") String qrToken);

    @GET("{auth_token}/project")
    Call<Project> getProject(@Path("auth_token") String authToken);

    @GET("{auth_token}/isHardwareConnected")
    Call<Boolean> isHardwareOnline(@Path("auth_token") String authToken);

    @GET("{auth_token}/notify")
    Call<Void> notify(@Path("auth_token") String authToken, @Body NotifyMessage message);

    @GET("{auth_token}/email")
    Call<Void> notify(@Path("auth_token") String authToken, @Body EmailMessage message);

    // READ/WRITE VALUES

    @GET("{auth_token}/update/{pin}")
    Call<Void> writePin(@Path("auth_token") String authToken,
                        @Path("pin") String pin,
                        @Query("value") String value);

    /**
     * Overload of writePin that sends several values as a PUT request body instead of one value in
     * the query string.
     */
    @PUT("{auth_token}/update/{pin}")
    Call<Void> writePin(@Path("auth_token") String authToken,
                        @Path("pin") String pin,
                        @Body List<String> value);

    /**
     * The pin's current values come back as a list of strings.
     */
    @GET("{auth_token}/get/{pin}")
    Call<List<String>> readPin(@Path("auth_token") String authToken, @Path("pin") String pin);

}
