/*
 * Logs Glide image-load failures for the account row under the "setting_glide" tag and otherwise
 * leaves request handling unchanged.
 */
package com.zj.lib.setting.view

import android.util.Log
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class AccountRowGlideListener : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        Log.e("setting_glide", e?.message, e)
        // Returning false lets Glide go on with its own failure handling, such as putting an error
        // or placeholder drawable on the target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }
}
