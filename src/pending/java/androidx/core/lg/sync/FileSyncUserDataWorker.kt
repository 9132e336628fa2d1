/*
 * Synchronizes one user-data backup file in Firebase Storage with local data. It reads the remote
 * object's generation, then takes the remote text from a local cached copy, from a fresh download,
 * or fails with a conflict. It passes that text to mergeData and uploads the result only when it
 * differs from the remote text. Each Firebase task callback is bridged with suspendCoroutine, so
 * syncDataImpl reads as a straight sequence of awaits. The stored generation and the cached local
 * file are shared state: a successful download or upload rewrites both, and the next run compares
 * generations to decide whether the cache can replace a download.
 */
package androidx.core.lg.sync

import android.net.Uri
import androidx.core.backup.FirebaseHelper
import androidx.core.backup.SyncStatusRepository
import com.google.firebase.storage.FileDownloadTask
import com.google.firebase.storage.StorageException
import com.google.firebase.storage.UploadTask
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.r0
import kotlinx.coroutines.withContext

/**
 * Subclasses supply the merge in mergeData and may override syncDataImpl; progress advances in
 * bands: 10 after the generation read, 10–60 while downloading, 65 after the merge, and 65–100
 * while uploading.
 */
open class FileSyncUserDataWorker : BaseSyncUserDataWorker() {

    /**
     * Holds the task from the latest getFirebaseBackup call.
     */
    private var downloadTask: FileDownloadTask? = null
    /**
     * Holds the task from the latest pushBackupToFirebase call.
     */
    private var uploadTask: UploadTask? = null

    override suspend fun syncData(isCheckGeneration: Boolean): SyncResult {
        return syncDataImpl(isCheckGeneration)
    }

