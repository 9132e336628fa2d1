/*
 * Receives the bid fetch result for one load call and moves it onto the activity's UI thread,
 * posting ErrorRunnable on failure and ResultRunnable on success.
 */
package zallalia;

import android.app.Activity;

import ads.bidding.BidListener;
import ads.bidding.BidResponse;

class LoadCallback implements BidListener {
    final FanVideoAdapter adapter;
    final Activity activity;

    LoadCallback(FanVideoAdapter adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        // Results arriving after destroy are dropped, so nothing is reported or loaded.
        if (!this.adapter.destroyed) {
            this.activity.runOnUiThread(new ErrorRunnable(this, error));
        }
    }

    @Override
    public void onSuccess(BidResponse bidResponse) {
        if (!this.adapter.destroyed) {
            this.activity.runOnUiThread(new ResultRunnable(this, bidResponse));
        }
    }
}
