package com.zj.lib.setting.view

import android.util.Log
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Logs failed icon loads under the "setting_glide" tag. Both callbacks return false, so Glide
 * still applies its own failure handling and sets loaded images.
 */
class AccountRowGlideListener : RequestListener<String?, GlideDrawable?> {
    override fun onException(
        e: Exception?,
        model: String?,
        target: Target<GlideDrawable?>?,
        isFirstResource: Boolean
    ): Boolean {
        Log.e("setting_glide", e?.message, e)
        return false
    }

    override fun onResourceReady(
        resource: GlideDrawable?,
        model: String?,
        target: Target<GlideDrawable?>?,
        isFromMemoryCache: Boolean,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }
}
