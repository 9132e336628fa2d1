// Stand-in for Firebase Storage (com.google.firebase:firebase-storage): FileDownloadTask, copies a stored object
// from the local storage folder to a file.
package com.google.firebase.storage;

import java.io.File;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    private final StorageReference reference;
    private final File destination;

    FileDownloadTask(StorageReference reference, File destination) {
        this.reference = reference;
        this.destination = destination;
    }

    @Override
    TaskSnapshot transfer() throws StorageException {
        File source = reference.localFile();
        if (!source.isFile()) {
            throw new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location.", null);
        }
        long length = LocalStorage.copy(source, destination);
        return new TaskSnapshot(reference, length, length);
    }

    @Override
    StorageReference reference() {
        return reference;
    }

    @Override
    TaskSnapshot failedSnapshot() {
        return new TaskSnapshot(reference, 0, -1);
    }

    public class TaskSnapshot {
        private final StorageReference storage;
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(StorageReference storage, long bytesTransferred, long totalByteCount) {
            this.storage = storage;
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }

        public StorageReference getStorage() {
            return storage;
        }

        public FileDownloadTask getTask() {
            return FileDownloadTask.this;
        }
    }
}
