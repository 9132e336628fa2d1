/*
 * Collects in-app feedback as selected reasons, free text and a bounded list of images from the
 * camera or gallery, then hands them to a FeedbackPresenter for submission. The presenter comes
 * from a class passed in the launch intent, and a static callback must be set before launch, or
 * onCreate finishes straight away. Image actions go through ImageDialog, then
 * startActivityForResult with codes 1001–1004 marking camera or gallery and add or replace.
 * Results are size-checked on a background thread before selectedImages and the grid change. Every
 * change to reasons, text or images reruns refreshSubmitState, and a submit marked pending
 * finishes the activity at the next onStop.
 */
package androidx.appcompat.widget.alpha.activity

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import k3.AttrIds
import k3.ContentLayouts
import k3.DimenIds
import k3.FeedbackStrings
import k3.ThemeIds
import k3.ViewIds
import l3.FeedbackPresenter
import l3.ImageAdapter
import l3.ReasonAdapter
import l3.ReasonType
import androidx.appcompat.widget.alpha.utils.FbFileProvider
import n3.ViewState
import o3.ImageDialog
import p3.FeedbackCallback
import app.feedback2.FeedbackHelper
import workout.DebouncedClickListener
import java.io.File
import kotlin.concurrent.thread

/**
 * App 内部反馈
 */
class FeedbackActivity : AppCompatActivity() {
    /**
     * Position of the image being replaced while the camera or gallery is open, or -1 when adding;
     * it must survive until onActivityResult reads it.
     */
    private var editIndex = -1
    /**
     * Camera results are read from this FileProvider uri, not from the returned intent, so it is
     * kept here and in the saved instance state.
     */
    private var takePhotoUri: Uri? = null
    /**
     * Set by the lambda handed to the presenter in submit; onStop turns it into
     * finishWithResult(true).
     */
    private var pendingSubmit = false
    /**
     * The same list object is passed to uriAdapter, so each change here must be followed by
     * notifyDataSetChanged.
     */
    private val selectedImages: ArrayList<Uri> = ArrayList()

