/*
 * Builds the settings screen as a list of row groups handed to a ContainerView, then keeps those
 * rows in step with outside changes. Registration with EventBus in onCreate and removal in
 * onDestroy bound the time when login, logout, sync and ValueHolder events can rewrite the account
 * row or rebuild every row on the main thread. Row toggles and clicks come back through the
 * overridden onStateChanged and onCountChanged, which pass them to SettingsClickHandler, while
 * some rows carry their own click lambdas. GoogleFitManager status updates, activity results and
 * onResume feed updateSyncToggle or buildRows, and setLoading shows or hides one shared progress
 * dialog.
 */
package app.guide

import account.LoginEvent
import account.LogoutEvent
import account.SyncEvent
import accountsync.SyncDescriptor
import com.zj.lib.setting.view.AccountRowView
import adgate.AdGate
import analytics.DataLogger
import analytics.EventTracker
import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.core.BaseFragment
import app.data.weight.WeightDataStore
import app.googlefit.FitPrefs
import app.googlefit.GoogleFitManager
import app.ids.TrainingManager
import app.login.AuthHelpersKt
import app.model.ConfigBuilder
import app.model.FlagBuilder
import app.model.ProgressListener
import app.model.TextBuilder
import app.model2.ValueHolder
import app.popup.PopupConfig
import app.popup.ViewCallback
import app.resources.ResourceIds
import app.sync2.DataSyncManager
import app.workout2.AppUtils
import app.workout2.FaqHelper
import app.workout2.RatePromptUtil
import billing.BillingConfig
import billing.BillingManager
import billing.PurchaseListener
import com.cytevex.widget.setting.view.ContainerView
import com.cytevex.widget.setting.view.GroupDescriptor
import com.cylalor.thirtydaylib.views.ThemedAlertDialog
import debug.DebugPrefs
import fat.burnning.plank.fitness.loseweight.LWIndexActivity
import fat.burnning.plank.fitness.loseweight.R
import fat.burnning.plank.fitness.loseweight.activity.TrainingRestActivity
import fat.burnning.plank.fitness.loseweight.activity.VoiceCoachActivity
import fat.burnning.plank.fitness.loseweight.dialog.AdReseanDialog
import fat.burnning.plank.fitness.loseweight.settings.RemoveAdsRowView
import language.LanguageStore
import listener.ClickCallback
import logging.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import purchase.PurchaseException
import setting.SettingsHolder
import java.util.Locale
import app.promo.PrefsStore
import app.promo.StatusBarUtil
import app.promo.StoreLauncher
import app.promo.TtsEngineHelper
import app.promo.WorkoutDownloader
import ui.toast.SlideMessage

class SettingFragment : BaseFragment(), SettingsHolder, ProgressListener {

    /**
     * Holds the argument key names; newInstance writes with the same getter that readers use, so
     * the key string lives in one place.
     */
    companion object {
        private var tagFrom = "tag_from"
        private var tagSelectTts = "tag_select_tts"

        /**
         * Stores `from` in the arguments bundle under getTagFromKey(); code reading it back must
         * use that getter, not a copied literal.
         */
        fun newInstance(from: String): SettingFragment {
            val fragment = SettingFragment()
            val bundle = Bundle()
            bundle.putString(getTagFromKey(), from)
            fragment.arguments = bundle
            return fragment
        }

        fun getTagFromKey(): String = tagFrom

        fun getTagSelectKey(): String = tagSelectTts
    }

