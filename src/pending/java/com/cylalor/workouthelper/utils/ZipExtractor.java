/*
 * Unpacks a zip file into a destination directory and reports start, success, error and progress
 * to an ExtractListener. extract() streams entries one by one, makes their parent folders, checks
 * through checkZipEntryPath that each resolved path stays inside destDir, then copies the bytes
 * through an 8 KB buffer. Any exception ends the run and goes to onError.
 */
package com.cylalor.workouthelper.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {
    String zipFile;
    String destDir;
    ExtractListener listener;

    public ZipExtractor(String zipFile, String destDir, ExtractListener listener) {
        this.zipFile = zipFile;
        this.destDir = destDir;
        this.listener = listener;
    }

    /**
     * Throws for any entry whose canonical path lies outside destDir, which stops the whole
     * extraction.
     */
    private void checkZipEntryPath(File expectedFile, String planNewDestinationDirectoryPath) throws Exception {

        // Canonical paths resolve "..", so an entry that escapes destDir is rejected. The prefix
        // check ends at a separator, so a sibling folder such as "dest2" does not pass for "dest".
        String expectedDirPath = new File(planNewDestinationDirectoryPath).getCanonicalPath();
        String newFilePath = expectedFile.getCanonicalPath();
        String expectedDirPrefix = expectedDirPath.endsWith(File.separator) ? expectedDirPath : expectedDirPath + File.separator;
        if (!newFilePath.equals(expectedDirPath) && !newFilePath.startsWith(expectedDirPrefix)) {
            String path = String.format("Found Zip Path Traversal Vulnerability with %s",expectedDirPath);
            throw new Exception(path);
        }
    }

    /**
     * Progress only rises, since lower or equal values are not reported.
     */
    int reportedProgress = 0;

    private void reportProgress(int progress, ExtractListener l) {
        if (progress > reportedProgress) {
            reportedProgress = progress;
            l.onProgress(progress);
        }
    }


    public void extract() {
        try {
            listener.onStart();
            ZipInputStream is = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];

            try {
                while ((ze = is.getNextEntry()) != null) {
                    // Entry names are joined onto destDir before the check, so a name containing
                    // ".." is caught once resolved.
                    File file = new File(destDir, ze.getName());
                    // A directory entry uses its own path; a file entry uses its parent.
                    File dir = ze.isDirectory() ? file : file.getParentFile();
                    if (!dir.isDirectory() && !dir.mkdirs())
                        throw new FileNotFoundException("Failed to ensure directory: " +
                                dir.getAbsolutePath());

                    checkZipEntryPath(file,destDir);

                    if (ze.isDirectory())
                        continue;
                    // Existing files with the same name are overwritten.
                    FileOutputStream fout = new FileOutputStream(file);
                    try {
                        while ((count = is.read(buffer)) != -1) {
                            fout.write(buffer, 0, count);
                            fout.flush();
                        }
                    } finally {
                        fout.close();
                    }
                }
            } finally {
                is.close();
            }
            // No per-entry progress is sent, so listeners see a single 100 just before success.
            reportProgress(100, listener);
            listener.onSuccess();
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e);
            }
        }
    }


    /**
     * Callbacks run on the thread that calls extract().
     */
    public interface ExtractListener {
        abstract void onStart();

        abstract void onSuccess();

        abstract void onError(Exception e);

        abstract void onProgress(int percent);
    }

}