    /*
     * isCheckGeneration 为 true 时，远端版本与本地版本不一致则下载远端数据，否则按冲突处理
     */
    open suspend fun syncDataImpl(isCheckGeneration: Boolean): SyncResult {
        // Empty when the metadata request fails or returns no generation, which is how a missing
        // remote object shows up here.
        val firebaseG = getFirebaseGeneration()
        updateProgress(10)

        //确定本地数据和远端版本
        val remoteData: String
        try {
            // Example: with remote "123" and local "123" the cache is read; with remote "" a
            // download runs; with remote "124", local "123" and isCheckGeneration false the result
            // is a conflict.
            remoteData = if (firebaseG.isNotEmpty() && SyncStatusRepository.localGeneration() == firebaseG) {
                getRemoteDataFromLocalCache()
            } else if (firebaseG.isEmpty() || isCheckGeneration) {
                getFirebaseBackup(firebaseG)
            } else {
                throw SyncConflictException("data version conflict")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SyncLogger.logger.error("get remote data exception")
            // 如果是冲突，则不更新用户同步状态
            if (e is SyncConflictException) {
            }else{
                SyncStatusRepository.updateStatus(SyncStatus(3))
            }
            return SyncResult.failure(e.message)
        }
        updateProgress(60)

        // Any exception thrown by mergeData is turned into null, which the check below reports as
        // a merge error.
        val mergeData: String? = withContext(r0.b()) {
            try {
                mergeData(remoteData)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        if (mergeData == null) {
            SyncStatusRepository.updateStatus(SyncStatus(3))
            return SyncResult.failure("merge data error")
        }

        updateProgress(65)

        // An empty merge counts as success without an upload, and the status's own time is saved
        // as the last sync time.
        if (mergeData.isEmpty()) {
            SyncLogger.logger.info("merged data is empty")
            val syncStatus = SyncStatus(2)
            SyncStatusRepository.updateStatus(syncStatus)
            SyncStatusRepository.saveLastSyncTime(syncStatus.time)
            return SyncResult.success()
        }

        // This is a content comparison, so identical text never triggers an upload; for example,
        // remote "" merged to "x" is pushed.
        if (mergeData != remoteData) {
            return pushBackupToFirebase(mergeData)
        } else {
            SyncLogger.logger.info("merged data == remote data")
            updateProgress(100)
            val syncStatus = SyncStatus(2)
            SyncStatusRepository.updateStatus(syncStatus)
            SyncStatusRepository.saveLastSyncTime(syncStatus.time)
            return SyncResult.success()
        }
    }


    /*
     * 下载远端备份
     */
    private suspend fun getFirebaseBackup(currentG: String): String = suspendCoroutine { emitter ->
        try {
            val firebaseBackupRef = FirebaseHelper.storage().child(FirebaseHelper.backupPath())
            val localFile = FirebaseHelper.localFile(context)
            downloadTask = firebaseBackupRef.getFile(localFile)
            downloadTask?.let { task ->
                task.addOnProgressListener { snapshot ->
                    val progress = snapshot.bytesTransferred.div(snapshot.totalByteCount * 1.0f)
                    GlobalScope.launch {
                        updateProgress((progress * 50).toInt() + 10)
                    }
                    SyncLogger.logger.info("getFirebaseBackup progress: $progress")
                }
                task.addOnSuccessListener {
                    val data = localFile.readText()
                    // Saves the generation read before the download, so the next run with an
                    // unchanged remote reads the cache instead of downloading.
                    SyncStatusRepository.saveGeneration(currentG)
                    SyncLogger.logger.info("getFirebaseBackup success")
                    emitter.resume(data)
                }
                task.addOnFailureListener {
                    SyncLogger.logger.error("getFirebaseBackup error: ${it.message}")
                    // A missing remote object yields "" rather than an error, so a first sync
                    // proceeds to merge against empty data.
                    if (it is StorageException && it.errorCode == StorageException.ERROR_OBJECT_NOT_FOUND) {
                        // 如果 数据文件不存在，则返回空
                        emitter.resume("")
                    } else {
                        emitter.resumeWithException(SyncException("getFirebaseBackup error"))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.resumeWithException(SyncException("getFirebaseBackup error"))
        }
    }

    /*
     * 获取远端版本
     */
    private suspend fun getFirebaseGeneration(): String = suspendCoroutine { emitter ->
        FirebaseHelper.storage().child(FirebaseHelper.backupPath()).metadata.addOnCompleteListener {
            val generation = if (it.isSuccessful) {
                it.result?.generation ?: ""
            } else {
                ""
            }
            SyncLogger.logger.info("getFirebaseGeneration: $generation")
            emitter.resume(generation)
        }
    }

    /*
     * 从本地缓存读取远端数据
     */
    private suspend fun getRemoteDataFromLocalCache(): String = suspendCoroutine { emitter ->
        try {
            // Reads the cache synchronously; a read error becomes a SyncException, which
            // syncDataImpl's catch turns into a failure.
            val localFile = FirebaseHelper.localFile(context)
            val data = localFile.readText()
            SyncLogger.logger.info("getRemoteDataFromLocalCache")
            emitter.resume(data)
        } catch (e: Exception) {
            e.printStackTrace()
            SyncLogger.logger.error("getRemoteDataFromLocalCache error")
            emitter.resumeWithException(SyncException("getRemoteDataFromLocalCache error"))
        }
    }

    /*
     * 数据合并
     * 参数中为远端数据，子类在该方法中拿到本地数据
     * 根据业务合并数据
     * 返回合并后的数据
     */
    open fun mergeData(remoteData: String): String? {
        return remoteData
    }

    /*
     * 数据推送 - 在获取到合并后数据后，将合并后的数据推送至远端
     * data：合并后的数据
     */
    private suspend fun pushBackupToFirebase(data: String) = suspendCoroutine<SyncResult> { emitter ->
        try {
            // The merged text is written to the upload file first because putFile sends a file
            // URI, not a string.
            val file = FirebaseHelper.uploadFile(context)
            file.writeText(data)
            val firebaseBackupRef = FirebaseHelper.storage()
                .child(FirebaseHelper.backupPath())
            uploadTask = firebaseBackupRef.putFile(Uri.fromFile(file))
            uploadTask?.let { task ->
                task.addOnProgressListener {
                    val progress = it.bytesTransferred.div(it.totalByteCount * 1.0f)
                    GlobalScope.launch {
                        // At 0.5 the reported progress is (0.5*35).toInt()+65 = 82, within the
                        // 65–100 band.
                        updateProgress((progress * 35).toInt() + 65)
                    }
                    SyncLogger.logger.info("pushBackupToFirebase progress: $progress")
                }
                task.addOnSuccessListener {
                    GlobalScope.launch {
                        updateProgress(100)
                    }
                    try {
                        // Copying the uploaded file over the cache keeps the cache matched to the
                        // new generation; errors here are only logged and the sync still succeeds.
                        FirebaseHelper.localFile(context).let { localFile ->
                            file.copyTo(localFile, true)
                        }
                        val newMetadata = it.metadata
                        // Saves "" when the upload reports no metadata.
                        val newGeneration = newMetadata?.generation ?: ""
                        SyncStatusRepository.saveGeneration(newGeneration)
                        SyncLogger.logger.info("pushBackupToFirebase success: newGeneration is $newGeneration")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        SyncLogger.logger.info("pushBackupToFirebase success but copy error")
                    }
                    val syncStatus = SyncStatus(2)
                    SyncStatusRepository.updateStatus(syncStatus)
                    SyncStatusRepository.saveLastSyncTime(syncStatus.time)
                    emitter.resume(SyncResult.success())
                }
                task.addOnFailureListener {
                    SyncLogger.logger.error("pushBackupToFirebase error: ${it.message}")
                    // An upload failure resolves with a failure result instead of throwing, so
                    // syncDataImpl returns it directly.
                    SyncStatusRepository.updateStatus(SyncStatus(3))
                    emitter.resume(SyncResult.failure(it.message))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SyncStatusRepository.updateStatus(SyncStatus(3))
            emitter.resume(SyncResult.failure(e.message))
        }
    }

    // 更新同步进度，此处为空实现
    private suspend fun updateProgress(progress: Int) {
    }
}
