package com.galtenia.network.restclient.callback;

/**
 * Class Used To know When All Patch Request Complete Async
 * 
 */
public interface OnFinishPatchRequestAsync {
    
    /**
     * When All Patch Request complete You Can Do someting in other Thread.
     * 
     * 
     */
    public void onCompleteAllRequest();


}
