// Stand-in for Firebase Storage (com.google.firebase:firebase-storage): StorageReference, a path in the local
// storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) continue;
            if (joined.length() > 0) joined.append('/');
            joined.append(segment);
        }
        return new StorageReference(storage, joined.toString());
    }

    public String getName() {
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    public String getPath() {
        return "/" + path;
    }

    public FirebaseStorage getStorage() {
        return storage;
    }

    public FileDownloadTask getFile(File destinationFile) {
        return LocalStorage.start(new FileDownloadTask(this, destinationFile));
    }

    public UploadTask putFile(Uri uri) {
        return LocalStorage.start(new UploadTask(this, uri));
    }

    public Task<StorageMetadata> getMetadata() {
        StorageMetadata metadata = readMetadata();
        if (metadata == null) return Tasks.forException(notFound());
        return Tasks.forResult(metadata);
    }

    public Task<Void> delete() {
        File file = localFile();
        if (!file.isFile()) return Tasks.forException(notFound());
        generationFile().delete();
        if (!file.delete()) {
            return Tasks.forException(new StorageException(StorageException.ERROR_UNKNOWN, "cannot delete " + getPath(), null));
        }
        return Tasks.forResult(null);
    }

    /**
     * Transfers end before getFile or putFile returns, so only tasks still running on other
     * threads are listed, unlike Firebase, which lists every unfinished transfer.
     */
    public List<FileDownloadTask> getActiveDownloadTasks() {
        List<FileDownloadTask> tasks = new ArrayList<>();
        synchronized (LocalStorage.active) {
            for (StorageTask<?> task : LocalStorage.active) {
                if (task instanceof FileDownloadTask && isParentOf(task.reference())) {
                    tasks.add((FileDownloadTask) task);
                }
            }
        }
        return tasks;
    }

    public List<UploadTask> getActiveUploadTasks() {
        List<UploadTask> tasks = new ArrayList<>();
        synchronized (LocalStorage.active) {
            for (StorageTask<?> task : LocalStorage.active) {
                if (task instanceof UploadTask && isParentOf(task.reference())) {
                    tasks.add((UploadTask) task);
                }
            }
        }
        return tasks;
    }

    @Override
    public String toString() {
        return "gs://local" + getPath();
    }

    File localFile() {
        return new File(LocalStorage.objectsDir(storage.context()), path);
    }

    File generationFile() {
        return new File(LocalStorage.generationsDir(storage.context()), path);
    }

    StorageMetadata readMetadata() {
        File file = localFile();
        if (!file.isFile()) return null;
        String generation = "";
        File generationFile = generationFile();
        if (generationFile.isFile()) {
            try {
                generation = new String(LocalStorage.readAll(generationFile), StandardCharsets.UTF_8).trim();
            } catch (IOException e) {
                generation = "";
            }
        }
        return new StorageMetadata(path, generation, file.length(), file.lastModified());
    }

    private boolean isParentOf(StorageReference other) {
        return path.isEmpty() || other.path.equals(path) || other.path.startsWith(path + "/");
    }

    private StorageException notFound() {
        return new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location.", null);
    }
}
