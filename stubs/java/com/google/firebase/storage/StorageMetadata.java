// Stand-in for Firebase Storage (com.google.firebase:firebase-storage): StorageMetadata of a stored object.
package com.google.firebase.storage;

public class StorageMetadata {
    private final String path;
    private final String generation;
    private final long sizeBytes;
    private final long updatedTimeMillis;

    StorageMetadata(String path, String generation, long sizeBytes, long updatedTimeMillis) {
        this.path = path;
        this.generation = generation;
        this.sizeBytes = sizeBytes;
        this.updatedTimeMillis = updatedTimeMillis;
    }

    public String getGeneration() {
        return generation;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public long getUpdatedTimeMillis() {
        return updatedTimeMillis;
    }
}
