/*
 * Wraps the ordered frames of one action together with its id, its type, separate male and female
 * image paths and a gender flag that picks between them. It also carries a colour flag, a download
 * flag and a map of downloaded variants keyed by integer. The constructor sets defaults, and
 * setters fill in the rest afterwards. One frame is a still image, and more than one is played as
 * an animation.
 */
package com.cylalor.workouthelper.vo;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class ActionFrames implements Serializable {
    //是否下载了
    private boolean isFromDownload;
    public final List<ActionFrame> mActionFrames = new ArrayList<>();

    private String manPath;//男性图路径
    private String womanPath;//女性图路径

    private boolean isMan;//是否是男的
    private boolean isWhite;//是否是白的


    private int actionId;//动作id
    //动作类型
    private int type;

    private Map<Integer, ActionFrames> downloadedActionFramesMap;

    /**
     * Frames are copied into this object's own list, so later changes to the caller's list do not
     * affect it. Paths start empty, isMan and isWhite start true, and the map starts empty.
     */
    public ActionFrames(List<ActionFrame> actionFrames) {
        this.manPath = "";
        this.womanPath = "";
        this.isMan = true;
        this.isWhite = true;
        this.isFromDownload = false;
        this.downloadedActionFramesMap = new HashMap();
        mActionFrames.addAll(actionFrames);
    }

    public int getActionId() {
        return actionId;
    }

    /**
     * Returns manPath while isMan is set, otherwise womanPath, so it is an empty string until the
     * matching setter runs.
     */
    public String getCurrentPath() {
        return isMan ? manPath : womanPath;
    }

    public Map<Integer, ActionFrames> getDownloadedActionFramesMap() {
        return downloadedActionFramesMap;
    }

    /**
     * An empty list gives null for any index; otherwise the index must lie in 0..size()-1 or get
     * throws.
     */
    public ActionFrame getFrame(int index) {
        return mActionFrames.size() > 0 ? mActionFrames.get(index) : null;
    }

    public String getManPath() {
        return manPath;
    }

    public int getType() {
        return type;
    }

    public String getWomanPath() {
        return womanPath;
    }

    /**
     * The player only loads and posts further frames when this is true, so a single frame stays as
     * shown.
     */
    public boolean isAnimation() {
        return size() > 1;
    }

    public boolean isFromDownload() {
        return isFromDownload;
    }

    public boolean isMan() {
        return isMan;
    }

    public boolean isWhite() {
        return isWhite;
    }

    public void setActionId(int id) {
        this.actionId = id;
    }

    public void setFromDownload(boolean fromDownload) {
        isFromDownload = fromDownload;
    }

    public void setMan(boolean man) {
        isMan = man;
    }

    public void setManPath(String manPath) {
        this.manPath = manPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWhite(boolean white) {
        isWhite = white;
    }

    public void setWomanPath(String womanPath) {
        this.womanPath = womanPath;
    }

    public int size() {
        return mActionFrames.size();
    }

}
