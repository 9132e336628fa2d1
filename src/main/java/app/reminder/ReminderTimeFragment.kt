/*
 * Shows the user's reminders in a list and lets them switch each one on or off, change its time,
 * change its repeat days, delete it, or add a new one. initData loads and sorts the items into
 * dataList and hands that same list to ReminderAdapter. It also adds a permission-guide header
 * when its conditions hold, a footer, and the click listeners. Every edit goes through
 * saveReminder, which stamps the item, passes it to ReminderScheduler and redraws the rows. Adding
 * a reminder runs addReminder, then showTimePicker, then showRepeatDialog, and only then
 * saveReminder.
 */
package app.reminder

import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.BaseFragment
import app.reminder2.ReminderHelper
import app.workout2.ReminderComparator
import com.android.utils.reminder.ReminderDataStore
import com.android.utils.reminder.ReminderItem
import com.android.utils.reminder.ReminderScheduler
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zaldadex.workout.framework.feature.reminder.ReminderAdapter
import com.cylalor.permission.guide.PermissionGuideHelper
import com.cylalor.thirtydaylib.views.ThemedAlertDialog
import fat.burnning.plank.fitness.loseweight.R
import analytics.EventTracker
import analytics.EventLogger
import app.promo.FeedbackUtil
import app.promo.PrefsStore
import app.promo.RemoteFlags
import language.LanguageList
import java.util.Calendar

class ReminderTimeFragment : BaseFragment(), BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemChildClickListener {
    /**
     * The adapter shows this same list instance, so adding, removing or sorting it changes the
     * rows once the adapter is notified. Click positions index straight into it.
     */
    lateinit var dataList: MutableList<ReminderItem>
    lateinit var mAdapter: ReminderAdapter
    private var fromNotification = false
    /**
     * Holds the time of the last accepted time-picker callback, so that repeat callbacks within
     * 1000 ms are ignored.
     */
    private var lastClickTime = 0L
    /**
     * Set when the permission guide is opened, so that onResume rebuilds the list and header on
     * return.
     */
    private var needsReload = false
    private val mContext: Context get() = hostContext
    /**
     * Looked up again on each access, and requireView throws if the fragment has no view yet.
     */
    private val recyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
    private val fab: View get() = requireView().findViewById<View>(R.id.fab)!!

