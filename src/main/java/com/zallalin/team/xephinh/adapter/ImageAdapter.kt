/*
 * Binds the picture list to grid cells for a RecyclerView. Each bind loads the thumbnail, shows or
 * hides the lock overlay and attaches a tap handler. That handler hands the position and asset
 * name to the listener, or reports a locked tap. The session is read anew on every bind, so
 * rebinding picks up a changed countUnlock.
 */
package com.zallalin.team.xephinh.adapter

import android.content.Context
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zallalin.team.xephinh.R
import com.zallalin.team.xephinh.listener.OnItemClickListenerAll
import com.zallalin.team.xephinh.model.image
import com.zallalin.team.xephinh.utils.SessionManager

/**
 * One cell a picture, its thumbnail loaded by Glide from the asset. A picture is open once every one
 * before it is solved (position <= countUnlock); without a session every picture is open.
 */
open class ImageAdapter(
    private val context: Context,
    private val data: ArrayList<image>,
    private val listener: OnItemClickListenerAll,
    private val session: SessionManager?
) : RecyclerView.Adapter<ImageAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val img: ImageView = view.findViewById(R.id.img)
        val lock: View = view.findViewById(R.id.img_lock)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val res = data[position].res
        // Example: with countUnlock 1, positions 0 and 1 are open and position 2 shows the lock;
        // the value is read from the preferences on each bind.
        val open = session == null || position <= session.countUnlock
        Glide.with(context).load(Uri.parse("file:///android_asset/$res")).into(holder.img)
        holder.lock.visibility = if (open) View.GONE else View.VISIBLE
        // open is captured at bind time, so a tap acts on the state of the last bind, not on the
        // current session.
        holder.itemView.setOnClickListener {
            if (open) listener.itemClick(position, res) else listener.itemNotClick()
        }
    }
}
