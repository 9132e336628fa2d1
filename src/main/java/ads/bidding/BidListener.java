/*
 * Outcome callbacks for BidFetcher: a parsed bid, or a readable error text.
 */
package ads.bidding;

public interface BidListener {
    void onSuccess(BidResponse bidResponse);

    void onError(String errorMessage);
}
