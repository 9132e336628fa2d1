/*
 * Keeps a user-data backup in Firebase Storage in step with the device. The sync first reads the
 * remote object's generation. It then gets the remote text in one of three ways: from a local
 * cached copy, by downloading it, or by failing with a conflict error. That text goes through
 * transformRemoteData, and the result is uploaded only when it is non-empty and differs from what
 * was fetched. The generation saved in LoginSp after each download or upload is what lets a later
 * sync trust the cached copy. Each Firebase callback API is wrapped in suspendCoroutine, so the
 * steps run strictly in sequence.
 */
package app.sync

import android.net.Uri
import androidx.core.lg.LoginSp
import androidx.core.lg.sync.SyncStatus
import app.login.AuthHelpersKt.getMergedBackupFile
import app.login.AuthHelpersKt.getRemoteBackupFile
import app.login.AuthHelpersKt.getRemoteBackupPath
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.FileDownloadTask
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.OnProgressListener
import com.google.firebase.storage.StorageException
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.UploadTask
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses can override syncDataImpl or transformRemoteData. With the default transform, the
 * merged text always equals the remote text, so this class on its own never uploads anything.
 */
open class FileSyncUserDataWorker : SyncBase() {
    /**
     * Reassigned each time a download starts, so it holds only the latest task; uploadTask works
     * the same way for uploads.
     */
    private var downloadTask: FileDownloadTask? = null
    private var uploadTask: UploadTask? = null

    override suspend fun sync(force: Boolean): SyncResult {
        return syncDataImpl(force)
    }

    private suspend fun reportProgress(progress: Int) {

    }

