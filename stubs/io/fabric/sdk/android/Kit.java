package io.fabric.sdk.android;

/**
 * Stand-in for a kit of the hosted crash-reporting service's SDK (not served by any registry):
 * Fabric.with starts a kit by calling onPreExecute and, when that returns true, doInBackground.
 */
public abstract class Kit<Result> {

    protected boolean onPreExecute() {
        return true;
    }

    protected abstract Result doInBackground();

    final void start() {
        if (onPreExecute()) {
            doInBackground();
        }
    }
}
