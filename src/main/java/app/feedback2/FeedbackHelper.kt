/*
 * Groups stateless helpers for a feedback feature: permission requests, status bar styling, the
 * app settings screen, RTL checks, cache and log paths, file URIs, version text and attachment
 * size limits. Every member sits in the companion object, so each call stands alone. Paths are
 * built under the context from FbFileProvider.getProviderContext, and getFileUri uses the same
 * context, so its URIs point into that storage. Most helpers catch their own exceptions, print the
 * stack trace and return a default instead of throwing.
 */
package app.feedback2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.alpha.utils.FbFileProvider
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import apps.InstalledAppInfo
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.Locale
import java.util.Properties

class FeedbackHelper {

    companion object {
        /**
         * Returns true when the permission was not yet granted and a request was issued, and false
         * when it is already granted. The activity must be non-null because it is force-unwrapped,
         * and the answer arrives later through the activity's permission callback with
         * requestCode.
         */
        fun requestPermission(activity: Activity?, permission: String, requestCode: Int): Boolean {
            return if (ContextCompat.checkSelfPermission(activity!!, permission) != PackageManager.PERMISSION_GRANTED) {
                try {
                    ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Returned even when requestPermissions threw, since that exception is only
                // printed.
                true
            } else false
        }

        ///使用方法 setStatusBarColor(requireActivity(), 0xFFFFFFFF.toInt(),true)
        fun setStatusBarColor(activity: Activity?, color: Int, isLight: Boolean) {
            if (activity == null) return
            // Below API 21 the call does nothing.
            if (Build.VERSION.SDK_INT >= 21) {
                val window = activity.window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = color
                // Assigns systemUiVisibility outright instead of OR-ing it in, so any other flags
                // on the decor view are cleared; false drops the light-status-bar flag.
                activity.window.decorView.systemUiVisibility = if (isLight) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
        }

        fun openAppSettings(activity: Context) {
            val packageURI = Uri.fromParts("package", activity.packageName, null)
            // A package URI built from this app's package name opens this app's details screen.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
            // NEW_TASK is needed because the parameter is a plain Context, which may not be an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            activity.startActivity(intent)
        }


        fun isAppInstalled(
            context: Context,
            checkInstalledApp: InstalledAppInfo,
        ): Boolean {
            var result = false
            try {
                // Counts an app as installed only when it has a launch intent, so an installed
                // package without a launcher entry reports false, and any throwable also yields
                // false.
                val intent: Intent? = context.packageManager.getLaunchIntentForPackage(checkInstalledApp.getPackageName())
                if (intent != null) {
                    result = true
                }
            } catch (ignored: Throwable) {
                ignored.printStackTrace()
            }
            return result
        }

        /**
         * Reports whether the app declares RTL support: FLAG_SUPPORTS_RTL in the application flags.
         */
        fun supportsRtl(context: Context): Boolean {
            return context.applicationInfo.flags and ApplicationInfo.FLAG_SUPPORTS_RTL == ApplicationInfo.FLAG_SUPPORTS_RTL
        }

        fun isRtlLanguage(context: Context): Boolean {
            return try {
                // Lowercases the configuration locale's language code and matches it against the
                // four listed codes; any other code, or an exception, gives false.
                val lang = context.resources.configuration.locale.getLanguage().lowercase(Locale.getDefault())
                when (lang) {
                    "ar", "iw", "fa", "ur" -> true
                    else -> false
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                false
            }
        }


        fun getCrashLogPath(context: Context): String {
            // Ensures feedback_zip exists in the provider context's cache dir but returns the
            // crash_log child path without creating it; writeLogFile creates a missing folder for
            // the path it is given.
            var folder = File(FbFileProvider.getProviderContext(context).cacheDir.absolutePath + "/feedback_zip")
            if (!folder.exists()) {
                folder.mkdirs()
                if (!folder.isDirectory) {
                    folder.mkdirs()
                }
            }
            folder = File(folder.absolutePath + "/crash_log")
            return folder.absolutePath
        }

        fun getImageCacheDir(context: Context): String {
            // Unlike the crash log path, this folder lives under filesDir and is itself created
            // before its path is returned.
            var folder = File(FbFileProvider.getProviderContext(context).filesDir.absolutePath + "/fb_image_cache/")
            if (!folder.exists()) {
                folder.mkdirs()
                if (!folder.isDirectory) {
                    folder.mkdirs()
                }
            }
            return folder.absolutePath
        }

        fun writeLogFile(content: String, logFilePlusPath: String) {
            var fileWriter: FileOutputStream? = null
            try {
                // Treats logFilePlusPath as a folder, creating it if missing, then writes content
                // into a file named fbT inside it.
                var logFileFolderObj = File(logFilePlusPath)
                if (!logFileFolderObj.exists()) {
                    logFileFolderObj.mkdirs()
                }

                val logFileDir = logFileFolderObj.absolutePath
                logFileFolderObj = File(logFileDir + File.separator + "fbT")
                // Deleting and recreating fbT makes each call replace the previous content, even
                // though the stream below opens in append mode.
                if (logFileFolderObj.exists()) {
                    logFileFolderObj.delete()
                }
                logFileFolderObj.createNewFile()

                if (logFileFolderObj.exists()) {
                    fileWriter = FileOutputStream(logFileFolderObj, true)
                    fileWriter.write(content.toByteArray())
                    fileWriter.flush()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Error) {
                e.printStackTrace()
            } finally {
                // Runs in finally so the stream is closed even when write throws.
                fileWriter?.close()
            }
        }

        fun hideKeyboard(context: Context, view: View?) {
            try {
                val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // A null view passes a null window token, and any exception from the lookup or the
                // call is printed and swallowed.
                imm.hideSoftInputFromWindow(view?.windowToken, 2)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun getFileUri(context: Context, file: File, authority: String): Uri? {
            // Returns null for a missing file and otherwise a content URI from FileProvider for
            // the given authority, which must match a provider declared for the provider context.
            val exists = file.exists()
            return if (!exists) {
                null
            } else if (!exists) {
                Uri.fromFile(file)
            } else FileProvider.getUriForFile(
                FbFileProvider.getProviderContext(context),
                authority, file)
        }

        fun getAppVersion(context: Context): String {
            var appVersion = ""
            try {
                val prop = Properties()
                // Reads assets/config.properties and builds "v" + versionName + the version
                // property: versionName 2.1 with version .7 gives v2.1.7. A missing file or key
                // leaves the empty string.
                prop.load(context.assets.open("config.properties"))
                if (prop.containsKey("version")) {
                    appVersion = "v" + context.packageManager.getPackageInfo(context.packageName, 0 )?.versionName + prop.getProperty("version")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (error: Error) {
                error.printStackTrace()
            }
            return appVersion
        }

        /**
         * Sums the sizes of all listed URIs plus the new one and rejects once the total reaches
         * maxSize. With 300 and 400 listed and a new 300, the total is 1000, and 1000 >= 1000
         * gives false. Each call reopens every stream.
         */
        fun hasSpaceFor(context: Context, list: ArrayList<Uri>, newUri: Uri, maxSize: Int): Boolean {
            var result = true
            var currentSize = 0
            for (uri in list) {
                currentSize += getStreamSize(context, uri)
            }
            if (currentSize + getStreamSize(context, newUri) >= maxSize) {
                result = false
            }
            return result
        }

        private fun getStreamSize(context: Context, uri: Uri): Int {
            return try {
                // Takes available() from the opened stream as its size, so the count is what the
                // stream reports it can read without blocking; a null stream or any throwable
                // counts as 0.
                val iStream = context.contentResolver.openInputStream(uri) ?: return 0
                return iStream.use { it.available() }
            } catch (t: Throwable) {
                t.printStackTrace()
                0
            }
        }

        fun isInstalledFromStore(context: Context): Boolean {
            return try {
                val validInstallers: List<String> =
                    ArrayList(listOf("com.android.vending", "com.google.android.feedback"))
                // Accepts only the two listed installer package names, and a null installer gives
                // false.
                val installer = context.packageManager.getInstallerPackageName(context.packageName);
                return installer != null && validInstallers.contains(installer);
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }

}
