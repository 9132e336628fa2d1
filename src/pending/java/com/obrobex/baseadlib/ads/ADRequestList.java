/*
 * A list of ADRequest objects that also carries an AdListener, fixed at construction; the no-arg
 * constructor leaves the listener null, and there is no setter.
 */
package com.obrobex.baseadlib.ads;

import com.obrobex.baseadlib.ads.listener.AdListener;

import java.util.ArrayList;

public class ADRequestList extends ArrayList<ADRequest> {

    private AdListener listener;

    public ADRequestList() {
    }

    public ADRequestList(AdListener listener) {
        this.listener = listener;
    }

    public AdListener getListener() {
        return listener;
    }

}
