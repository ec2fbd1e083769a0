/*
 * Single repository for voucher campaigns; initialize must receive an HttpClient before
 * getInstance, which otherwise throws. getVouchers emits the list stored in the database when
 * offline. Online, it posts the token to the voucher endpoint, replaces the stored campaigns with
 * the response, and emits the list on the main thread.
 */
package com.synevio.repository;

import com.galtenia.GalteniaPublicApplication;
import com.galtenia.database.datahandler.VoucherHandler;
import com.galtenia.touregopublic.voucher.model.Campaign;
import com.galtenia.touregopublic.voucher.model.CampaignResponse;
import com.galtenia.utils.NetworkUtil;
import com.galtenia.utils.services.APIConstants;
import com.synevio.network.HttpClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class VoucherRepo {

    private static VoucherRepo repo;

    private HttpClient httpClient;

    private VoucherRepo(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * Each call replaces the repository held so far.
     */
    public static void initialize(HttpClient client) {
        repo = new VoucherRepo(client);
    }

    public static VoucherRepo getInstance() {
        if (repo == null)
            throw new NullPointerException("null repository");
        return repo;
    }

    public Observable<ArrayList<Campaign>> getVouchers(String userToken) {
        // The offline path emits on the subscribing thread, without the io and main-thread
        // scheduling used online.
        if (!NetworkUtil.hasNetwork(GalteniaPublicApplication.getContext())) {
            return Observable.just(VoucherHandler.getInstance().getVoucherList());
        }

        // The request runs on an io thread because of subscribeOn.
        return httpClient.getWebservice().getCampaign(APIConstants.API_GET_VOUCHER, userToken)
                .subscribeOn(Schedulers.io())
                .concatMap(new Function<CampaignResponse, Observable<ArrayList<Campaign>>>() {
                    @Override
                    public Observable<ArrayList<Campaign>> apply(CampaignResponse response) throws Exception {
                        // store campaign to database
                        if (response.data != null) {
                            // Stored vouchers are cleared whenever data is present, even when it
                            // is empty, so an empty response empties the cache; null data leaves
                            // the cache untouched.
                            VoucherHandler
                                    .getInstance(GalteniaPublicApplication.getContext())
                                    .deleteAll();
                        }

                        if (response.data != null && response.data.size() != 0) {
                            // Each campaign is saved one at a time; for example, three campaigns
                            // mean three saves, then the same list is emitted.
                            for (Campaign campaign: response.data) {
                                campaign.save(GalteniaPublicApplication.getContext());
                            }

                            return Observable.just(response.data);
                        }

                        // Both null and empty data emit a new empty list, which subscribers treat
                        // as having no vouchers.
                        return Observable.just(new ArrayList<Campaign>());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
