package com.zallalin.team.xephinh.utils

import android.content.Context

/**
 * Keeps the player's progress and choices in SharedPreferences: how many pictures are solved, the
 * puzzle size and the path of the own photo.
 */
class SessionManager(context: Context) {
    private val pref = context.getSharedPreferences("xephinh", Context.MODE_PRIVATE)

    /** Pictures up to this index are open; the first one always is. */
    var countUnlock: Int
        get() = pref.getInt("countUnlock", 0)
        set(value) = pref.edit().putInt("countUnlock", value).apply()

    fun getCountRow() = pref.getInt("row", 3)

    fun setRow(row: Int) = pref.edit().putInt("row", row).apply()

    fun getCountColum() = pref.getInt("colum", 3)

    fun setColum(colum: Int) = pref.edit().putInt("colum", colum).apply()

    fun getUri() = pref.getString("uri", null)

    fun setUri(path: String?) = pref.edit().putString("uri", path).apply()
}
