/*
 * Fills a three-column grid from its presenter: on attach it registers itself as the live wall and
 * asks the presenter for data, and showData rebuilds the tiles, wiring each tap back to the
 * presenter. A companion holder keeps a weak reference to the attached wall for outside callers.
 */
package com.jalnoren.plugin.ninelogo.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.GridLayout
import android.widget.ImageView
import com.jalnoren.plugin.ninelogo.model.NineLogoBean
import com.jalnoren.plugin.ninelogo.presenter.NineLogoAdHandler
import java.lang.ref.WeakReference

/**
 * The nine-logo wall: a 3x3 grid of recommended-app tiles filled by NineLogoAdHandler.
 */
class NineLogoWallView(context: Context) : GridLayout(context), NineLogoView {

    private val presenter = NineLogoAdHandler(this)

    init {
        columnCount = 3
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attach, not construction, makes this the live wall, so live() returns null for a wall
        // never attached.
        current = WeakReference(this)
        presenter.loadLocalDataAsync()
        presenter.initData()
    }

    override fun onDetachedFromWindow() {
        // Clears only if no newer wall has replaced this one.
        if (current?.get() === this) {
            current = null
        }
        super.onDetachedFromWindow()
    }

    fun reload() {
        presenter.initData()
    }

    override fun showData(data: List<NineLogoBean>) {
        removeAllViews()
        // At most nine tiles; pos is the index among the shown tiles. Each bean needs a non-null
        // localImagePath, or the !! throws.
        data.take(MAX_TILES).forEachIndexed { pos, bean ->
            val tile = ImageView(context)
            tile.setImageBitmap(loadImage(bean.localImagePath!!))
            tile.setOnClickListener { presenter.onItemClick(context, bean, pos) }
            addView(tile, LayoutParams())
            presenter.recordShowTime(bean)
            presenter.preloadAd(bean)
        }
    }

    /**
     * Paths under "res/img/" come from assets, others from the file system; any failure gives null
     * and an empty tile.
     */
    private fun loadImage(path: String): Bitmap? {
        return try {
            if (path.startsWith("res/img/")) {
                context.assets.open(path).use { BitmapFactory.decodeStream(it) }
            } else {
                BitmapFactory.decodeFile(path)
            }
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private const val MAX_TILES = 9

        private var current: WeakReference<NineLogoWallView>? = null

        /** The wall on screen, or null. */
        fun live(): NineLogoWallView? = current?.get()
    }
}
