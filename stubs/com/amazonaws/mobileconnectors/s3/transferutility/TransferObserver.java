package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * Stand-in for the cloud storage SDK's handle on one transfer (see TransferUtility): its state and
 * the listener that hears of it.
 */
public class TransferObserver {

    private final int mId;
    private volatile TransferState mState = TransferState.WAITING;
    private volatile TransferListener mListener;

    TransferObserver(int id) {
        mId = id;
    }

    public void setTransferListener(TransferListener listener) {
        mListener = listener;
    }

    public TransferState getState() {
        return mState;
    }

    /**
     * Main thread: records the state and tells the listener.
     */
    void changeState(TransferState state) {
        mState = state;
        if (mListener != null) {
            mListener.onStateChanged(mId, state);
        }
    }

    /**
     * Main thread: tells the listener of the error.
     */
    void reportError(Exception e) {
        if (mListener != null) {
            mListener.onError(mId, e);
        }
    }
}
