/*
 * Tab entry for a pro workout that carries an int image value, a title, short and long
 * descriptions and a dot flag. Its constructor passes type 0 to the base class, and getType also
 * returns 0.
 */
package com.cylalor.thirtydaylib.vo;

import java.io.Serializable;

public class ProWorkoutItem extends BaseWorkOutTabItem implements Serializable {
    private int mImageUrl;
    private String mTitle = "";
    private String mDescription = "";
    private String longDes = "";
    private boolean showDot = false;

    /**
     * Every field is set through the public setters, so a check added to a setter also applies
     * here. The empty-string field defaults are replaced even when a null argument is passed.
     */
    public ProWorkoutItem(int level, int imageUrl, String title, String description, String longDes, boolean showDot) {
        super(level, 0);
        setImageUrl(imageUrl);
        setTitle(title);
        setDescription(description);
        setLongDes(longDes);
        setShowDot(showDot);
    }

    /**
     * Returns a fixed 0 rather than reading the type kept in the base class; for this class both
     * are 0 because the constructor passes 0.
     */
    @Override // com.cylalor.thirtydaylib.vo.BaseWorkOutTabItem
    public int getType() {
        return 0;
    }

    public String getDescription() {
        return this.mDescription;
    }

    public int getImageUrl() {
        return this.mImageUrl;
    }

    public String getLongDes() {
        return this.longDes;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public boolean isShowDot() {
        return this.showDot;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setImageUrl(int imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public void setLongDes(String longDes) {
        this.longDes = longDes;
    }

    public void setShowDot(boolean showDot) {
        this.showDot = showDot;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
