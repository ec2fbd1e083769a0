/*
 * Shape of the voucher API response, with the campaign list in data.
 */
package com.galtenia.touregopublic.voucher.model;

import com.synevio.api.response.ResponseBase;

import java.util.ArrayList;

public class CampaignResponse extends ResponseBase{
    public ArrayList<Campaign> data;
}
