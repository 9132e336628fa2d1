/*
 * Posted by LoadCallback after a successful bid; on the UI thread it hands the bid to loadAd
 * together with the adapter's callback as it stands at run time.
 */
package zallalia;

import ads.bidding.BidResponse;

class ResultRunnable implements Runnable {
    final LoadCallback loadCallback;
    final BidResponse bidResponse;

    ResultRunnable(LoadCallback loadCallback, BidResponse bidResponse) {
        this.loadCallback = loadCallback;
        this.bidResponse = bidResponse;
    }

    public void run() {
        this.loadCallback.adapter.loadAd(this.loadCallback.activity, this.loadCallback.adapter.callback, this.bidResponse);
    }
}
