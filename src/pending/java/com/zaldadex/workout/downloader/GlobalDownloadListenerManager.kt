/*
 * Keeps listeners for batch downloads, keyed by id, and for single files, keyed by a URL string,
 * and routes download events to them. Each batch id holds one listener, while each URL holds a
 * list without repeats. Every method is synchronized on this object, so the nested calls from
 * onBunchFileSuccess and onFileFinished re-enter the same lock. Success and finish events for a
 * file notify its listeners and then drop them.
 */
package com.zaldadex.workout.downloader

import com.zaldadex.workout.downloader.listener.BunchDownloadListener
import com.zaldadex.workout.downloader.listener.DownloadListener

object GlobalDownloadListenerManager {
    private val realSingleListenerMap by lazy {
        mutableMapOf<String, ArrayList<DownloadListener>>()
    }

    private val realBunchListenerMap by lazy {
        mutableMapOf<Long, BunchDownloadListener>()
    }

    @Synchronized
    fun addBunchListener(id: Long, bunchDownloadListener: BunchDownloadListener) {
        // A second call for the same id replaces the earlier listener.
        realBunchListenerMap[id] = bunchDownloadListener
    }

    @Synchronized
    fun addFileListener(url: String, fileDownloadListener: DownloadListener) {

        var list = realSingleListenerMap[url]
        if (list == null) {
            list = ArrayList()
            realSingleListenerMap[url] = list
        }
        // Repeats are judged by equals, so adding the same listener twice still notifies it once
        // per event.
        if (!list!!.contains(fileDownloadListener)) {
            list.add(fileDownloadListener)
        }
    }

    @Synchronized
    fun removeFileListeners(url: String) {
        realSingleListenerMap.remove(url)
    }

    @Synchronized
    fun removeBunchListener(id: Long) {
        // Delivers onSuccess to the batch listener and then unregisters it.
        realBunchListenerMap[id]?.let {
            it.onSuccess(id)
        }
        realBunchListenerMap.remove(id)
    }

    @Synchronized
    fun onBunchFailed(id: Long, msg: String?) {
        realBunchListenerMap[id]?.let {
            it.onFailed(id, msg)
        }
    }

    @Synchronized
    fun onBunchFileSuccess(id: Long, fbUrl: String, fileName: String, index: Int, total: Int) {
        realBunchListenerMap[id]?.let {
            it.onProgress(id, fbUrl, fileName, index, total)
        }

        // A file finished inside a batch also reaches the listeners registered under its fbUrl,
        // which are then dropped.
        onFileSuccess(fbUrl, fileName)
    }

    @Synchronized
    fun onFileFinished(url: String, fileName: String, msg: String?) {
        findListeners(url, realSingleListenerMap)?.let {
            it.forEach {
                it?.onFinished(url, fileName, msg)
            }

            removeFileListeners(url)
        }
    }

    @Synchronized
    fun onFileProgress(url: String, progress: Int) {
        // Progress leaves the listeners registered; only the success and finish events remove
        // them.
        findListeners(url, realSingleListenerMap)?.let {
            it.forEach {
                it?.onProgress(url, progress)
            }
        }
    }

    @Synchronized
    fun onFileSuccess(url: String, fileName: String) {
        findListeners(url, realSingleListenerMap)?.let {
            it.forEach {
                it?.onSuccess(url, fileName)
            }

            removeFileListeners(url)
        }
    }
}
