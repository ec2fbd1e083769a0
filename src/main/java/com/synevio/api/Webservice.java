/*
 * Retrofit API with one POST call for campaigns; the caller passes the full URL, and the token is
 * sent as the user-token header.
 */
package com.synevio.api;

import com.galtenia.touregopublic.voucher.model.CampaignResponse;

import io.reactivex.Observable;

import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface Webservice {
    /**
     * The JSON content type is declared even though the call sends no body.
     */
    @Headers({"Content-Type: application/json"})
    @POST
    Observable<CampaignResponse> getCampaign(@Url String fullUrl,
                                             @Header("user-token") String userToken);
}
