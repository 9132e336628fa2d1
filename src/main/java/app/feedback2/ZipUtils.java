package app.feedback2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Utility class for zipping files
 */
public class ZipUtils {
    /**
     * Zip an entire directory to the zip file specified
     * @return true if zipping successful else false is returned
     */
    public static boolean zipDirectory(String srcDirPlusSubDir, String zipFilePlusPath) {
        File dirObj = new File(srcDirPlusSubDir);
        File zipFileFolder = new File(zipFilePlusPath);
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        ZipOutputStream out = null;
        try {
            // An existing file is truncated by FileOutputStream, so an earlier archive is
            // replaced.
            if (!zipFileFolder.exists()) {
                zipFileFolder.createNewFile();
            }
            fos = new FileOutputStream(zipFileFolder);
            bos = new BufferedOutputStream(fos);
            out = new ZipOutputStream(bos);
            // Entry names are rooted at the source's own name. For example, a directory "logs"
            // gives "logs/" and "logs/a.txt".
            addToZip(dirObj, dirObj.getName(), out);
        } catch (FileNotFoundException e) {
            // A missing source makes new FileInputStream throw FileNotFoundException, so the
            // method returns false.
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            // clean up resources
            try {
                if (out != null) {
                    // Closing the ZipOutputStream writes the central directory and closes the
                    // wrapped streams. The later closes find them already closed.
                    out.close();
                }

                if (bos != null) {
                    bos.close();
                }

                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                // ignore close failures
            }
        }

        return true;
    }

    /**
     * Adds a file, or a directory recursively, to the zip stream; hidden files are skipped.
     */
    private static void addToZip(File file, String filename, ZipOutputStream zipStream) throws IOException {
        // Hidden files and directories are skipped, and so is their contents. A hidden source
        // gives an archive with no entries.
        if (file.isHidden()) {
            return;
        }

        if (file.isDirectory()) {
            ZipEntry folder = filename.endsWith("/") ?
                    new ZipEntry(filename) :
                    new ZipEntry(filename + "/");
            // An explicit entry ending in '/' keeps empty directories in the archive.
            zipStream.putNextEntry(folder);
            zipStream.closeEntry();

            File[] files = file.listFiles();
            // listFiles returns null on an I/O error. The directory entry is then kept and its
            // contents are left out.
            if (files == null) {
                return;
            }

            for (File child : files) {
                addToZip(child, filename + "/" + child.getName(), zipStream);
            }

            return;
        }

        FileInputStream fis = new FileInputStream(file);
        ZipEntry anEntry = new ZipEntry(filename);
        zipStream.putNextEntry(anEntry);

        byte[] readBuffer = new byte[2048];
        int amountRead;
        // With a non-empty buffer, read returns -1 only at end of file, so the loop ends there.
        while ((amountRead = fis.read(readBuffer)) >= 0) {
            zipStream.write(readBuffer, 0, amountRead);
        }

        fis.close();
    }
}