    open suspend fun syncDataImpl(force: Boolean): SyncResult {
        val firebaseGeneration = fetchFirebaseGeneration()
        reportProgress(10)
        val remoteData: String
        try {
            // Example: if the remote generation is "7" and LoginSp holds "7", the cached file is
            // read. If LoginSp holds "6" and force is false, the sync stops with a conflict. If
            // force is true, the file is downloaded again.
            remoteData = if (firebaseGeneration.isNotEmpty() && LoginSp.getLastUserDataGeneration() == firebaseGeneration) {
                getRemoteDataFromLocalCache()
            } else if (firebaseGeneration.isNotEmpty() && !force) {
                // Raised inside the try so the catch below turns it into a failure result. Because
                // it is a SyncMessageException, that catch leaves the stored sync status
                // unchanged.
                throw SyncMessageException("data version conflict")
            } else {
                // Also reached when the generation is empty, which happens when the metadata
                // lookup failed or gave no generation. The download then settles whether the
                // remote file exists.
                fetchFirebaseBackup(firebaseGeneration)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SyncLogger.instance.logDebug("get remote data exception")
            // Only unexpected errors change the stored status; a version conflict does not.
            if (e !is SyncMessageException) {
                LoginSp.setSyncStatus(SyncStatus(3))
            }
            return SyncResult.factory.failure(e.message)
        }
        reportProgress(60)

        // Null here stands for an exception thrown by transformRemoteData. It is kept apart from a
        // valid empty result, which is handled below.
        val mergedData = withContext(Dispatchers.IO) {
            try {
                transformRemoteData(remoteData)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        if (mergedData == null) {
            LoginSp.setSyncStatus(SyncStatus(3))
            return SyncResult.factory.failure("merge data error")
        }

        reportProgress(65)

        // Empty merged text counts as success with nothing to upload. With the default transform,
        // this is the case where no remote file exists yet.
        return if (mergedData.isEmpty()) {
            SyncLogger.instance.logInfo("merged data is empty")
            val syncStatus = SyncStatus(2)
            LoginSp.setSyncStatus(syncStatus)
            LoginSp.setLastSyncTime(syncStatus.time)
            SyncResult.factory.success()
        } else if (mergedData != remoteData) {
            pushBackupToFirebase(mergedData)
        } else {
            SyncLogger.instance.logInfo("merged data == remote data")
            reportProgress(100)
            val syncStatus = SyncStatus(2)
            LoginSp.setSyncStatus(syncStatus)
            LoginSp.setLastSyncTime(syncStatus.time)
            SyncResult.factory.success()
        }
    }

    open fun transformRemoteData(remoteData: String): String {
        // default do nothing
        return remoteData
    }

    /**
     * resultGeneration is the generation read before the download began. It is stored on success,
     * so the next sync with an unchanged remote object reads the cache instead.
     */
    private suspend fun fetchFirebaseBackup(resultGeneration: String): String {
        return suspendCoroutine { cont ->
            try {
                val storageRef = FirebaseStorage.getInstance().reference.child(getRemoteBackupPath())
                val localFile = getRemoteBackupFile(context)
                downloadTask = storageRef.getFile(localFile)
                downloadTask?.addOnProgressListener(object : OnProgressListener<FileDownloadTask.TaskSnapshot> {
                    override fun onProgress(snapshot: FileDownloadTask.TaskSnapshot) {
                        // The download maps to the 10–60 range. For example, half the bytes gives
                        // 0.5 × 50 = 25, plus 10, reporting 35.
                        val progress = snapshot.bytesTransferred / (snapshot.totalByteCount * 1f)
                        GlobalScope.launch {
                            reportProgress((50 * progress).toInt() + 10)
                        }
                        SyncLogger.instance.logInfo("getFirebaseBackup progress: $progress")
                    }
                })?.addOnSuccessListener(object : OnSuccessListener<FileDownloadTask.TaskSnapshot> {
                    override fun onSuccess(snapshot: FileDownloadTask.TaskSnapshot?) {
                        // The download has already written the remote content into localFile. That
                        // same file is the cache read by getRemoteDataFromLocalCache.
                        val result = localFile.readText()
                        LoginSp.setLastUserDataGeneration(resultGeneration)
                        SyncLogger.instance.logInfo("getFirebaseBackup success")
                        cont.resume(result)
                    }
                })?.addOnFailureListener(object : OnFailureListener {
                    override fun onFailure(exception: Exception) {
                        SyncLogger.instance.logDebug("getFirebaseBackup error: ${exception.message}")
                        // A missing object resolves as an empty string rather than an error, so
                        // the sync can continue and treat this as the first upload.
                        if (exception is StorageException && exception.errorCode == StorageException.ERROR_OBJECT_NOT_FOUND) { // firebase没有远端数据表示第一次上传数据
                            cont.resume("")
                        } else {
                            cont.resumeWithException(SyncException("getFirebaseBackup error"))
                        }
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
                cont.resumeWithException(SyncException("getFirebaseBackup error"))
            }
        }
    }

    /**
     * Never fails. A failed metadata request, or one with no generation, resolves to an empty
     * string.
     */
    private suspend fun fetchFirebaseGeneration(): String {
        return suspendCoroutine { cont ->
            val userDataRef = FirebaseStorage.getInstance().reference.child(getRemoteBackupPath())
            userDataRef.metadata.addOnCompleteListener(object :
                OnCompleteListener<StorageMetadata> {
                override fun onComplete(task: Task<StorageMetadata>) {
                    var generation = ""
                    if (task.isSuccessful) {
                        generation = task.result?.generation ?: ""
                    }
                    SyncLogger.instance.logInfo("getFirebaseGeneration: $generation")
                    cont.resume(generation)
                }
            })
        }
    }

    private suspend fun getRemoteDataFromLocalCache(): String {
        // Resumed before returning from the block. The file read therefore runs on the caller's
        // dispatcher, not in a callback.
        return suspendCoroutine { cont ->
            try {
                val localFile = getRemoteBackupFile(context)
                val result = localFile.readText()
                SyncLogger.instance.logInfo("getRemoteDataFromLocalCache")
                cont.resume(result)
            } catch (e: Exception) {
                e.printStackTrace()
                SyncLogger.instance.logDebug("getRemoteDataFromLocalCache error")
                cont.resumeWithException(SyncException("getRemoteDataFromLocalCache error"))
            }
        }
    }

    /**
     * Every outcome, including exceptions thrown while setting up the upload, resolves as a
     * SyncResult instead of throwing. Each outcome also updates the stored sync status.
     */
    private suspend fun pushBackupToFirebase(mergedData: String): SyncResult {
        return suspendCoroutine { cont ->
            try {
                val mergedBackupFile = getMergedBackupFile(context)
                // The merged text is written to its own file first, because putFile uploads from a
                // file Uri rather than from a string.
                mergedBackupFile.writeText(mergedData)
                val storageRef = FirebaseStorage.getInstance().reference.child(getRemoteBackupPath())
                val uri = Uri.fromFile(mergedBackupFile)
                uploadTask = storageRef.putFile(uri)
                uploadTask?.addOnProgressListener(object : OnProgressListener<UploadTask.TaskSnapshot> {
                    override fun onProgress(snapshot: UploadTask.TaskSnapshot) {
                        val progress = snapshot.bytesTransferred / (snapshot.totalByteCount * 1f)
                        GlobalScope.launch {
                            // The upload maps to the 65–100 range. For example, 0.5 × 35 = 17.5,
                            // which truncates to 17, plus 65, reporting 82.
                            reportProgress((35 * progress).toInt() + 65)
                        }
                        SyncLogger.instance.logInfo("pushBackupToFirebase progress: $progress")
                    }
                })?.addOnSuccessListener(object : OnSuccessListener<UploadTask.TaskSnapshot> {
                    override fun onSuccess(snapshot: UploadTask.TaskSnapshot?) {
                        GlobalScope.launch {
                            reportProgress(100)
                        }
                        try {
                            val localBackupFile = getRemoteBackupFile(context)
                            // Overwrites the cached remote copy with what was just uploaded. This
                            // keeps the cache consistent with the new generation stored next.
                            mergedBackupFile.copyTo(localBackupFile, true)
                            val newGeneration = snapshot?.metadata?.generation ?: ""
                            LoginSp.setLastUserDataGeneration(newGeneration)
                            SyncLogger.instance.logInfo("pushBackupToFirebase success: newGeneration is $newGeneration")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            SyncLogger.instance.logInfo("pushBackupToFirebase success but copy error")
                        }
                        val syncStatus = SyncStatus(2)
                        LoginSp.setSyncStatus(syncStatus)
                        LoginSp.setLastSyncTime(syncStatus.time)
                        cont.resume(SyncResult.factory.success())
                    }
                })?.addOnFailureListener(object : OnFailureListener {
                    override fun onFailure(exception: Exception) {
                        SyncLogger.instance.logDebug("pushBackupToFirebase error: ${exception.message}")
                        LoginSp.setSyncStatus(SyncStatus(3))
                        cont.resume(SyncResult.factory.failure(exception.message))
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
                LoginSp.setSyncStatus(SyncStatus(3))
                cont.resume(SyncResult.factory.failure(e.message))
            }
        }
    }

}
