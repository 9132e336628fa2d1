/*
 * Holds one animation frame: an image location that can be replaced later, and a fixed rate that
 * the player uses as the delay in milliseconds before the next frame is shown.
 */
package com.cylalor.workouthelper.vo;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ActionFrame implements Serializable {

    private final int mRate;//播放速度
    private String mUrl;

    public ActionFrame(String url, int rate) {
        mUrl = url;
        mRate = rate;
    }

    public int getRate() {
        return mRate;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
