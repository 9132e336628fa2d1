package l3

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import fat.burnning.plank.fitness.loseweight.R
import k3.ViewIds

/**
 * The pictures attached to the feedback, then an "add" cell while fewer than limit are attached.
 * Tapping a picture edits it, its corner icon removes it.
 */
class ImageAdapter(
    private val context: Context,
    private val dark: Boolean,
    private val grid: Boolean,
    private val uris: ArrayList<Uri>,
    private val limit: Int,
    private val presenter: FeedbackPresenter,
    private val listener: ActionListener
) : RecyclerView.Adapter<ImageAdapter.Holder>() {

    interface ActionListener {
        fun onEditClicked(index: Int)
        fun onDeleteClicked(index: Int)
        fun onAddClicked()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById<ImageView>(ViewIds.image)!!
        val delete: ImageView = view.findViewById<ImageView>(ViewIds.delete)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_feedback_image, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Positions past the pictures belong to the add cell.
        if (position < uris.size) {
            holder.image.setImageURI(uris[position])
            holder.delete.visibility = View.VISIBLE
            // adapterPosition is read at tap time, so the index stays correct after earlier
            // pictures are removed.
            holder.image.setOnClickListener { listener.onEditClicked(holder.adapterPosition) }
            holder.delete.setOnClickListener { listener.onDeleteClicked(holder.adapterPosition) }
        } else {
            holder.image.setImageResource(if (dark) R.drawable.feedback_add_dark else R.drawable.feedback_add)
            holder.delete.visibility = View.GONE
            holder.image.setOnClickListener { listener.onAddClicked() }
        }
    }

    /**
     * With limit 3, two pictures give three cells (one of them the add cell), and three pictures
     * give three cells with no add cell.
     */
    override fun getItemCount(): Int = if (uris.size < limit) uris.size + 1 else uris.size

    /**
     * uris is the caller's list, so the caller sees the restored content too. list must not be
     * uris itself, because the clear would empty both.
     */
    fun restoreUris(list: ArrayList<Uri>) {
        uris.clear()
        uris.addAll(list)
        notifyDataSetChanged()
    }
}
