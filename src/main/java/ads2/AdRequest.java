/*
 * A list of ad load requests that also carries the listener passed in at construction.
 */
package ads2;

import java.util.ArrayList;

import app.ads2.AdListener;

import adload.AdLoadRequest;

public class AdRequest extends ArrayList<AdLoadRequest> {

  private AdListener response;

  public AdRequest(AdListener response) {
    this.response = response;
  }

  public AdListener getResponse() {
    return response;
  }
}