    /**
     * The "adapter" extra names a class with a no-argument constructor; if construction throws or
     * the instance is not a FeedbackPresenter, a plain FeedbackPresenter is used instead.
     */
    private val presenter: FeedbackPresenter by lazy {
        val adapter = intent.getSerializableExtra("adapter") as Class<*>
        
        var result: FeedbackPresenter? = null
        try {
            val instance = adapter.getConstructor().newInstance()
            if (instance is FeedbackPresenter) {
                result = instance
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        
        result ?: FeedbackPresenter()
    }
    private val dark: Boolean by lazy { intent.getBooleanExtra("isDark", false) }
    private val editText: EditText by lazy { findViewById<EditText>(ViewIds.inputReason)!! }
    private val button: TextView by lazy { findViewById<TextView>(ViewIds.submitButton)!! }
    private val textView: TextView by lazy { findViewById<TextView>(ViewIds.submitDisabled)!! }
    private val reasonsListView: RecyclerView by lazy { findViewById<RecyclerView>(ViewIds.reasonList)!! }

    private val reasonsAdapter: ReasonAdapter by lazy {
        // Reasons offered for selection come from the "reasonList" extra; each selection change
        // reruns refreshSubmitState.
        val data = intent.getSerializableExtra("reasonList") as ArrayList<ReasonType>
        ReasonAdapter(hasGridLayoutMode(), data) { refreshSubmitState() }
    }

    private val uriGridView: RecyclerView by lazy { findViewById<RecyclerView>(ViewIds.imageList)!! }

    private val uriAdapter: ImageAdapter by lazy {
        // The image limit and presenter are passed in here, and the listener routes tile actions
        // to the dialog or to removal.
        ImageAdapter(
            this,
            dark,
            hasGridLayoutMode(),
            selectedImages,
            presenter.imageLimit(this),
            presenter,
            object : ImageAdapter.ActionListener {
                override fun onEditClicked(index: Int) = showImageDialog(true, index)
                override fun onDeleteClicked(index: Int) = removeImage(index)
                override fun onAddClicked() = showImageDialog(false, -1)
            }
        )
    }

    private val rtl: Boolean by lazy { FeedbackHelper.isRtlLanguage(this) }
    private val flip: Boolean by lazy { FeedbackHelper.supportsRtl(this) }

    /**
     * Keeps editIndex valid or -1 and reports which one, so callers can pick a request code; with
     * 2 images, index 1 gives true, while -1 or 2 give false.
     */
    private fun setEditIndex(index: Int): Boolean {
        val valid = index in selectedImages.indices
        editIndex = if (valid) index else -1
        return valid
    }

    private fun submit() {
        // Without a callback nothing is submitted; the theme chosen here is stored in the static
        // themeRes for getThemeRes.
        val listener = callback ?: return
        themeRes = presenter.themeIdFor(this, dark)
        val reasons = reasonsAdapter.selectedReasons()
        presenter.submitFeedback(this, reasons, selectedImages, editText, listener) { pendingSubmit = true }
    }

    private fun refreshSubmitState() {
        // The presenter decides from reasons, images and text; VISIBLE_NOCLICK shows the disabled
        // label instead of the button.
        when (presenter.stateFor(this, reasonsAdapter.selectedReasons(), selectedImages, editText)) {
            ViewState.GONE -> { textView.visibility = View.GONE; button.visibility = View.GONE }
            ViewState.VISIBLE_NOCLICK -> { textView.visibility = View.VISIBLE; button.visibility = View.GONE }
            ViewState.VISIBLE -> { textView.visibility = View.GONE; button.visibility = View.VISIBLE }
        }
    }

    private fun showImageDialog(edit: Boolean, index: Int) {
        // The keyboard is hidden first so the dialog is not covered; the index is forwarded
        // unchanged to the chosen action.
        FeedbackHelper.hideKeyboard(this, editText)
        ImageDialog.create(this, edit, object : ImageDialog.Listener {
            override fun onCamera() = launchCamera(index)
            override fun onRemove() = removeImage(index)
            override fun onGallery() = launchGallery(index)
        }).show()
    }

    private fun removeImage(position: Int) {
        // Out-of-range positions are ignored so a stale index cannot throw.
        if (position !in selectedImages.indices) return
        selectedImages.removeAt(position)
        uriAdapter.notifyDataSetChanged()
        refreshSubmitState()
    }

    private fun setupInput() {
        editText.hint = presenter.hint(this)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = refreshSubmitState()
        })
    }

