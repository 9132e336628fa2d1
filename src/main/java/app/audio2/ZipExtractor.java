/*
 * Unpacks a zip file into a target directory, streaming each entry to disk and reporting progress
 * through a ZipExtractListener. Each entry's resolved path is checked to stay inside the output
 * directory before anything is created. Directories are made on demand, and file entries are
 * copied in 8 KB reads.
 */
package app.audio2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {
    private ZipExtractListener listener;
    private String zipFilePath;
    private String outputDir;
    int entryCount = 0;

    public ZipExtractor(String zipFilePath, String outputDir, ZipExtractListener listener) {
        this.zipFilePath = zipFilePath;
        this.outputDir = outputDir;
        new StringBuilder().append("UnZipMain:zipFileString:").append(zipFilePath).append(":::outPathString:").append(outputDir);
        this.listener = listener;
    }

    /**
     * Both paths are resolved canonically, so ".." segments and symlinks are followed before
     * comparing; e.g. output "/x/out" with entry "../evil" resolves to "/x/evil" and is rejected.
     */
    private void verifyEntryPath(File file, String outputDir) throws Exception {
        String canonicalDirectory = new File(outputDir).getCanonicalPath();
        String canonicalFile = file.getCanonicalPath();
        // Compare against the directory followed by a separator so a sibling like "out2" is not accepted for "out"
        String prefix = canonicalDirectory.endsWith(File.separator) ? canonicalDirectory : canonicalDirectory + File.separator;
        if (!canonicalFile.equals(canonicalDirectory) && !canonicalFile.startsWith(prefix)) {
            throw new Exception(String.format("Found Zip Path Traversal Vulnerability with %s", canonicalDirectory));
        }
    }

    /**
     * onStart fires before any entry is read, and onFinish only after every entry has been
     * written. Any exception goes to onFailure, and files already written stay on disk.
     */
    public void extract() {
        FileOutputStream fileOutputStream;
        ZipInputStream zipInputStream;
        try {
            listener.onStart();
            // The archive is opened after onStart, so a missing zip file still produces onStart
            // followed by onFailure.
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));

            try {
                while (true) {
                    ZipEntry zipEntry = zipInputStream.getNextEntry();
                    if (zipEntry == null) {
                        break;
                    }
                    File target = new File(this.outputDir, zipEntry.getName());
                    // This check runs before any directory or file is created for the entry, so a
                    // rejected entry writes nothing and aborts the whole extraction.
                    verifyEntryPath(target, this.outputDir);
                    // File entries need only their parent folder created, since an archive may
                    // omit separate directory entries.
                    File dir = zipEntry.isDirectory() ? target : target.getParentFile();
                    if (!dir.isDirectory()) {
                        boolean folderCreated = dir.mkdirs();
                        // mkdirs returning false means a folder that was not already present could
                        // not be made, and the extraction aborts through the catch below.
                        if (!folderCreated) {
                            throw new FileNotFoundException("Failed to ensure directory: " +
                                    dir.getAbsolutePath());
                        }
                    }
                    if (zipEntry.isDirectory()) {
                        continue;
                    }
                    fileOutputStream = new FileOutputStream(target);
                    try {
                        byte[] buffer = new byte[BUFF_SIZE];
                        int bytesRead;
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive, after which the loop moves on to getNextEntry.
                        while ((bytesRead = zipInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, bytesRead);
                            fileOutputStream.flush();
                        }
                    } finally {
                        // Closing in finally releases the file handle even when a write fails
                        // mid-entry; the partial file stays on disk.
                        fileOutputStream.close();
                    }
                }
            } finally {
                // The archive is closed before onFinish or onFailure runs.
                zipInputStream.close();
            }
            listener.onFinish();
        } catch (final Exception error) {
            if (listener != null) {
                listener.onFailure(error);
            }
        }
    }

    /**
     * The chunk size, 8192 bytes, used for each read of an entry.
     */
    private static final int BUFF_SIZE = 1024 * 8;
}
