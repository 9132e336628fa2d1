/*
 * Checks whether the locally stored TTS audio files and an optional base data archive still match
 * the server, by sending path-to-hash pairs and removing whatever the server reports back.
 * doVerify checks the network, any running job and a per gender and language interval kept in
 * AudioVerifyPrefs. It then builds the pair list and posts it in batches through buildPathListJson
 * and postVerifyRequest, collecting the paths that come back. deleteDirtyFile maps each returned
 * path to a local file by its last segment, deletes it with its md5 file from DownloadManager, and
 * queues a new download. The single verifyJob on an IO scope keeps runs from overlapping.
 */
package audio.verify

import android.accounts.NetworkErrorException
import android.content.Context
import android.util.Log
import app.audio.TtsConfig
import common.AppContext
import common.NetworkUtil
import app.download.DownloadManager
import downloader.AudioDownloader
import app.feedback.Md5Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import app.logging.AdLogger
import org.json.JSONArray
import org.json.JSONObject
import pi.f_2
import resource.AudioFileStore
import resource.AudioVerifyPrefs
import resource.Log2
import sound.NameTipList
import wh.k_2
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

object AudioVerifyHelper {

    /**
     * Never cancelled here; all hashing and HTTP work runs on the IO dispatcher, off the caller's
     * thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Holds the last launched run so that doVerify can refuse to start a second one while it is
     * active.
     */
    private var verifyJob: Job? = null

