/*
 * Immutable-style description of where one workout's files live: root directory, man and woman
 * media folders, a resource path, a map from frame number to file path and a WorkoutSettings
 * object. Builder joins each relative path onto rootDir at the moment it is set and marks the man
 * and woman folders as asset URLs, then build() hands its values to the private constructor. Only
 * the man flag can be changed after building.
 */
package com.cylalor.workouthelper.utils;

import android.text.TextUtils;

import workout.WorkoutManager.WorkoutSettings;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Workout info
 */

public class WorkoutInfo {

    private String rootDir = "";
    private String manPath = "";
    private String womanPath = "";
    private String resourcePath = "";
    private boolean useCache = true;
    private WorkoutSettings config;
    private Map<Long, String> frameMap;
    private boolean man;
    private boolean fromDownload;

    private WorkoutInfo(String rootDir, String manPath, String womanPath, String resourcePath, Map<Long, String> frameMap, WorkoutSettings config, boolean man, boolean fromDownload, boolean useCache) {
        this.rootDir = rootDir;
        this.manPath = manPath;
        this.womanPath = womanPath;
        this.resourcePath = resourcePath;
        this.frameMap = frameMap;
        this.config = config;
        this.man = man;
        this.fromDownload = fromDownload;
        this.useCache = useCache;
    }

    public String getRootDir() {
        return rootDir;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public String getManPath() {
        return manPath;
    }

    public Map<Long, String> getFrameMap() {
        return frameMap;
    }

    public String getWomanPath() {
        return womanPath;
    }

    public WorkoutSettings getConfig() {
        return config;
    }

    public boolean isFromDownload() {
        return fromDownload;
    }

    public boolean isMan() {
        return man;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setMan(boolean man) {
        this.man = man;
    }

    /**
     * Setters that read rootDir use its value at call time, so setRootDir must come first or later
     * paths stay relative.
     */
    public static class Builder {
        private String rootDir = "";
        private String manPath = "";
        private String womanPath = "";
        private String resourcePath = "";

        private boolean man;

        /**
         * No setter changes fromDownload or useCache, so built objects always carry true for both.
         */
        private boolean fromDownload = true;

        private boolean useCache = true;

        /**
         * build() hands over this same map, so frames added after building also show up in the
         * built WorkoutInfo.
         */
        private Map<Long, String> frameMap = new HashMap<>();
        private WorkoutSettings config;

        public Builder setRootDir(String rootDir) {
            this.rootDir = rootDir;
            return this;
        }

        public Builder setMan(boolean man) {
            this.man = man;
            return this;
        }

        public Builder putFrame(long frame, String path) {

            // With rootDir "w", path "a.png" becomes "w/a.png"; with an empty rootDir the path is
            // kept as given.
            path = !TextUtils.isEmpty(rootDir) ? (rootDir + File.separator + path) : path;

            frameMap.put(frame, path);
            return this;
        }

        public Builder setResourcePath(String resourcePath) {

            resourcePath = !TextUtils.isEmpty(rootDir) ? (rootDir + File.separator + resourcePath) : resourcePath;
            this.resourcePath = resourcePath;
            return this;
        }

        public Builder setManPath(String manPath) {
            manPath = !TextUtils.isEmpty(rootDir) ? (rootDir + File.separator + manPath) : manPath;

            manPath =  "file:///android_asset/" + manPath;
            this.manPath = manPath;
            return this;
        }

        public Builder setWomanPath(String womanPath) {

            womanPath = !TextUtils.isEmpty(rootDir) ? (rootDir + File.separator + womanPath) : womanPath;

            womanPath =  "file:///android_asset/" + womanPath;
            this.womanPath = womanPath;
            return this;
        }

        public Builder setSettings(WorkoutSettings config) {
            this.config = config;
            return this;
        }

        public WorkoutInfo build() {
            return new WorkoutInfo(rootDir, manPath, womanPath, resourcePath, frameMap, config, man, fromDownload, useCache);
        }
    }

}
