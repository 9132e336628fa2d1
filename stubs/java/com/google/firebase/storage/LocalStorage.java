// Part of the Firebase Storage stand-in (com.google.firebase:firebase-storage): file work in the local folders
// <filesDir>/firebase_storage (objects) and <filesDir>/firebase_storage_generations (one generation per object),
// and the list of transfers that are running.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class LocalStorage {
    static final List<StorageTask<?>> active = new ArrayList<>();

    private LocalStorage() {
    }

    static File objectsDir(Context context) {
        return new File(context.getFilesDir(), "firebase_storage");
    }

    static File generationsDir(Context context) {
        return new File(context.getFilesDir(), "firebase_storage_generations");
    }

    static <T extends StorageTask<?>> T start(T task) {
        synchronized (active) {
            active.add(task);
        }
        try {
            task.run();
        } finally {
            synchronized (active) {
                active.remove(task);
            }
        }
        return task;
    }

    static long copy(File source, File destination) throws StorageException {
        try (InputStream in = new FileInputStream(source)) {
            return write(in, destination);
        } catch (IOException e) {
            throw new StorageException(StorageException.ERROR_UNKNOWN, "An unknown error occurred, please check the HTTP result code and inner exception for server response.", e);
        }
    }

    static long store(StorageReference reference, Uri source) throws StorageException {
        try (InputStream in = open(reference.getStorage().context(), source)) {
            if (in == null) throw new IOException("cannot open " + source);
            long length = write(in, reference.localFile());
            File generationFile = reference.generationFile();
            long previous = 0;
            if (generationFile.isFile()) {
                previous = Long.parseLong(new String(readAll(generationFile), StandardCharsets.UTF_8).trim());
            }
            // The generation is made here, not by a server: clock microseconds, but always at
            // least one above the stored previous one.
            long generation = Math.max(previous + 1, System.currentTimeMillis() * 1000);
            generationFile.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(generationFile)) {
                out.write(Long.toString(generation).getBytes(StandardCharsets.UTF_8));
            }
            return length;
        } catch (IOException | RuntimeException e) {
            throw new StorageException(StorageException.ERROR_UNKNOWN, "An unknown error occurred, please check the HTTP result code and inner exception for server response.", e);
        }
    }

    static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }

    private static long write(InputStream in, File destination) throws IOException {
        File parent = destination.getParentFile();
        if (parent != null) parent.mkdirs();
        File temp = new File(destination.getPath() + ".part");
        long total = 0;
        try (OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                total += n;
            }
        }
        if (destination.exists() && !destination.delete()) throw new IOException("cannot replace " + destination);
        if (!temp.renameTo(destination)) throw new IOException("cannot write " + destination);
        return total;
    }
}
