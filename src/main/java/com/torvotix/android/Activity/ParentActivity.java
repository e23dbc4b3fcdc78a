/*
 * Base screen that other activities extend for a shared progress dialog, one-at-a-time alert
 * popups and cancellation of their Retrofit calls on pause. Calls placed in mNetworkRequests are
 * cancelled in onPause if they have executed and are still live, and mIsOnPausedCalled records
 * whether the screen is paused between onPause and onResume. It also sets up the shared image
 * loader once and dismisses the progress dialog on destroy.
 */
package com.torvotix.android.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.torvotix.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * Base of every screen but CurrentVersionExpire: the progress dialog, the network popups and the
 * bookkeeping of the Retrofit calls a screen has running.
 */
public class ParentActivity extends AppCompatActivity {

    protected boolean mIsRequestIsInProcess;
    protected boolean mIsOnPausedCalled;
    protected ArrayList<Call> mNetworkRequests = new ArrayList<>(1);
    protected AlertDialog mAlertDialog;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every screen that shows images extends this class, so the loader is ready before any
        // displayImage call.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
    }

    public void showProgressDialog() {
        // The dialog is built once and reused, and the isShowing check keeps repeated show calls
        // from stacking it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Please wait…");
            mProgressDialog.setCancelable(false);
        }
        // A finishing activity can no longer host a new window, so the dialog is not shown then.
        if (!isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void noNetworkPopUp(boolean finishActivity) {
        showPopUp(R.string.nw_not_available, finishActivity);
    }

    public void showNetworkFailurePopUp(boolean finishActivity) {
        showPopUp(R.string.nw_error, finishActivity);
    }

    private void showPopUp(int message, final boolean finishActivity) {
        // Any earlier popup is closed first, so only the latest message is on screen.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        mAlertDialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The popup cannot be cancelled, so OK is the only way out; with
                        // finishActivity true it also closes the screen.
                        if (finishActivity) {
                            finish();
                        }
                    }
                }).create();
        mAlertDialog.show();
    }

    @Override
    protected void onPause() {
        // The flag is set before cancelling; the calls stay in the list afterwards.
        mIsOnPausedCalled = true;
        for (Call call : mNetworkRequests) {
            if (call != null && !call.isCanceled() && call.isExecuted()) {
                call.cancel();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsOnPausedCalled = false;
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog does not outlive the activity's window.
        dismissProgressDialog();
        super.onDestroy();
    }
}
