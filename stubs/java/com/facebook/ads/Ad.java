// Stand-in for Facebook Audience Network com.facebook.ads.Ad (no network).
package com.facebook.ads;

public interface Ad {
    void destroy();
}
