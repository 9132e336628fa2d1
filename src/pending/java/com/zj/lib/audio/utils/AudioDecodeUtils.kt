/*
 * Decodes an audio file into the cache by reading it through DecodingInputStream and writing the
 * result to a cache file. decodeToCache chooses the target, and decodeFile copies the data in
 * buffered chunks. The target path is returned even when an exception was only printed.
 */
@file:JvmName("AudioDecodeUtils")

package com.zj.lib.audio.utils

import android.content.Context
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

fun decodeToCache(context: Context, source: File): File {
    // The target comes from cacheFileFor using the source's name, and decodeFile then writes into
    // it.
    val target = AudioCache.cacheDirectory.cacheFileFor(context, source.name)
    return decodeFile(source, target)
}

private fun decodeFile(source: File, target: File): File {
    var fis: FileInputStream? = null
    var inputStream: BufferedInputStream? = null
    var fos: FileOutputStream? = null
    var output: BufferedOutputStream? = null
    try {
        fis = FileInputStream(source)
        inputStream = BufferedInputStream(DecodingInputStream(fis))
        fos = FileOutputStream(target)
        output = BufferedOutputStream(fos)
        val buffer = ByteArray(5120)
        var len = 0
        // The also call stores each read count in len before the check for -1 at end of stream, so
        // only the bytes actually read are written.
        while (inputStream.read(buffer).also { len = it } != -1) {
            output.write(buffer, 0, len)
        }
        // Flushing here pushes the last buffered bytes to fos before the streams are closed in
        // finally.
        output.flush()
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // A stream that was never opened makes the close fail; that error is only printed.
        try {
            inputStream!!.close()
            output!!.close()
            fos!!.close()
            fis!!.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return target
}
