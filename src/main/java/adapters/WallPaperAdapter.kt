/*
 * Binds an array of wallpapers to grid rows that show an image, a name and a tick, and reports
 * each tap by adapter position. The adapter never changes a wallpaper's selected flag itself. The
 * onSelected owner must update the array and redraw for the tick to move.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.WallpaperItemBinding
import com.dorbetor.mobile.models.v2.wallpaper.WallPaper

/**
 * Grid of the wallpapers to choose from; the selected one is ticked, and a tap reports the tapped
 * position to onSelected.
 */
class WallPaperAdapter(
    private val wallPapers: Array<WallPaper>,
    private val context: Context,
    private val onSelected: (Int?) -> Unit
) : RecyclerView.Adapter<WallPaperAdapter.WallPaperViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WallPaperViewHolder {
        val binding = WallpaperItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return WallPaperViewHolder(binding)
    }

    override fun onBindViewHolder(holder: WallPaperViewHolder, position: Int) {
        val wallPaper = wallPapers[position]
        // image is a drawable resource id, not a URL.
        holder.binding.backgroundImage.setImageResource(wallPaper.image)
        holder.binding.nameText.text = wallPaper.name
        holder.binding.checkBox.isChecked = wallPaper.selected
        // The row and its check box report the same position, read when tapped rather than when
        // bound.
        holder.itemView.setOnClickListener { onSelected(holder.adapterPosition) }
        holder.binding.checkBox.setOnClickListener { onSelected(holder.adapterPosition) }
    }

    override fun getItemCount() = wallPapers.size

    class WallPaperViewHolder(val binding: WallpaperItemBinding) : RecyclerView.ViewHolder(binding.root)
}
