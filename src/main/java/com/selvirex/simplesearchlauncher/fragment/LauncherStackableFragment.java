package com.selvirex.simplesearchlauncher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * A card the host stacks above its home content. A fragment pushed with a request code sets a
 * result code and Intent before it asks to close; the host then hands them to the fragment below
 * through onStackableFragmentResult().
 */
public abstract class LauncherStackableFragment extends Fragment {

    private static final String ARG_REQUEST_CODE = "launcher_stackable_request_code";

    private int mResultCode = Activity.RESULT_CANCELED;
    private Intent mResultIntent;

    /**
     * Callbacks the hosting activity implements.
     */
    public interface OnFragmentInteractionListener {

        void scaleBackSearch(boolean animate);

        void scaleFrontSearch(boolean animate);

        void pushStackFragment(LauncherStackableFragment fragment);

        void popStackFragment(LauncherStackableFragment fragment);
    }

    public void focusFragment(boolean shouldAnimate) {
    }

    public void unfocusFragment(boolean shouldAnimate) {
    }

    /**
     * Without an animation of its own the fragment asks to close at once.
     */
    public void runExitAnimation() {
        notifyFragmentRequestClose();
    }

    /**
     * Called by the host when it pushes this fragment: the home content steps back behind it.
     */
    public void onPushLauncherStackedAppearance(OnFragmentInteractionListener launcher) {
        launcher.scaleBackSearch(true);
    }

    /**
     * Called by the host after it removed this fragment: the home content comes back.
     */
    public void onPopLauncherStackedAppearance(FragmentActivity launcher, boolean shouldAnimate) {
        if (launcher instanceof OnFragmentInteractionListener) {
            ((OnFragmentInteractionListener) launcher).scaleFrontSearch(shouldAnimate);
        }
    }

    /**
     * Whether the host may keep this fragment across a recreation of the activity.
     */
    public boolean canSaveInstanceState() {
        return true;
    }

    /**
     * Whether this fragment already shows the given data.
     */
    public boolean isDataEquals(Object data) {
        return false;
    }

    /**
     * Receives the result of a fragment this one pushed with a request code.
     */
    public void onStackableFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Called before the fragment asks to close.
     */
    protected void onFragmentWillClose() {
    }

    public void notifyFragmentWillRequestClose() {
        onFragmentWillClose();
    }

    /**
     * Asks the host activity to pop this fragment.
     */
    public void notifyFragmentRequestClose() {
        ((OnFragmentInteractionListener) getActivity()).popStackFragment(this);
    }

    public int getRequestCode() {
        return getArguments() == null ? -1 : getArguments().getInt(ARG_REQUEST_CODE, -1);
    }

    /**
     * Kept in the arguments, so the code survives a recreation of the activity. Set it before the
     * fragment is pushed.
     */
    public void setRequestCode(int requestCode) {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        getArguments().putInt(ARG_REQUEST_CODE, requestCode);
    }

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public Intent getResultIntent() {
        return mResultIntent;
    }

    public void setResultIntent(Intent resultIntent) {
        mResultIntent = resultIntent;
    }
}
