/*
 * Checks cached audio files against MD5 records held by a server and fetches again any file the
 * server reports as bad. doVerify runs on an IO coroutine and stops early when there is no
 * network, when a check is already running, or when the stored interval for this gender and
 * language has not yet passed. It then hashes each non-empty cached file and posts the results in
 * batches through buildPathListJson and postRequest. The paths returned as bad go to
 * deleteDirtyFile, which deletes the files and schedules an AudioVerifyTask to download them
 * again.
 */
package com.zj.lib.audio.verify

import android.accounts.NetworkErrorException
import android.content.Context
import android.util.Log
import com.zaldadex.workout.commonutils.net.NetworkUtils
import com.zaldadex.workout.downloader.SingleDownloader
import com.zaldadex.workout.downloader.utils.FileMd5
import com.zj.lib.audio.AudioConfig
import com.zj.lib.audio.scheduler.AudioTaskScheduler
import com.zj.lib.audio.task.AudioVerifyTask
import com.zj.lib.audio.utils.AudioCache
import com.zj.lib.audio.utils.AudioFrequencyStore
import com.zj.lib.audio.utils.AudioLogger
import com.obrobex.baseadlib.log.ErrorReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object AudioVerifyHelper {

    /**
     * Runs on the IO dispatcher, so file hashing and the blocking HTTP calls in doVerify stay off
     * the caller's thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Holds the latest launched check so that doVerify can tell whether one is still running.
     */
    private var verifyJob: Job? = null

    /**
     * 删除脏文件
     */
    private fun deleteDirtyFile(context: Context, pathList: List<String>, isAudioMan: Boolean) {
        Log.e("Audio_Verify", "deleteDirtyFile: $pathList")
        if (pathList.isEmpty()) {
            return
        }
        val needDownload = mutableListOf<String>()
        for (path in pathList) {
            // Only the last "/" segment is kept as the file name, so "/pfx/man/en/a.mp3" becomes
            // "a.mp3", the name AudioCache and the rescheduled task work with.
            val nameList = path.split("/")
            if (nameList.isEmpty()) {
                continue
            }
            val name = nameList[nameList.size - 1]
            needDownload += name
            val file: File = AudioCache.getFile(context, name, isAudioMan)
            // The downloader's temp file for the same target is deleted along with the cached
            // file.
            val tempFile = SingleDownloader.getInstance().getTempFile(file)
            try {
                file.delete()
                tempFile.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (needDownload.isNotEmpty()) {
            AudioLogger.log("try to download error resource again")
            // A single task carries every bad name, with the current time as its first argument
            // and an empty list as its third.
            AudioTaskScheduler.schedule(AudioVerifyTask(System.currentTimeMillis(), needDownload.toList(), arrayListOf(), isAudioMan))
        }
        // This line is reached only with a non-empty list, because of the early return above, so
        // each report names at least one path.
        AudioLogger.error("audio_delete", pathList.toString())
        ErrorReporter.getInstance().report(context, VerifyError("audio_delete: $pathList"))
    }

    /**
     * 构建请求的资源列表json
     */
    private fun buildPathListJson(pathList: List<Pair<String, String>>): String {
        // Each pair becomes its own one-key object. For example, [("/p/man/en/a.mp3", "h1")] gives
        // {"pathlist":[{"/p/man/en/a.mp3":"h1"}]}.
        val jsonObject = JSONObject()
        val jsonArray = JSONArray()
        for ((index, item) in pathList.withIndex()) {
            val jsonItem = JSONObject()
            jsonItem.put(item.first, item.second)
            jsonArray.put(index, jsonItem)
        }
        jsonObject.put("pathlist", jsonArray)
        return jsonObject.toString()
    }

    /**
     * post请求
     */
    private fun postRequest(url: String, entityString: String): String? {
        // The connection and streams are declared outside the try block, so the finally block can
        // close whatever was opened, however the method exits.
        var conn: HttpURLConnection? = null
        var outputStream: OutputStream? = null
        var inputStream: InputStream? = null
        var br: BufferedReader? = null
        try {
            val mURL = URL(url)
            conn = mURL.openConnection() as HttpURLConnection
            conn.doOutput = true
            conn.doInput = true
            conn.connectTimeout = 20000
            conn.readTimeout = 30000
            conn.requestMethod = "POST"
            conn.setRequestProperty("Content-Type", "application/json")
            conn.setRequestProperty("Charset", "utf-8")
            outputStream = conn.outputStream
            outputStream.write(entityString.toByteArray())
            // Only an HTTP 200 body is read. Any other status, and any Exception or Error caught
            // below, gives null, which doVerify treats as an empty result for that batch.
            if (HttpURLConnection.HTTP_OK == conn.responseCode) {
                inputStream = conn.inputStream
                inputStream.let {
                    br = BufferedReader(InputStreamReader(inputStream))
                    // Returning from inside the try block still runs the finally block, which
                    // closes the streams and disconnects after readText has read the whole body.
                    return br?.readText()
                }
            }
            return null
        } catch (e: Exception) {
            Log.e("Audio_Verify", "fetch error $e")
            try {
                br?.close()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
            e.printStackTrace()
        } catch (e: Error) {
            Log.e("Audio_Verify", "fetch error $e")
            try {
                br?.close()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
            e.printStackTrace()
        } finally {
            try {
                outputStream?.flush()
                outputStream?.close()
                inputStream?.close()
                conn?.disconnect()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                br?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * 开始校验
     *
     * @param audioNameList 需要校验的资源
     * @param skipFrequency 是否忽略校验频率
     */
    fun doVerify(context: Context, audioNameList: List<String>, isAudioMan: Boolean, skipFrequency: Boolean) {
        //无网络，不作后续任何验证动作
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return
        }
        //检测是否正在进行校验
        if (verifyJob?.isActive == true) {
            return
        }
        verifyJob = coroutineScope.launch {
            //获取校验频率
            var frequencyTime: Long = AudioVerifyConfig.getFrequencyInterval(context)
            if (AudioConfig.isDebug()) {
                //调試时修改频率
                frequencyTime = 2 * 60 * 1000L
            }
            //频率为0，不验证
            if (frequencyTime == 0L) {
                return@launch
            }
            //获取语言
            val language = AudioConfig.resourceConfig.getLanguage()
            //获取性别
            val gender = if (isAudioMan) {
                "man"
            } else {
                "woman"
            }
            //上次校验时间
            val lastTime = AudioFrequencyStore.getLastTime(context, gender, language)
            val curTime = System.currentTimeMillis()
            //未到频率时间
            if (!skipFrequency && (curTime - lastTime) <= frequencyTime) {
                return@launch
            }
            //键值对信息
            val pathList = mutableListOf<Pair<String, String>>()
            //遍历校验各资源
            audioNameList.distinct().forEach { name ->
                val file: File = AudioCache.getFile(context, name, isAudioMan)
                // A missing file reports a length of 0, so only existing non-empty files are sent.
                // Duplicate names were already removed by distinct().
                if (file.length() > 0) {
                    //获取md5，取后16位
                    val localFileMd5 = FileMd5.getMd5(file)
                    //获取资源名
                    val path = "/${AudioConfig.resourceConfig.getPathPrefix(isAudioMan)}${gender}/${language}/${name}"
                    // The path uses the form /prefix + gender/language/name, and only the last 16
                    // characters of the local MD5 are sent with it.
                    pathList += (path to localFileMd5.takeLast(16))
                }
            }
            //无文件校验
            if (pathList.isEmpty()) {
                return@launch
            }

            //单次最多校验150个
            val step = 150
            // For example, 320 entries are split into batches of 150, 150 and 20, and
            // flatMapMerge(3) posts up to three of those batches at the same time.
            val lists = pathList.chunked(step)
            var hasSucceeded = false
            //获取校验出问题的文件
            val resultList = lists
                .asFlow()
                .flatMapMerge(3) { list ->
                    flow<List<String>> {
                        val url = if (AudioConfig.isTestEnv()) {
                            "https://ttsverify.audio-host.example/tts/test/md5verify"
                        } else {
                            "https://ttsverify.audio-host.example/tts/release/md5verify"
                        }
                        val jsonStr = buildPathListJson(list)
                        val result = postRequest(url, jsonStr)
                        Log.w("Audio_Verify", "fetchInfo: $result")
                        
                        val errorList = mutableListOf<String>()
                        // A null or empty response, or a JSON parse failure, emits an empty list
                        // for the batch, so none of its files are deleted.
                        if (!(result.isNullOrEmpty())) try {
                            val resultJsonObj = JSONObject(result)
                            // A reply with any code other than 200 is reported as an error and
                            // also adds no paths.
                            if (resultJsonObj.optInt("code") == 200) {
                                //成功
                                hasSucceeded = true
                                val audioVerifyData = resultJsonObj.optString("data")
                                if (audioVerifyData.isNotEmpty()) {
                                    val jsonArray = JSONArray(audioVerifyData)
                                    val size = jsonArray.length()
                                    for (i in 0 until size) {
                                        val pair = jsonArray.getJSONObject(i)
                                        // Each element of data is read as an object whose first
                                        // key is the bad path, matching the one-key shape of the
                                        // request.
                                        errorList += pair.keys().next()
                                    }
                                }
                            } else {
                                //失败
                                ErrorReporter.getInstance().report(context, NetworkErrorException("verify code error"))
                            }
                        } catch (e: JSONException) {
                            Log.e("Audio_Verify", "parse error $e")
                        }
                        emit(errorList)
                    }
                }.toList()
            //展开
            val dirtyPathList = resultList.flatten()
            //大于等于1次校验成功时，记录本此校验时间
            if (hasSucceeded) {
                AudioFrequencyStore.setLastTime(context, curTime, gender, language)
            }
            //处理问题文件
            deleteDirtyFile(context, dirtyPathList, isAudioMan)
        }
    }

}
