/*
 * File helpers for downloaded workout data under the app's files directory. The data root folder
 * is named after the current ModeConfig media mode, and IDs nest below it as
 * root/workoutId/actionId/ with a media subfolder per gender. Zip targets, the config file and the
 * root are created on demand, while the path-only getters create nothing. Completeness checks
 * compare an action folder's entry names with the set each mode expects, and recursive deletion
 * removes files before their parent directories.
 */
package com.cylalor.workouthelper.utils;

import android.content.Context;

import config.FileNameConfig;
import config.ModeConfig;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WorkoutFileUtils {
    /**
     * These match the names getWorkoutDataFolderName can return.
     */
    public static String[] workoutFolders = {"workouts_data", "workouts_data_liveaction", "workouts_data_3d", "workouts_data_lottie"};

    /**
     * Returns false when nothing exists at the path; otherwise it dispatches to the directory or
     * file delete.
     */
    public static boolean deletePath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        if (!file.isFile()) {
            return deleteDirectory(path);
        }
        return deleteFile(path);
    }

    /**
     * Deletes depth-first and stops at the first failed child, leaving the rest and the directory
     * in place and returning false.
     */
    public static boolean deleteDirectory(String path) {
        String tempPath = path;
        if (!tempPath.endsWith(File.separator)) {
            tempPath = tempPath + File.separator;
        }
        File dirFile = new File(tempPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;

        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            }
            //删除子目录
            else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) return false;
        //删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);

        // Short-circuits, so a missing path or a directory is reported as false without deleting.
        return file.exists() && file.isFile() && file.delete();
    }

    //  ------------------------------------------------- Workout data path ---------------------------------------------------

    public static String getWorkoutRootPath(Context context) {
        // For example filesDir plus "workouts_data_3d" in 3D mode.
        return context.getFilesDir() + File.separator + getWorkoutDataFolderName();
    }

    /**
     * Creates the folder tree if missing and returns the File either way, without checking that
     * creation worked.
     */
    public static File getWorkoutRootDir(Context context) {
        File workoutRootFile = new File(getWorkoutRootPath(context));
        if (!workoutRootFile.exists()) {
            workoutRootFile.mkdirs();
            if (!workoutRootFile.isDirectory()) {
                workoutRootFile.mkdirs();
            }
        }

        return workoutRootFile;
    }

    /**
     * Makes root/workoutid/subid/ and an empty pet.zip inside, so workout 7 and subid 2 give
     * .../7/2/pet.zip.
     */
    public static File getPetZipFile(Context context, long workoutid, int subid) throws IOException {
        File rootDir = getWorkoutRootDir(context);

        File workoutId = new File(rootDir + File.separator + workoutid);
        if (!workoutId.exists()) {
            workoutId.mkdirs();
            if (!workoutId.isDirectory()) {
                workoutId.mkdirs();
            }
        }

        File petKey = new File(workoutId + File.separator + subid);
        if (!petKey.exists()) {
            petKey.mkdirs();
            if (!petKey.isDirectory()) {
                petKey.mkdirs();
            }
        }

        File petZip = new File(petKey + File.separator + "pet.zip");
        if (!petZip.exists()) {
            petZip.createNewFile();
        }

        return petZip;
    }

    public static File getZipFile(Context context, long workoutId, int actionId) throws IOException {
        File rootDir = getWorkoutRootDir(context);
        // Zips sit flat in the root, so workout 7 and action 12 give root/7_12.zip.
        File zipFile = new File(rootDir + File.separator + workoutId + "_" + actionId + ".zip");
        if (!zipFile.exists()) {
            zipFile.createNewFile();
        }
        return zipFile;
    }

    public static String getManMediaPath(Context context, long workoutId, int actionId) {
        String action;
        // Live action and 3D both use man/mp4, Lottie uses man/lottie, and image mode uses
        // mimages.
        if (ModeConfig.isLiveActionMode()) {
            action = "man" + File.separator + "mp4";

        } else if (ModeConfig.is3DMode()) {
            action = "man" + File.separator + "mp4";

        } else if (ModeConfig.isLottieMode()) {
            action = "man" + File.separator + "lottie";

        } else {
            action = "mimages";
        }

        // Image mode with workout 7 and action 12 gives root/7/12/mimages/, ending in a separator.
        return getActionPath(context, workoutId, actionId)
                + action + File.separator;
    }

    public static String getWomanMediaPath(Context context, long workoutId, int actionId) {
        String action;

        if (ModeConfig.isLiveActionMode()) {
            action = "woman" + File.separator + "mp4";

        } else if (ModeConfig.is3DMode()) {
            action = "woman" + File.separator + "mp4";

        } else if (ModeConfig.isLottieMode()) {
            action = "woman" + File.separator + "lottie";
        } else {
            action = "wimages";
        }

        return getActionPath(context, workoutId, actionId) + action + File.separator;
    }

    public static String getWorkoutIdPath(Context context, long workoutId) {
        // The path ends in a separator so callers can append names directly.
        return getWorkoutRootPath(context) + File.separator + workoutId + File.separator;
    }

    public static String getActionPath(Context context, long workoutId, int actionId) {
        return getWorkoutIdPath(context, workoutId) + actionId + File.separator;
    }

    /**
     * Creates the root and an empty config file when missing, while getConfigFilePath below only
     * builds the path.
     */
    public static File getConfigFile(Context context) throws IOException {
        String workoutDir = getWorkoutRootPath(context);
        File file = new File(workoutDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        File configFile = new File(workoutDir, FileNameConfig.CONFIG_FILE_NAME);
        if (!configFile.exists()) {
            configFile.createNewFile();
        }
        return configFile;
    }

    public static String getConfigFilePath(Context context) {
        return getWorkoutRootPath(context) + File.separator + FileNameConfig.CONFIG_FILE_NAME;
    }

    public static String getWorkoutDataFolderName() {
        String dataPath = "workouts_data";

        // Checks run in order and the first true mode wins; image mode adds no suffix.
        if (ModeConfig.isLiveActionMode()) {
            dataPath += "_liveaction";
        } else if (ModeConfig.is3DMode()) {
            dataPath += "_3d";
        } else if (ModeConfig.isLottieMode()) {
            dataPath += "_lottie";
        }
        return dataPath;
    }

    /**
     * Complete when all four names are present, or when only one of wimages or mimages is missing:
     * workout, language and mimages alone pass.
     */
    public static boolean isImageDataComplete(Context context, long workoutId, int actionId) {
        File actionFolder = new File(getActionPath(context, workoutId, actionId));
        boolean isComplete = false;
        Map<String, String> settingMap = new HashMap<>();

        settingMap.put("workout", "");
        settingMap.put("language", "");
        settingMap.put("wimages", "");
        settingMap.put("mimages", "");

        try {
            // A missing folder makes list() return null, the loop throws, and the catch leaves the
            // result false.
            String[] files = actionFolder.list();
            for (String fileName : files) {
                settingMap.remove(fileName);
            }

            if (settingMap.size() == 0 || (settingMap.size() == 1 && (settingMap.containsKey("wimages") || settingMap.containsKey("mimages")))) {
                isComplete = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isComplete;
    }

    /**
     * Same rule with man and woman as the media folders, so one gender may be missing.
     */
    public static boolean isVideoDataComplete(Context context, long workoutId, int actionId) {
        File actionFolder = new File(getActionPath(context, workoutId, actionId));
        boolean isComplete = false;
        Map<String, String> settingMap = new HashMap<>();

        settingMap.put("workout", "");
        settingMap.put("language", "");
        settingMap.put("man", "");
        settingMap.put("woman", "");

        try {
            String[] files = actionFolder.list();
            for (String fileName : files) {
                settingMap.remove(fileName);
            }

            if (settingMap.size() == 0 || (settingMap.size() == 1 && (settingMap.containsKey("man") || settingMap.containsKey("woman")))) {
                isComplete = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isComplete;
    }

    /**
     * Every mode other than image mode uses the man/woman layout check.
     */
    public static boolean isDataComplete(Context context, long workoutId, int actionId) {
        if (ModeConfig.isImageMode()) {
            return isImageDataComplete(context, workoutId, actionId);
        } else {
            return isVideoDataComplete(context, workoutId, actionId);

        }

    }
}
