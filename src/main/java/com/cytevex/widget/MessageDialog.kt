package com.cytevex.widget

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * A plain message dialog with positive and negative buttons (the AlertDialog builder API:
 * setMessage, setPositiveButton, setNegativeButton, show).
 */
open class MessageDialog(context: Context) : AlertDialog.Builder(context)
