package com.zallalin.team.xephinh.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

/** A grid whose number of columns is as many columnWidth px columns as fit across, at least one. */
class AutoFitGridLayoutManager(context: Context, private val columnWidth: Int) : GridLayoutManager(context, 1) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (width > 0) {
            spanCount = Math.max(1, (width - paddingLeft - paddingRight) / columnWidth)
        }
        super.onLayoutChildren(recycler, state)
    }
}
