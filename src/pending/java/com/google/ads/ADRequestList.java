/*
 * An ArrayList of AdConfig entries that also holds one AdLoadListener, set only through the
 * constructor and returned by b().
 */
package com.google.ads;

import com.obrobex.baseadlib.ads.AdConfig;
import com.obrobex.baseadlib.ads.listener.AdLoadListener;

import java.util.ArrayList;

public class ADRequestList extends ArrayList<AdConfig> {

  private AdLoadListener listener;

  public ADRequestList() {
  }

  public ADRequestList(AdLoadListener listener) {
    this.listener = listener;
  }

  public AdLoadListener b() {
    return listener;
  }
}
