/*
 * Lists four kinds of ad request failure, and each one holds a fixed readable message.
 */
package ads2;

import androidx.annotation.RecentlyNonNull;

public enum AdRequestError {
    @RecentlyNonNull
    INVALID_REQUEST("Invalid Ad request."),
    @RecentlyNonNull
    NO_FILL("Ad request successful, but no ad returned due to lack of ad inventory."),
    @RecentlyNonNull
    NETWORK_ERROR("A network error occurred."),
    @RecentlyNonNull
    INTERNAL_ERROR("There was an internal error.");

    private final String message;

    @Override
    @RecentlyNonNull
    public String toString() {
        // Returns the message instead of the constant name, so printing an error shows its
        // description.
        return this.message;
    }

    private AdRequestError(String message) {
        this.message = message;
    }
}
