/*
 * Relays an activity result to a wrapped callback and then detaches the fragment that received it.
 * The request code is derived from the callback through HashBucket.bucket at construction.
 */
package app.router.activity;

import android.app.Fragment;
import android.content.Intent;

import app.router.rule.HashBucket;

public class ResultForwarder implements ResultCallback<Intent> {

    public static ResultForwarder create(ResultCallback callback, Fragment fragment) {
        return new ResultForwarder(callback, fragment);
    }

    public ResultCallback realCallback;

    public Fragment fragment;

    public int requestCode;

    public ResultForwarder(ResultCallback callback, Fragment fragment) {
        this.realCallback = callback;
        this.fragment = fragment;
        requestCode = HashBucket.bucket(callback);
    }

    @Override
    public void onResult(int resultCode, Intent data) {
        if (realCallback != null) {
            realCallback.onResult(resultCode, data);
        }

        // The fragment is removed only while its activity exists and is not finishing; a null
        // realCallback still gets the fragment removed.
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.getActivity().getFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    public int getRequestCode() {
        return requestCode;
    }

}
