package l3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fat.burnning.plank.fitness.loseweight.R
import k3.ViewIds

/**
 * The feedback reasons as tappable chips; a tap flips a reason and calls onChanged.
 */
class ReasonAdapter(
    private val grid: Boolean,
    private val data: ArrayList<ReasonType>,
    private val onChanged: () -> Unit
) : RecyclerView.Adapter<ReasonAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById<TextView>(ViewIds.reasonText)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_feedback_reason, parent, false)
        if (grid) {
            // In grid mode, each chip's view gets right-to-left layout direction.
            view.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val reason = data[position]
        holder.text.text = reason.text
        holder.text.isSelected = reason.selected
        holder.text.setBackgroundResource(if (reason.selected) R.color.colorPrimary else R.color.default_line_color)
        holder.itemView.setOnClickListener {
            // Flips the data object in place, so selectedReasons sees the change immediately.
            reason.selected = !reason.selected
            notifyItemChanged(position)
            onChanged()
        }
    }

    override fun getItemCount(): Int = data.size

    /**
     * Returns the same objects, not copies, so their selected flags keep changing with later taps.
     */
    fun selectedReasons(): ArrayList<ReasonType> = ArrayList(data.filter { it.selected })

    /**
     * Copies each reason, so later taps do not change the saved state.
     */
    fun saveState(): ArrayList<ReasonType> = ArrayList(data.map { it.copy() })

    fun restoreState(state: ArrayList<ReasonType>) {
        for (reason in data) {
            // Matched by id. Reasons missing from state become unselected, and entries with
            // unknown ids are ignored.
            reason.selected = state.any { it.id == reason.id && it.selected }
        }
        notifyDataSetChanged()
    }
}