    private fun setupImageGrid() {
        // Three columns, vertical orientation, not reversed.
        uriGridView.layoutManager = GridLayoutManager(this, 3, 1, false)
        uriGridView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val spacing = resources.getDimension(DimenIds.imageSpacing).toInt()

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                // Example: position 4 has 4 % 3 = 1, so it gets a side gap, and since 4 >= 3 it
                // also gets a top gap; position 0 gets neither.
                if (position % 3 > 0) {
                    // The side gap moves to the left edge only when the language is RTL and the
                    // app supports RTL layout.
                    if (rtl && flip) outRect.left = spacing else outRect.right = spacing
                }
                if (position >= 3) outRect.top = spacing
            }
        })
        uriGridView.adapter = uriAdapter
    }

    private fun setupReasonView() {
        val layoutManager = if (presenter.useFlexbox(this)) {
            FlexboxLayoutManager(this).apply {
                // Flexbox row direction; in grid mode items are packed toward the end, otherwise
                // toward the start.
                flexDirection = 0
                justifyContent = if (hasGridLayoutMode()) 1 else 0
            }
        } else {
            LinearLayoutManager(this)
        }
        reasonsListView.layoutManager = layoutManager
        reasonsListView.adapter = reasonsAdapter
        // A second layout pass is requested after the first frame.
        reasonsListView.post { requestReasonLayout() }
    }

    private fun requestReasonLayout() {
        reasonsListView.requestLayout()
    }

    /** 适配阿拉伯等格式的排版问题 */
    private fun hasGridLayoutMode(): Boolean {
        // True only for an RTL language in an app without RTL support, where layouts are not
        // mirrored automatically and the RTL layout file is used.
        return isRtlMode() && !isFlippedMode()
    }

    private fun isRtlMode(): Boolean {
        return rtl
    }

    private fun isFlippedMode(): Boolean {
        return flip
    }

    /**
     * Checks whether the manifest declares CAMERA, not whether it is granted; a runtime request is
     * only made in that case, and any lookup error counts as not declared.
     */
    private fun hasCameraPermission(): Boolean {
        return try {
            val info = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
            val permissions = info.requestedPermissions
            permissions != null && permissions.contains(Manifest.permission.CAMERA)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun launchCamera(index: Int) {
        if (hasCameraPermission()) {
            // When this returns true, launching stops here; the result arrives in
            // onRequestPermissionsResult under code 40.
            if (FeedbackHelper.requestPermission(this, Manifest.permission.CAMERA, 40)) {
                return
            }
        }

        val authority = FbFileProvider.getAuthority(this)
        var uri: Uri? = null
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val dir = FeedbackHelper.getImageCacheDir(this)
            // Each photo gets a new file in the image cache dir, named by the current time in
            // milliseconds.
            val file = File(dir, "${System.currentTimeMillis()}.jpg")
            uri = FileProvider.getUriForFile(this, authority, file)
            // The write grant lets the camera app write into the FileProvider uri.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, authority, file))
            try {
                callback?.logStep(2)
                // 1003 replaces the image at editIndex; 1001 appends a new one.
                startActivityForResult(intent, if (setEditIndex(index)) 1003 else 1001)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Stays null if building the uri failed, and then onActivityResult drops camera results.
        takePhotoUri = uri
    }

    private fun launchGallery(index: Int) {
        try {
            val intent = Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            callback?.logStep(3)
            // 1004 replaces the image at editIndex; 1002 appends.
            startActivityForResult(intent, if (setEditIndex(index)) 1004 else 1002)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The size check runs off the main thread; uris are the images that will remain alongside
     * source, and onSaved always runs on the UI thread.
     */
    private fun saveImages(uris: ArrayList<Uri>, source: Uri, onSaved: (Boolean) -> Unit) {
        thread {
            // 20 MB
            val ok = FeedbackHelper.hasSpaceFor(this, uris, source, 20971520)
            runOnUiThread { onSaved(ok) }
        }
    }

    fun finishWithResult(submitted: Boolean) {
        // Result code 602 marks a submitted feedback; other exits set no result.
        if (submitted) setResult(602)
        // Clearing the static callback means each later launch needs a new one, or onCreate
        // finishes at once.
        callback = null
        presenter.release(this)
        finish()
    }

    override fun attachBaseContext(newBase: Context) {
        // Runs before onCreate, so the callback can wrap the base context, for example for locale,
        // before any resources load.
        val context = callback?.wrapContext(newBase) ?: newBase
        super.attachBaseContext(context)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled pick drops any pending replacement.
            setEditIndex(-1)
            return
        }

        // Camera codes read takePhotoUri and gallery codes read the returned data; any other code,
        // or a null uri, ends here.
        val sourceUri = when (requestCode) {
            1001, 1003 -> takePhotoUri
            1002, 1004 -> data?.data
            else -> null
        } ?: return

        val replacing = requestCode == 1003 || requestCode == 1004
        // Example: with images [A, B, C] and editIndex 1, the copy [A, C] is size-checked with the
        // new image, so B's size is not counted.
        val hasValidIndex = replacing && editIndex in selectedImages.indices
        // When adding, the live list itself is passed, so nothing is removed from it.
        val uris = if (hasValidIndex) ArrayList(selectedImages) else selectedImages
        if (hasValidIndex) uris.removeAt(editIndex)

        saveImages(uris, sourceUri) { succeed ->
            if (succeed) {
                if (hasValidIndex) {
                    // The index is checked again because the list may change while the size check
                    // runs; if it is no longer valid, the image is appended.
                    if (editIndex in selectedImages.indices) {
                        selectedImages[editIndex] = sourceUri
                    } else {
                        selectedImages.add(sourceUri)
                    }
                } else {
                    selectedImages.add(sourceUri)
                }
                uriAdapter.notifyDataSetChanged()
                refreshSubmitState()
            } else {
                // The 20 in the message matches the 20 MB limit in saveImages.
                Toast.makeText(this, getString(FeedbackStrings.fileSizeLimit, 20.toString()), Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so the window and content view use it.
        val theme = presenter.startupThemeFor(this, dark)
        setTheme(theme)
        super.onCreate(savedInstanceState)
        setContentView(if (hasGridLayoutMode()) ContentLayouts.feedbackRtl else ContentLayouts.feedback)
        try {
            val attributes = obtainStyledAttributes(theme, intArrayOf(AttrIds.statusBarColor, AttrIds.lightStatusBar, AttrIds.navigationBarColor))
            FeedbackHelper.setStatusBarColor(this, attributes.getColor(0, Color.TRANSPARENT), attributes.getBoolean(1, false))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Navigation bar color can only be set from Lollipop on.
                window.navigationBarColor = attributes.getColor(2, Color.TRANSPARENT)
            }
            attributes.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A fresh activity never starts with a pending submit.
        pendingSubmit = false
        setupInput()
        setupReasonView()
        setupImageGrid()
        refreshSubmitState()

        // Views are set up before this check, so the screen is fully built even when it finishes
        // right away.
        if (callback == null) {
            finishWithResult(false)
            return
        }

        // The debounced listener keeps rapid taps from submitting twice.
        button.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) = submit()
        })
        findViewById<TextView>(ViewIds.title)!!.text = presenter.title(this)
        findViewById<ImageView>(ViewIds.back)!!.setOnClickListener { finishWithResult(false) }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always exits without result and returns false instead of using the default back
            // handling.
            finishWithResult(false)
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 40 matches the request code used in launchCamera.
        if (requestCode != 40 || grantResults.isEmpty()) return
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Relaunches with -1, so after a grant the photo is appended even if it began as a
            // replacement.
            launchCamera(-1)
            return
        }
        // A denial with no rationale to show usually means the user chose not to be asked again,
        // so the app settings screen is opened.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            callback?.logStep(4)
            FeedbackHelper.openAppSettings(this)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Each restore is guarded on its own, so a bad cast in one does not stop the others.
        savedInstanceState.getSerializable("reasonStateList")?.let {
            try {
                reasonsAdapter.restoreState(it as ArrayList<ReasonType>)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        savedInstanceState.getSerializable("uriList")?.let {
            try {
                uriAdapter.restoreUris(it as ArrayList<Uri>)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        savedInstanceState.getParcelable<Uri>("takePhotoUri")?.let { takePhotoUri = it }
        refreshSubmitState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("reasonStateList", reasonsAdapter.saveState())
        // The live image list is saved directly, as ArrayList is Serializable.
        outState.putSerializable("uriList", selectedImages)
        takePhotoUri?.let { outState.putParcelable("takePhotoUri", it) }
    }

    override fun onStop() {
        super.onStop()
        // The flag is cleared before finishing so a later onStop cannot finish again.
        if (pendingSubmit) {
            pendingSubmit = false
            finishWithResult(true)
        }
    }

    companion object {

        /**
         * The callback is static and must be set by the caller before launch. onCreate finishes
         * right away when it is null, and finishWithResult clears it.
         */
        @JvmStatic
        var callback: FeedbackCallback? = null
        /**
         * Theme last picked in submit, shared across instances and read through getThemeRes.
         */
        private var themeRes = ThemeIds.defaultTheme

        fun getThemeRes() = themeRes
    }
}
