package com.zaldadex.workout.commonutils.view

import android.view.View

/**
 * Sets a click listener that ignores a second tap within 500 ms of the last handled one.
 */
fun View.setClickListener(onClick: (View) -> Unit) {
    // Each call keeps its own timestamp, so views with separate listeners do not block each other.
    var lastClick = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClick >= 500) {
            lastClick = now
            onClick(it)
        }
    }
}