    /**
     * Assigned in initData just before the first buildRows, and it must stay that way because
     * buildRows reads it for the version row text.
     */
    private lateinit var clickHandler: SettingsClickHandler
    /**
     * Created once per fragment in onCreate and shared with clickHandler; it also receives every
     * activity result that handleActivityResult does not consume, and is disconnected on logout.
     */
    private var syncManager: GoogleFitManager? = null
    /**
     * At most one dialog is kept here, because showLoadingDialog dismisses any previous one before
     * showing a new one.
     */
    private var loadingDialog: ProgressDialog? = null
    private var containerView: ContainerView? = null
    /**
     * Maps view ids to views found under this fragment's view; onDestroyView clears it so views
     * from a destroyed layout are never returned for a recreated one.
     */
    var viewCache = mutableMapOf<Int, View>()
    private val requestCodeSync = 0x79
    private val requestCodeTrainingRest = 0x30
    private val requestCodeVoiceCoach = 0x31
    /**
     * Set to false in onDestroy; from then on dismissLoadingDialog does nothing.
     */
    private var dialogEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy; every @Subscribe method here runs on the main
        // thread.
        EventBus.getDefault().register(this)
        syncManager = GoogleFitManager(hostActivity)
    }

    override fun getLayoutId(): Int = R.layout.fragment_setting

    override fun initViews() {
        // Looked up through the host rather than this fragment's own view; every row read and
        // update below goes through this reference.
        containerView = findViewInHost<ContainerView>(R.id.container_view)
    }

    override fun initData() {
        (findCachedView(ResourceIds.rootLayout) as ConstraintLayout)
            .setPadding(0, StatusBarUtil.getStatusBarHeight(activity), 0, 0)
        (findCachedView(ResourceIds.backButton) as ImageView).setOnClickListener(object : ClickCallback() {
            override fun onViewClick(v: View) {
                FaqHelper.openFaq(hostActivity, "LWIndexActivity")
            }
        })
        // Must come before buildRows, since the version row calls clickHandler.getVersionText.
        clickHandler = SettingsClickHandler(this, syncManager)
        buildRows()
        // Observed with this fragment as lifecycle owner. Status 0 switches the Fit toggle on and
        // starts a quiet sync of all weight data, status 2 switches it off, and any other value
        // only closes the loading dialog.
        GoogleFitManager.companion.statusLiveData().observe(this) { status ->
            if (isActivityGone()) return@observe
            // Runs before the status checks, so every reported status ends a pending loading
            // dialog.
            dismissLoadingDialog()
            if (status == 0) {
                updateSyncToggle(true)
                WeightDataStore.syncAllQuietly(hostContext)
            } else if (status == 2) {
                updateSyncToggle(false)
            }
        }
    }

    /** Back from another screen (the Fit screen too): the Fit row shows the stored state. */
    override fun onResume() {
        super.onResume()
        // Reads the stored option fresh, so it overrides whatever the status observer last set.
        updateSyncToggle(FitPrefs.isOptionEnabled(hostContext))
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view if present, otherwise searches this fragment's view and caches only
     * a non-null hit. A miss, or a call before the view exists, returns null and is searched again
     * next time.
     */
    fun findCachedView(id: Int): View? {
        val cached = viewCache[id]
        if (cached != null) return cached
        val view: View? = this.view?.findViewById(id)
        if (view != null) {
            viewCache[id] = view
        }
        return view
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEventMainThread(event: ValueHolder) {
        // Any ValueHolder rebuilds all rows, including the ValueHolder(0) posted after a purchase;
        // rebuilding re-reads AdGate.isRemoved and every stored pref.
        super.onEventMainThread(event)
        // isActivityGone also checks isAdded, so a fragment that is detached but still has an
        // activity is skipped too.
        if (activity == null) return
        if (isActivityGone()) return
        buildRows()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        // The whole handler is wrapped; any exception, such as the cast failing when no
        // coordinator layout is found, is dropped and the account row stays as it was.
        try {
            // The slide message goes into LWIndexActivity's message container when hosted there,
            // else into this view's coordinator layout.
            val container: ViewGroup = if (hostActivity is LWIndexActivity) {
                (hostActivity as LWIndexActivity).messageContainer
            } else {
                findCachedView(ResourceIds.coordinatorLayout) as CoordinatorLayout
            }
            if (event.isSuccess) {
                Logger.info("login success")
                SlideMessage.show(
                    activity,
                    container,
                    getString(R.string.toast_log_in_account),
                    R.drawable.icon_toast_success
                )
                // The existing descriptor is changed in place and then handed back to updateRow,
                // which redraws that row; user data sync starts only after the row is updated.
                val accountView = containerView!!.getRowDescriptor(R.id.setting_account) as SyncDescriptor
                accountView.setAccountId(AuthHelpersKt.getSavedAccountId())
                accountView.setIcon(R.drawable.icon_user_default)
                accountView.setTitle(AuthHelpersKt.getUserName(""))
                accountView.setSyncStatus(AuthHelpersKt.getSyncStatus())
                containerView!!.updateRow(R.id.setting_account, accountView)
                DataSyncManager.syncUserData(hostActivity)
            } else {
                SlideMessage.show(
                    activity,
                    container,
                    getString(R.string.toast_network_error),
                    R.drawable.icon_toast_alert
                )
                // A null error makes this log "login error null".
                Logger.error("login error " + event.error?.message)
            }
        } catch (e: Exception) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutEvent(event: LogoutEvent) {
        // Resets the account row to the backup title with no account id. Unlike the login handler
        // this has no try, so it needs containerView and context to be present.
        val accountView = containerView!!.getRowDescriptor(R.id.setting_account) as SyncDescriptor
        accountView.setAccountId(null)
        accountView.setTitle(context!!.getString(R.string.set_backup))
        accountView.setSyncStatus(AuthHelpersKt.getSyncStatus())
        containerView!!.updateRow(R.id.setting_account, accountView)
        // Disconnect and the toast happen only when the Fit option is stored as on.
        if (FitPrefs.isOptionEnabled(context!!)) {
            syncManager?.disconnect()
            Toast.makeText(
                context!!.applicationContext,
                getString(R.string.log_out_google_account),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSyncEvent(event: SyncEvent) {
        val accountView = containerView!!.getRowDescriptor(R.id.setting_account) as SyncDescriptor
        // The sync status is refreshed first, so the state check below sees the new value.
        accountView.setSyncStatus(AuthHelpersKt.getSyncStatus())
        // Only state 0x2 shows the success message; the row is updated below for every state.
        if (accountView.getSyncState().status == 0x2) {
            try {
                val container: ViewGroup = if (hostActivity is LWIndexActivity) {
                    (hostActivity as LWIndexActivity).messageContainer
                } else {
                    findCachedView(ResourceIds.coordinatorLayout) as CoordinatorLayout
                }
                SlideMessage.show(
                    activity,
                    container,
                    getString(R.string.data_sync_success),
                    R.drawable.icon_toast_success
                )
            } catch (ignored: Exception) {
            }
        }
        containerView!!.updateRow(R.id.setting_account, accountView)
    }

    override fun getContainerView(): ContainerView? {
        return containerView
    }

    private fun buildRows() {
        // A fresh list is built on each call: account, workout, settings, support, version, then
        // spacer. Because prefs are read here, a rebuild is how changed settings reach the screen.
        val list = ArrayList<GroupDescriptor>()
        val accountGroup = buildAccountGroup()
        list.add(accountGroup)

        val workoutGroup = GroupDescriptor()
        // The same eight title settings repeat for the settings and support groups; change all
        // three together to keep the headers alike.
        workoutGroup.titleSize = 0xc
        workoutGroup.titlePaddingStart = 0x10
        workoutGroup.titlePaddingTop = 0x0
        workoutGroup.titleTypeface = Typeface.DEFAULT_BOLD
        workoutGroup.showTitle = true
        workoutGroup.title = getString(R.string.setting_workout).uppercase(Locale.getDefault())
        workoutGroup.headerEnabled = true
        workoutGroup.titlePaddingBottom = 0x0
        workoutGroup.titleHeight = 0x3c
        workoutGroup.addRow(
            ConfigBuilder(R.id.setting_sound_option)
                .setMaxValue(R.drawable.ic_mine_sound)
                .setDuration(R.string.td_sound_option)
                .setPriority(R.drawable.ic_mine_arrow)
        )

        // The coach row shows a red dot after an update until it is opened, if a voice language is available
        var voiceIcon = R.drawable.ic_mine_coach
        // Red icon only when sp_old_update_new is true, show_voice_coach_red is true (its
        // default), and either language check passes. Once the row's click saves
        // show_voice_coach_red as false, every later rebuild uses the plain icon.
        val hasUpdate = PrefsStore.getBoolean2(context, "sp_old_update_new", false) &&
            PrefsStore.getBoolean2(context, "show_voice_coach_red", true) &&
            (WorkoutDownloader.isLanguageEnabled(context!!, false, "") ||
                WorkoutDownloader.isLanguageEnabled(context!!, true, ""))
        if (hasUpdate) {
            voiceIcon = R.drawable.ic_mine_coach_red
        }
        val coachVoiceConfig = ConfigBuilder(R.id.setting_coach_voice)
            .setMaxValue(voiceIcon)
            .setDuration(R.string.coach_voice)
            .setPriority(R.drawable.ic_mine_arrow)
        workoutGroup.addRow(
            coachVoiceConfig
                .setSubtitle(TtsEngineHelper.INSTANCE.getDefaultSpeakerName(context!!))
                .setOnClick { view ->
                    val active = activity!!
                    // The request code lets handleActivityResult refresh this row's subtitle when
                    // the screen returns RESULT_OK.
                    VoiceCoachActivity.launch(active, requestCodeVoiceCoach)
                    PrefsStore.saveBoolean(context, "show_voice_coach_red", false)
                    // Resets the icon on the clicked row right away, so the red dot goes without a
                    // full rebuild.
                    if (view is ConfigBuilder) {
                        view.setMaxValue(R.drawable.ic_mine_coach)
                        view.setPriority(R.drawable.ic_mine_arrow)
                        getContainerView()?.updateRow(R.id.setting_coach_voice, view)
                    }
                }
        )

        // Only type 1 shows a number. For example, type 1 with 30 stored rest times gives "30"
        // plus the secs unit, while 0 or any other value shows the default text.
        val defaultRest = PrefsStore.getInt2(context, "sp_training_rest_type", 0)
        var restText: String = resources.getString(R.string.default_text)
        if (defaultRest == 1) {
            restText = "${PrefsStore.getRestTimes(activity!!)} ${getString(R.string.unit_secs)}"
        }
        workoutGroup.addRow(
            ConfigBuilder(R.id.setting_training_rest)
                .setMaxValue(R.drawable.ic_mine_training_rest)
                .setPriority(R.drawable.ic_mine_arrow)
                .setDuration(R.string.training_rest)
                .setSubtitle(restText)
                .setOnClick {
                    // A RESULT_OK from this screen triggers a full rebuild, which re-reads the
                    // rest subtitle.
                    TrainingRestActivity.LAUNCHER.start(activity!!, requestCodeTrainingRest)
                }
        )

        // The remove-ads row appears only when debug prefs are on or the store is available, and
        // the ad gate is not yet removed.
        if (DebugPrefs.isEnabled(activity) || StoreLauncher.getInstance().isAvailable(activity)) {
            val adGate = AdGate
            if (!adGate.isRemoved) {
                // Supplies a RemoveAdsRowView for PopupConfig rows; it returns null for other
                // rows, and for every row while the fragment is detached.
                workoutGroup.rowViewProvider { row ->
                    if (isActivityGone()) return@rowViewProvider null
                    if (row is PopupConfig) RemoveAdsRowView(hostActivity) else null
                }
                val removeAdsConfig = PopupConfig(R.id.setting_remove_ad)
                removeAdsConfig.setTypeId(R.string.remove_ad)
                removeAdsConfig.setHint(adGate.hintText)
                removeAdsConfig.setDescription(adGate.descriptionText)
                removeAdsConfig.setLabel(getString(R.string.tip_iab))
                removeAdsConfig.setListener(object : ViewCallback {
                    override fun onItemClick(view: View?) {
                        // The click target is told apart by view id: the remove-ads area logs and
                        // starts a purchase, the reason text opens the explanation dialog, and
                        // other ids are ignored.
                        if (view != null && view.id == R.id.ll_remove_ads) {
                            EventTracker.logEvent(hostActivity, "Setting-点击IAB")
                            DataLogger.logScreen(hostActivity, "Setting")
                            startPurchase()
                        }
                        if (view != null && view.id == R.id.tv_why_remove_ads) {
                            AdReseanDialog(hostContext).show()
                        }
                    }
                })
                workoutGroup.addRow(removeAdsConfig)
            }
        }
        list.add(workoutGroup)

        val aboutGroup = GroupDescriptor()
        aboutGroup.titleSize = 0xc
        aboutGroup.titlePaddingStart = 0x10
        aboutGroup.titlePaddingTop = 0x0
        aboutGroup.titleTypeface = Typeface.DEFAULT_BOLD
        aboutGroup.showTitle = true
        aboutGroup.title = getString(R.string.setting).uppercase(Locale.getDefault())
        aboutGroup.headerEnabled = true
        aboutGroup.titlePaddingBottom = 0x0
        aboutGroup.titleHeight = 0x3c
        // The Google Fit toggle exists only when the store is available; updateSyncToggle does
        // nothing without it.
        if (StoreLauncher.getInstance().isAvailable(this.hostContext)) {
            aboutGroup.addRow(
                FlagBuilder(R.id.setting_sync_google)
                    .setWidth(R.drawable.ic_mine_google_fit)
                    .setHeight(R.string.syn_with_google_fit)
                    .setEnabled(FitPrefs.isOptionEnabled(this.hostContext))
            )
        }
        aboutGroup.addRow(
            ConfigBuilder(R.id.setting_health_data)
                .setMaxValue(R.drawable.ic_mine_healthy)
                .setPriority(R.drawable.ic_mine_arrow)
                .setDuration(R.string.setting_fit_health_data)
        )
        aboutGroup.addRow(
            ConfigBuilder(R.id.setting_reminder)
                .setMaxValue(R.drawable.ic_mine_remind)
                .setPriority(R.drawable.ic_mine_arrow)
                .setDuration(R.string.remind_tip)
        )
        aboutGroup.addRow(
            ConfigBuilder(R.id.setting_unit)
                .setMaxValue(R.drawable.ic_mine_metric)
                .setPriority(R.drawable.ic_mine_arrow)
                .setDuration(R.string.set_units)
        )
        aboutGroup.addRow(
            ConfigBuilder(R.id.setting_language)
                .setMaxValue(R.drawable.ic_mine_language)
                .setPriority(R.drawable.ic_mine_arrow)
                .setDuration(R.string.language_txt)
                .setSubtitle(LanguageStore.getCurrentLanguageName(this.hostContext))
        )
        aboutGroup.addRow(
            ConfigBuilder(R.id.setting_reset_progress)
                .setMaxValue(R.drawable.ic_mine_restart)
                .setPriority(R.drawable.ic_mine_arrow)
                .setDuration(R.string.reset_progress)
                .setOnClick {
                    // Clicks that arrive after detach are ignored before anything is logged or
                    // shown.
                    if (isActivityGone()) return@setOnClick
                    EventTracker.logEvent(this.hostContext, "Setting-点击Reset Progress")
                    showResetProgressDialog()
                }
        )
        aboutGroup.addRow(
            ConfigBuilder(R.id.setting_delete_data)
                .setMaxValue(R.drawable.ic_mine_delete)
                .setPriority(R.drawable.ic_mine_arrow)
                .setDuration(R.string.reset_app)
        )
        list.add(aboutGroup)

        val supportGroup = GroupDescriptor()
        supportGroup.titleSize = 0xc
        supportGroup.titlePaddingStart = 0x10
        supportGroup.titlePaddingTop = 0x0
        supportGroup.titleTypeface = Typeface.DEFAULT_BOLD
        supportGroup.showTitle = true
        supportGroup.title = getString(R.string.set_support_us).uppercase(Locale.getDefault())
        supportGroup.headerEnabled = true
        supportGroup.titlePaddingBottom = 0x0
        supportGroup.titleHeight = 0x3c
        // The rate row is left out entirely while rating is blocked.
        if (!RatePromptUtil.isRatingBlocked(this.hostContext)) {
            supportGroup.addRow(
                ConfigBuilder(R.id.setting_rate)
                    .setMaxValue(R.drawable.ic_mine_rate)
                    .setPriority(R.drawable.ic_mine_arrow)
                    .setDuration(R.string.rate_us)
            )
        }
        supportGroup.addRow(
            ConfigBuilder(R.id.setting_share)
                .setMaxValue(R.drawable.ic_mine_share)
                .setPriority(R.drawable.ic_mine_arrow)
                .setDuration(R.string.share_with_friend)
        )
        supportGroup.addRow(
            ConfigBuilder(R.id.setting_feedback)
                .setMaxValue(R.drawable.ic_mine_feedback)
                .setPriority(R.drawable.ic_mine_arrow)
                .setDuration(R.string.feedback)
        )
        supportGroup.addRow(
            ConfigBuilder(R.id.setting_faq)
                .setMaxValue(R.drawable.ic_mine_faq)
                .setPriority(R.drawable.ic_mine_arrow)
                .setDuration(R.string.common_questions)
                .setOnClick { view ->
                    FaqHelper.openFaq(hostActivity, "LWIndexActivity")
                    // Re-applies the same icons and redraws the row after the FAQ opens.
                    if (view is ConfigBuilder) {
                        view.setMaxValue(R.drawable.ic_mine_faq)
                        view.setPriority(R.drawable.ic_mine_arrow)
                        getContainerView()?.updateRow(R.id.setting_faq, view)
                    }
                }
        )
        supportGroup.addRow(
            ConfigBuilder(R.id.setting_privacy)
                .setMaxValue(R.drawable.ic_mine_privacy)
                .setPriority(R.drawable.ic_mine_arrow)
                .setDuration(R.string.privacy_policy)
        )
        list.add(supportGroup)

        val versionGroup = GroupDescriptor()
        // The version and spacer groups set only colours and spacing and carry no title.
        versionGroup.backgroundColor = R.color.colorPrimary
        versionGroup.verticalPadding = 0x1e
        versionGroup.textColor = R.color.white
        versionGroup.textSize = 0xc
        versionGroup.addRow(
            TextBuilder(R.id.setting_version)
                .setText(clickHandler.getVersionText(this.hostContext))
        )
        list.add(versionGroup)

        val spacerGroup = GroupDescriptor()
        // A group with a background colour and no rows.
        spacerGroup.backgroundColor = R.color.colorPrimary
        list.add(spacerGroup)

        // Passing this registers the fragment as the listener that receives onStateChanged and
        // onCountChanged; the container's own buildRows must follow setData.
        containerView!!.setData(list, this)
        containerView!!.buildRows()
    }

    override fun onStateChanged(position: Int, checked: Boolean) {
        // Toggles that arrive with no activity are dropped; otherwise the row position and new
        // state go to clickHandler.
        if (activity == null) return
        clickHandler.handleRowToggle(position, checked, activity)
    }

    /**
     * Row clicks go to clickHandler by position, with the same guard.
     */
    override fun onCountChanged(position: Int) {
        if (activity == null) return
        clickHandler.handleRowClick(position, activity)
    }

    override fun onDestroy() {
        // Cleared first, so any dismiss call made during teardown becomes a no-op.
        dialogEnabled = false
        // Training sound is switched back on whenever this fragment is destroyed.
        TrainingManager.getInstance(this.hostContext).soundEnabled = true
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Cached views belong to the view hierarchy being destroyed.
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Training rest OK rebuilds everything, and voice coach OK refreshes only that row's subtitle.
     * Every other result goes to syncManager; for example, the training rest code with
     * RESULT_CANCELED fails the first check and lands there.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == requestCodeTrainingRest && resultCode == Activity.RESULT_OK) {
            buildRows()
        } else if (requestCode == requestCodeVoiceCoach && resultCode == Activity.RESULT_OK) {
            if (containerView != null) {
                val config = containerView?.getRowDescriptor(R.id.setting_coach_voice) as ConfigBuilder
                config.subtitle = TtsEngineHelper.INSTANCE.getDefaultSpeakerName(context!!)
                containerView?.updateRow(R.id.setting_coach_voice, config)
            }
        } else {
            syncManager?.onActivityResult(requestCode, resultCode)
        }
    }

    protected fun showLoadingDialog() {
        // Dismissing first keeps a single dialog; the new one can be cancelled with back.
        dismissLoadingDialog()
        loadingDialog = ProgressDialog.show(this.hostContext, null, getString(R.string.loading))
        loadingDialog?.setCancelable(true)
    }

    protected fun dismissLoadingDialog() {
        try {
            // Skips dismissal after onDestroy or when nothing is showing. Exceptions are printed,
            // not rethrown.
            if (dialogEnabled && loadingDialog != null && loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
                loadingDialog = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setLoading(loading: Boolean) {
        if (loading) {
            showLoadingDialog()
        } else {
            dismissLoadingDialog()
        }
    }

    private fun isActivityGone(): Boolean = !isAdded || activity == null

    /**
     * Buys the first entry of BillingConfig's SKU list. On success it shows a toast and posts
     * ValueHolder(0), which reaches onEventMainThread here and rebuilds the rows; on failure it
     * shows the failure dialog.
     */
    private fun startPurchase() {
        BillingManager.getInstance().purchase(
            hostActivity,
            BillingConfig.getSkuList()[0],
            object : PurchaseListener {
                override fun onSuccess() {
                    Toast.makeText(
                        context,
                        getString(R.string.purchased_success),
                        Toast.LENGTH_LONG
                    ).show()
                    EventBus.getDefault().post(ValueHolder(0))
                    EventTracker.logAction(context, "Setting Remove Ad")
                    EventTracker.logEventWithValue(context, "IAB付费成功", "Setting Remove Ad")
                    DataLogger.logFeature(context, "Setting Remove Ad")
                }

                override fun onFailure(exception: PurchaseException) {
                    showPurchaseFailedDialog()
                }
            }
        )
    }

    private fun clearData() {
        // Called only from the reset confirmation; the host activity is restarted afterwards.
        AppUtils.resetChallengeData(hostActivity)
    }

    private fun showPurchaseFailedDialog() {
        try {
            // Both buttons have empty listeners, so each one just closes the dialog. A
            // BadTokenException, thrown when the window can no longer be shown, is printed and
            // ignored.
            val builder = ThemedAlertDialog.Builder(activity)
            builder.setTitle(R.string.purchased_failed_title)
            builder.setMessage(R.string.purchased_failed)
            builder.setPositiveButton(
                R.string.ttslib_OK,
                DialogInterface.OnClickListener { _, _ -> }
            )
            builder.setNegativeButton(
                R.string.td_CANCEL,
                DialogInterface.OnClickListener { _, _ -> }
            )
            builder.create()
            builder.show()
        } catch (e: WindowManager.BadTokenException) {
            e.printStackTrace()
        }
    }

    private fun updateSyncToggle(enabled: Boolean) {
        // Returns early when the Fit row is absent, as happens when the store is unavailable, or
        // is not a FlagBuilder.
        val item = containerView?.getRowDescriptor(R.id.setting_sync_google) as? FlagBuilder ?: return
        item.enabled = enabled
        containerView!!.updateRow(R.id.setting_sync_google, item)
    }

    private fun showResetProgressDialog() {
        // Yes clears challenge data, finishes the host and starts LWIndexActivity again, so the
        // screen starts over; No only closes the dialog.
        AlertDialog.Builder(
            hostActivity,
            R.style.v7_alert_dialog_theme
        )
            .setTitle(R.string.reset_progress)
            .setPositiveButton(
                R.string.td_yes,
                DialogInterface.OnClickListener { _, _ ->
                    clearData()
                    hostActivity.finish()
                    startActivity(Intent(hostActivity, LWIndexActivity::class.java))
                }
            )
            .setNegativeButton(R.string.td_no, null).show()
    }

    private fun buildAccountGroup(): GroupDescriptor {
        val accountItem = SyncDescriptor(R.id.setting_account)
        // The backup text is passed to getUserName here, while the login handler passes an empty
        // string.
        accountItem.setAccountId(AuthHelpersKt.getSavedAccountId())
        accountItem.setTitle(AuthHelpersKt.getUserName(context!!.getString(R.string.set_backup)))
        accountItem.setSyncStatus(AuthHelpersKt.getSyncStatus())
        // Clicks after detach are ignored; otherwise account sync starts with the host context.
        accountItem.setOnClick {
            if (!isAdded) return@setOnClick
            DataSyncManager.startAccountSync(hostContext)
        }
        return GroupDescriptor()
            .hasDivider(true)
            .cardStyle(true)
            .rowViewProvider {
                // The account row gets an AccountRowView built with the context cast to Activity;
                // other rows get null.
                if (it is SyncDescriptor) AccountRowView(context as Activity) else null
            }
            .addRow(accountItem)
            .radius(0xc)
            .itemPadding(0x28)
    }
}
