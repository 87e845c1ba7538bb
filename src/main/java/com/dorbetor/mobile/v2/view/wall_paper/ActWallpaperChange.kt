/*
 * Shows a fixed set of wallpapers in a two-column grid, lets the user pick one and saves its
 * drawable id as the wallpaper setting. On create it flags the entry whose image equals the stored
 * setting and keeps its index in selectedIndex, and the adapter's tap callback moves both. The
 * apply button reads selectedIndex, writes the setting, shows the lytApply overlay and opens home
 * three seconds later.
 */
package com.dorbetor.mobile.v2.view.wall_paper

import adapters.WallPaperAdapter
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.v2.wallpaper.WallPaper
import com.dorbetor.mobile.v2.ActBase
import app.databinding.WallpaperChangeBinding

class ActWallpaperChange: ActBase() {

    /**
     * Index into wallPapers that the settings match in onCreate, the tap callback and the apply
     * button all share; it stays 0 when no entry matches.
     */
    var selectedIndex = 0
    lateinit var binding: WallpaperChangeBinding
    lateinit var wallPaperAdapter: WallPaperAdapter

    val wallPapers: Array<WallPaper> = arrayOf(
        WallPaper("Wallpaper 1", R.drawable.duo_gradient_3, true),
        WallPaper("Wallpaper 2", R.drawable.duo_gradient_4),
        WallPaper("Wallpaper 3", R.drawable.duo_gradient_5),
        WallPaper("Wallpaper 4", R.drawable.duo_gradient_7),
        WallPaper("Wallpaper 5", R.drawable.duo_gradient_8),
        WallPaper("Wallpaper 6", R.drawable.border_drawable),
        WallPaper("Wallpaper 7", R.drawable.duo_gradient_9),
    );

    override fun onAuthResult(authenticated: Boolean) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WallpaperChangeBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())

        // If app.settings is null, the !! on the next line throws and the catch logs it. The
        // defaults then stand: the first entry keeps its true flag and selectedIndex stays 0.
        try {
            app.settings!!.wallpaper

            // Mark the wallpaper currently stored in the settings as selected
            for ((index, item) in wallPapers.withIndex()){
                wallPapers[index].selected = wallPapers[index].image == app.settings!!.wallpaper;
                if (wallPapers[index].selected) selectedIndex = index
            }
        }catch (ex: Exception){
            ex.printStackTrace()
        }

        // The callback gets the tapped position and flags only that entry, so tapping position 4
        // clears every other flag and sets selectedIndex to 4. setupGrid then reattaches the
        // layout manager and adapter and scrolls to 4.
        wallPaperAdapter = WallPaperAdapter(wallPapers, this) {integer: Int? ->
            for ((index, item) in wallPapers.withIndex()){
                wallPapers[index].selected = integer == index
                selectedIndex = integer!!
            }
            setupGrid(selectedIndex)
        }
        setupGrid(0);
        binding.btnAddAccount.setOnClickListener {
            // selectedIndex starts at the stored wallpaper's position (0 if none matches), so
            // applying without tapping a tile keeps the stored wallpaper's image.
            app.settings!!.wallpaper = wallPapers[selectedIndex].image;
            binding.lytApply.visibility =View.VISIBLE;
            // The home screen opens from the main looper after 3000 ms, and the overlay stays
            // visible until then.
            android.os.Handler(Looper.getMainLooper()).postDelayed(
                {
                   openHome(this)
                },
                3000
            )
        }
        binding.btnBack.setOnClickListener {
            finish()
        }

    }

    private fun setupGrid(position: Int){
        val gridLayoutManager = GridLayoutManager(this, 2);
        binding.ivWallPaper.layoutManager = gridLayoutManager;
        binding.ivWallPaper.adapter = wallPaperAdapter;
        binding.ivWallPaper.scrollToPosition(position);
    }

}