    /**
     * 验证音频文件md5
     */
    fun doVerify(
        context: Context,
        audioNameList: List<String>,
        isMale: Boolean,
        baseDataFileName: String,
        force: Boolean
    ) {
        // Returns without recording anything, so the next call tries again.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return
        }
        // Calls made while a run is active are dropped, including calls with force set.
        if (verifyJob != null && verifyJob!!.isActive) {
            return
        }
        verifyJob = scope.launch {
            //当前的校验周期
            var frequencyTime = VerifyFrequency.getFrequency(context)
            if (TtsConfig.debugMode) {
                // Debug builds check every 120000 ms, which is two minutes.
                frequencyTime = 1000 * 120L
            }
            // A frequency of 0 turns verification off completely, even when force is true.
            if (frequencyTime == 0L) {
                return@launch
            }

            //获取请求参数
            val language = TtsConfig.languageTag
            val gender = if (isMale) "man" else "woman"
            // The timestamp is stored per gender and language, so each voice and language pair has
            // its own timer.
            val lastVerifyTime = AudioVerifyPrefs.getLastVerifyTime(context, gender, language)
            val currentTimeMillis = System.currentTimeMillis()
            //没有到达获取校验信息的频率
            if (!force && currentTimeMillis - lastVerifyTime <= frequencyTime) {
                "doVerify: don't fit verify frequencyTime = $frequencyTime"
                return@launch
            }

            Log2.logEvent("audio_verify_check", language + " " + gender)
            val verifyList = ArrayList<Pair<String, String>>()

            //构建验证参数 md5
            k_2.s(audioNameList).forEach { audioName ->
                val audioFile = AudioFileStore.getAudioFile(context, audioName, isMale)
                // A missing file reports length 0, so only files that exist and are not empty are
                // hashed and sent.
                if (audioFile.length() > 0) {
                    val localFileMd5 = Md5Utils.getFileMd5(audioFile)
                    // The server echoes this path back, and deleteDirtyFile uses only its last
                    // segment, so audioName must be the same name AudioFileStore resolves.
                    val audioPath = "/" + TtsConfig.getVoiceIdPath(isMale) + gender + "/" + language + "/" + audioName
                    verifyList.add(Pair(audioPath, f_2.g0(localFileMd5, 16)))
                }
            }

            //baseFileName
            var baseDataFile: File? = null
            if (baseDataFileName.isNotEmpty()) {
                // The file is resolved even when the archive is not marked ok, so deleteDirtyFile
                // can still match it by name.
                baseDataFile = AudioFileStore.getBaseDataFile(AppContext.get(), baseDataFileName, isMale)
                if (AudioVerifyPrefs.isAudioBaseZipOk(context, isMale)) {
                    // The hash is taken of the file that getMd5File returns for the archive, not
                    // of the archive itself.
                    val md5 = Md5Utils.getFileMd5(DownloadManager.getInstance().getMd5File(baseDataFile))
                    val dataPath = "/${context.packageName}/${gender}/${language}/${baseDataFile.name}"
                    // When no hash is available, the literal text "null" is sent as the value.
                    verifyList.add(Pair(dataPath, md5?.let { f_2.g0(it, 16) } ?: "null"))
                    "doVerify: add baseDataFile: $baseDataFile, $md5"
                } else {
                    "doVerify: baseDataFile is not exist: $baseDataFile"
                }
            }
            // With nothing to send, no request is made and the last verify time stays unchanged.
            if (verifyList.isEmpty()) {
                return@launch
            }

            // 每批最多处理150个资源
            val batchSize = 150
            // Example: 400 entries become batches of 150, 150 and 100, which is three batches.
            val batches = verifyList.chunked(batchSize)
            "doVerify: 当前需要校验资源${verifyList.size}个，分${batches.size}批处理"
            Log2.logEvent("audio_verify_start", verifyList.toString())
            var successVerify = false
            // Up to three batch requests run at once, and toList waits for all of them; the lists
            // arrive in completion order, not batch order.
            val dirtyPathList: List<List<String>> = batches.asFlow()
                .flatMapMerge(3) { pathBatch ->
                    flow {
                        "doVerify: 处理 ${pathBatch.size} 个资源"
                        // useTestServer chooses between two endpoints; both take the same body and
                        // give the same response format.
                        val urlString: String = if (TtsConfig.useTestServer) "https://ttsverify.example/tts/test/md5verify"
                        else "https://ttsverify.example/tts/release/md5verify"
                        val dirtyFilePartList = ArrayList<String>()
                        // JSON格式
                        val body = buildPathListJson(pathBatch)
                        val fetchInfo = postVerifyRequest(context, urlString, body)
                        Log.w("Audio_Verify", "fetchInfo: $fetchInfo")
                        // A failed or empty response leaves this batch's list empty, so that batch
                        // causes no deletions.
                        if (null != fetchInfo && fetchInfo.isNotEmpty()) {
                            try {
                                val res = JSONObject(fetchInfo)
                                val code = res.optInt("code")
                                if (code == 200) {
                                    // A single batch answering 200 marks the whole run successful,
                                    // which stamps the verify time even if other batches failed.
                                    successVerify = true
                                    val audioVerifyData = res.optString("data")
                                    if (audioVerifyData.isNotEmpty()) {
                                        val mResults = JSONArray(audioVerifyData)
                                        val count = mResults.length()
                                        for (i in 0 until count) {
                                            val jsonObject = mResults.getJSONObject(i)
                                            // 每项只取第一个键作为路径
                                            val path = jsonObject.keys().next()
                                            dirtyFilePartList.add(path)
                                        }
                                    }
                                } else {
                                    AdLogger.getInstance().logException(context, NetworkErrorException("verify json code error [$code]"))
                                }
                            } catch (e: Exception) {
                                Log.e("Audio_Verify", "parse error $e")
                                AdLogger.getInstance().logException(context, NetworkErrorException("verify parse error", e))
                            }
                        }
                        // Every batch emits exactly one list, even after errors, so toList always
                        // completes.
                        emit(dirtyFilePartList)
                    }
                }
                .toList()

            val errorPathList = dirtyPathList.flatten()
            if (successVerify) {
                // Stores the time captured before the requests, not the time they finished.
                AudioVerifyPrefs.setLastVerifyTime(context, currentTimeMillis, gender, language)
            }
            // Paths are only filled on a code 200, so when nothing succeeded the list is empty and
            // deleteDirtyFile returns at once.
            deleteDirtyFile(context, errorPathList, isMale, baseDataFile)
        }
    }

    /**
     * Example: [("/v/man/en/a", "h")] becomes {"pathlist":[{"/v/man/en/a":"h"}]}, with one
     * single-key object per pair, in list order.
     */
    private fun buildPathListJson(list: List<Pair<String, String>>): String {
        val jsonObj = JSONObject()
        val pathList = JSONArray()
        list.forEachIndexed { index, pair ->
            val pathItem = JSONObject()
            pathItem.put(pair.first, pair.second)
            pathList.put(index, pathItem)
        }
        jsonObj.put("pathlist", pathList)
        return jsonObj.toString()
    }

    /**
     * Returns the response body only on HTTP 200; otherwise it returns null. Non-200 codes and
     * exceptions are reported to AdLogger, and Errors are only logged.
     */
    private fun postVerifyRequest(context: Context, urlString: String, body: String): String? {
        var outputStream: OutputStream? = null
        var inStream: InputStream? = null
        var reader: BufferedReader? = null
        var conn: HttpURLConnection? = null
        var result: String? = null
        try {
            // 创建远程url连接对象
            val url = URL(urlString)
            // 通过远程url连接对象打开一个连接，强转成httpURLConnection类
            conn = url.openConnection() as HttpURLConnection
            // 获取http请求流
            conn.doOutput = true
            // 发送POST请求必须设置如下两行
            conn.doInput = true
            // 设置超时时间
            conn.connectTimeout = 20 * 1000
            // 设置读取超时时间
            conn.readTimeout = 30 * 1000
            conn.requestMethod = "POST"
            conn.setRequestProperty("Content-Type", "application/json")
            conn.setRequestProperty("Charset", "utf-8")
            // Getting the output stream opens the connection, and the body must be written before
            // responseCode sends the request and reads the status.
            outputStream = conn.outputStream
            // 设置请求体
            outputStream.write(body.toByteArray(Charsets.UTF_8))
            // 调用HttpURLConnection对象的getResponseCode()方法来获取服务器的响应码
            val responseCode = conn.responseCode
            if (HttpURLConnection.HTTP_OK == responseCode) {
                // 获得输入流
                inStream = conn.inputStream
                // 对输入流对象进行包装
                reader = BufferedReader(InputStreamReader(inStream))
                // Reads the whole body into one string using InputStreamReader's default charset.
                result = reader.readText()
            } else {
                AdLogger.getInstance().logException(context, NetworkErrorException("verify server code error [$responseCode]"))
            }
        } catch (e: Exception) {
            Log.e("Audio_Verify", "fetch error $e")
            AdLogger.getInstance().logException(context, NetworkErrorException("verify fetch error", e))
            try {
                reader?.close()
            } catch (closeError: IOException) {
                closeError.printStackTrace()
            }
            e.printStackTrace()
        } catch (error: Error) {
            Log.e("Audio_Verify", "fetch error $error")
            try {
                reader?.close()
            } catch (closeError: IOException) {
                closeError.printStackTrace()
            }
            error.printStackTrace()
        } finally {
            //关闭各种流
            try {
                outputStream?.flush()
                outputStream?.close()
                inStream?.close()
                conn?.disconnect()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // The reader is closed in its own try, so it still closes when an earlier close in the
            // block above throws.
            try {
                reader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * Runs after every verification. An empty list returns before any logging event.
     */
    private fun deleteDirtyFile(context: Context, paths: List<String>, isMale: Boolean, baseDataFile: File?) {
        Log.e("Audio_Verify", "deleteDirtyFile: $paths")
        if (paths.isEmpty()) {
            return
        }
        val errorMap = ArrayList<String>()
        try {
            paths.forEach {
                val split = it.split("/")
                if (split.isNotEmpty()) {
                    // Example: "/v/man/en/abc.mp3" gives "abc.mp3"; the directory part of the path
                    // is ignored.
                    val fileName = split[split.size - 1]
                    if (null != baseDataFile && fileName == baseDataFile.name) {
                        baseDataFile.delete()
                        val md5SumFile = DownloadManager.getInstance().getMd5File(baseDataFile)
                        // A non-empty md5 file means the archive was recorded as complete. Both
                        // are removed and the ok flag is cleared, so the archive counts as missing
                        // until it is fetched again.
                        if (md5SumFile.length() > 0) {
                            md5SumFile.delete()
                            AudioVerifyPrefs.setAudioBaseZipNotOk(context, isMale)
                            Log.e("Audio_Verify", "deleteDirtyFile: setAudioBaseZipNotOk")
                            AdLogger.getInstance().logException(context, VerifyError("setAudioBaseZipNotOk [md5 not same]: $baseDataFile"))
                        } else {
                            md5SumFile.delete()
                            Log.e("Audio_Verify", "deleteDirtyFile: $baseDataFile not exist")
                            AdLogger.getInstance().logException(context, VerifyError("ForceUpdateBaseZip: $baseDataFile"))
                            // With no usable md5 file, the archive is fetched again at once
                            // through downloadFile, with the last flag set to true.
                            AudioDownloader.downloadFile(f_2.O(fileName, ".zip"), null, isMale, true)
                        }
                    } else {
                        // Each audio file and its md5 file are deleted now, and the name is kept
                        // for one combined download below.
                        errorMap.add(fileName)
                        val audioFile = AudioFileStore.getAudioFile(context, fileName, isMale)
                        val md5SumFile = DownloadManager.getInstance().getMd5File(audioFile)
                        audioFile.delete()
                        md5SumFile.delete()
                    }
                }
            }
        } catch (e: Exception) {
            // An exception ends the loop early, but the names collected so far are still
            // downloaded again.
            e.printStackTrace()
        }

        if (errorMap.isNotEmpty()) {
            Log2.log("try to download error resource again")
            val currentTimeMillis = System.currentTimeMillis()
            // All removed audio names go into one NameTipList stamped with the current time, with
            // an empty second list.
            AudioDownloader.downloadList(
                NameTipList(currentTimeMillis, k_2.I(errorMap), ArrayList(), isMale)
            )
        }
        Log2.logEvent("audio_verify_delete", paths.toString())
        // Every non-empty list is reported to AdLogger as a VerifyError together with the logged
        // event.
        AdLogger.getInstance().logException(context, VerifyError("audio_verify_delete: $paths"))
    }
}
