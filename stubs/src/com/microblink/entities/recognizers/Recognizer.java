// Stand-in for com.microblink.entities.recognizers.Recognizer of the BlinkID SDK (outside code no registry serves):
// a recognizer holds the result of the last scan as plain data.
package com.microblink.entities.recognizers;

public abstract class Recognizer<T extends Recognizer.Result> {

    private T mResult;

    protected Recognizer(T emptyResult) {
        mResult = emptyResult;
    }

    public T getResult() {
        return mResult;
    }

    /** The scanning engine's side: the result of the frame it recognised. */
    public void setResult(T result) {
        mResult = result;
    }

    public abstract static class Result {
    }
}
