// Stand-in for Firebase Storage (com.google.firebase:firebase-storage): UploadTask, copies a file (a file: or
// content: Uri) into the local storage folder; each upload gives the object a new generation.
package com.google.firebase.storage;

import android.net.Uri;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    private final StorageReference reference;
    private final Uri source;

    UploadTask(StorageReference reference, Uri source) {
        this.reference = reference;
        this.source = source;
    }

    @Override
    TaskSnapshot transfer() throws StorageException {
        long length = LocalStorage.store(reference, source);
        return new TaskSnapshot(reference, length, length, reference.readMetadata());
    }

    @Override
    StorageReference reference() {
        return reference;
    }

    @Override
    TaskSnapshot failedSnapshot() {
        return new TaskSnapshot(reference, 0, -1, null);
    }

    public class TaskSnapshot {
        private final StorageReference storage;
        private final long bytesTransferred;
        private final long totalByteCount;
        private final StorageMetadata metadata;

        TaskSnapshot(StorageReference storage, long bytesTransferred, long totalByteCount, StorageMetadata metadata) {
            this.storage = storage;
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
            this.metadata = metadata;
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

        public StorageMetadata getMetadata() {
            return metadata;
        }

        public UploadTask getTask() {
            return UploadTask.this;
        }
    }
}