    companion object {
        @JvmStatic
        fun newInstance(fromNotification: Boolean): ReminderTimeFragment = ReminderTimeFragment().apply {
            arguments = Bundle().apply {
                putBoolean("from_notification", fromNotification)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is missing, the fragment acts as if it was not opened from a
        // notification.
        fromNotification = arguments?.getBoolean("from_notification") ?: false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun initViews() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_remind_time_setting
    }

    override fun initData() {
        hostActivity.setToolbarTitle(getString(R.string.remind_time_setting))

        var rvManager = LinearLayoutManager(
            mContext
        )

        recyclerView.layoutManager = rvManager


        dataList = ReminderDataStore.getReminderItemsFiltered(mContext, true)
        // Sorting here gives the first display the same order that later edits restore with the
        // same comparator.
        dataList.sortWith(ReminderComparator())
        mAdapter = ReminderAdapter(dataList)
        recyclerView.adapter = mAdapter
        // The empty layout replaces the list while dataList has no items.
        mAdapter.setEmptyView(R.layout.reminder_empty_view, recyclerView.parent as ViewGroup)

            // 检查下触发条件
        if (isManualSet(mContext) &&  RemoteFlags.isReminderGuideShown(mContext)
            && ReminderHelper.hasSelectedReminder(mContext)){
            // The guide header is added only when the user has set a reminder manually, the remote
            // flag allows the guide, a reminder is selected, and the helper agrees to show it.
            if (PermissionGuideHelper.shouldShowGuide(requireActivity())){
                val guide = layoutInflater.inflate(R.layout.layout_reminder_guide_header, recyclerView.parent as ViewGroup, false)
                guide.setOnClickListener {
                    showPermissionGuide()
                }
                // initData can run again from onResume, so the old header is removed first to keep
                // it from being added twice.
                mAdapter.removeAllHeaderView()
                mAdapter.addHeaderView(guide)
                EventTracker.sendEvent(mContext, "ReminderGuide", "引导权限入口展示数")


                // 设置引导回调
                PermissionGuideHelper.setListener(object: PermissionGuideHelper.GuideCallback{
                    override fun onVideoRequested() {
                        EventTracker.sendEvent(mContext, "ReminderGuide", "点击观看视频")
                    }

                    override fun onGuideResult() {
                        EventTracker.sendEvent(mContext, "ReminderGuide", "点击Feedback")
                        FeedbackUtil.showFeedback(requireActivity())
                    }
                })
            }
        }


        // For the same reason, old footers are cleared before the footer is added again.
        mAdapter.removeAllFooterView()
        val footer = layoutInflater.inflate(R.layout.layout_reminder_footer, recyclerView.parent as ViewGroup, false)
        mAdapter.addFooterView(footer)
        mAdapter.setOnItemClickListener(this)
        mAdapter.setOnItemChildClickListener(this)

        fab.setOnClickListener {
            addReminder()
        }
        // 取消一下保存的通知
        ReminderScheduler.cancelNotification(mContext, 0)
        // Logging runs only when the screen was opened from a notification. A failure here is
        // printed and does not stop the setup.
        if (fromNotification) {
            try {
                val lang = LanguageList.current().language
                val curr_reminder_tip =
                    PrefsStore.getThirtyDayFitString(mContext, "curr_reminder_tip", "")
                EventLogger.logEvent(mContext, "新提醒", "点击setting$lang", curr_reminder_tip)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared after initData, so each guide visit triggers only one reload.
        if (needsReload) {
            initData()
            needsReload = false
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view?.id) {
            R.id.isSelected -> {
                // Flips the on/off state in place and saves it at once, with no confirmation
                // dialog.
                dataList[position].isSelected =
                    !dataList[position].isSelected
                saveReminder(dataList[position])
            }

            R.id.select_time -> {
                showTimePicker(false, dataList[position])
            }

            R.id.repeat_layout -> {
                showRepeatDialog(false, dataList[position])
            }

            R.id.btn_delete -> {
                confirmDelete(dataList[position])
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    private fun isManualSet(context: Context): Boolean {
        // A read failure counts as not set manually, which keeps the guide header hidden.
        try {
            return PrefsStore.getBoolean2(context, "has_set_reminder_manually", false)
        } catch (ex:java.lang.Exception) {
            ex.printStackTrace()
        }
        return false
    }

    private fun showPermissionGuide() {
        PermissionGuideHelper.show(requireActivity(), "ReminderFragment")
        // Sets needsReload so the list is rebuilt when the user comes back from the guide.
        EventTracker.sendEvent(mContext, "ReminderGuide", "引导权限入口点击数")

        // 标记需要重新加载数据
        needsReload = true
    }

    fun showRepeatDialog(isAdd: Boolean, item: ReminderItem) {
        // Edits happen on a copy of the repeat flags, so pressing Cancel leaves the item
        // unchanged. The copy replaces item.repeat only when OK is pressed.
        val repeatSelectList = BooleanArray(item.repeat.size)
        for (i in item.repeat.indices) {
            repeatSelectList[i] = item.repeat[i]
        }

        var builder = ThemedAlertDialog.Builder(requireContext())
        builder.setTitle(R.string.repeat_title_text)
        builder.setMultiChoiceItems(R.array.week, repeatSelectList){ _, which, isChecked->
            repeatSelectList[which] = isChecked
        }
        builder.setPositiveButton(R.string.OK){ _, _->

            // 主动设置有用的
            PrefsStore.saveBoolean(requireContext(),"has_set_reminder_manually", true)

            item.repeat = repeatSelectList

            // A new item joins dataList only here, on OK. Cancelling at this step discards it,
            // even though its time was already picked.
            if (isAdd) {
                dataList.add(item)
                dataList.sortWith(ReminderComparator())
            }
            saveReminder(item)

        }
        builder.setNegativeButton(R.string.cancel){ dialog, _->
            dialog.dismiss()
        }
        builder.show()
    }

    private fun showTimePicker(isAdd: Boolean, reminderItem: ReminderItem) {
        // 默认为当前的时间
        val calendar: Calendar = Calendar.getInstance()
        // An existing reminder opens the picker at its own hour and minute, while a new one opens
        // at the current time. The picker uses the 24-hour view.
        if (!isAdd) {
            try {
                // 将日历设置为提醒的小时和分钟
                calendar.setTimeInMillis(System.currentTimeMillis())
                calendar.set(Calendar.HOUR_OF_DAY, reminderItem.hour)
                calendar.set(Calendar.MINUTE, reminderItem.minute)
                calendar.set(Calendar.SECOND, 0)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }

        // 创建一个新的 TimePickerDialog 实例并弹出
        val dialog = TimePickerDialog(
            mContext, R.style.timePicker,
            TimePickerDialog.OnTimeSetListener { _, selectedHour, selectedMinute ->
                if (System.currentTimeMillis() - lastClickTime >= 1000) {
                    // For example, if one callback is accepted at t=5000 ms, a second at t=5600 ms
                    // is dropped because the gap is 600 ms, which is below 1000.
                    lastClickTime = System.currentTimeMillis()
                    reminderItem.hour = selectedHour
                    reminderItem.minute = selectedMinute
                    // A new item goes on to pick its repeat days before it is saved. An edited
                    // item is re-sorted first, because its new time may move its position in the
                    // list.
                    if (isAdd) {
                        showRepeatDialog(isAdd, reminderItem)
                    } else {

                        // 对用户手动设置的时间，在setting页面直接重排成排序好的时间
                        dataList.sortWith(ReminderComparator())
                        saveReminder(reminderItem)
                    }
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true
        )
        dialog.show()
    }

    private fun saveReminder(reminderItem: ReminderItem) {
        // Each save records the time of the edit before the item is passed to the scheduler. The
        // adapter then redraws all rows, since sorting or removal may have shifted positions.
        reminderItem.updateTime = System.currentTimeMillis()
        ReminderScheduler.addReminder(requireContext(), reminderItem)
        mAdapter.notifyDataSetChanged()
    }

    private fun addReminder() {
        val reminderItem = ReminderItem()

        // 创建必要时间
        val now = System.currentTimeMillis()
        reminderItem.updateTime = now
        reminderItem.createTime = now

        // 默认选项全部设置
        val repeat = reminderItem.repeat
        // A new reminder starts on all seven days and switched on. This expects repeat to have at
        // least seven entries.
        repeat[0] = true
        repeat[1] = true
        repeat[2] = true
        repeat[3] = true
        repeat[4] = true
        repeat[5] = true
        repeat[6] = true
        reminderItem.isSelected = true

        showTimePicker(true, reminderItem)
    }

    private fun confirmDelete(reminderItem: ReminderItem) {
        val builder = ThemedAlertDialog.Builder(requireContext())
        builder.setTitle(R.string.td_tip)
        builder.setMessage(R.string.delete_tip)
        builder.setPositiveButton(R.string.OK) { dialog, which ->
            reminderItem.isDeleted = true
            // The item leaves the visible list but is still saved with isDeleted set, so the
            // scheduler receives the deletion.
            dataList.remove(reminderItem)
            saveReminder(reminderItem)
            // A deletion counts as a manual setting, the same as confirming the repeat dialog.
            PrefsStore.saveBoolean(requireContext(), "has_set_reminder_manually", true)

        }

        builder.setNegativeButton(R.string.cancel) { dialog, which ->
            dialog.dismiss()
        }
        builder.show()
    }

}
