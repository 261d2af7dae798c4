package com.zallalin.team.xephinh.listener

interface OnItemClickListenerAll {
    fun itemClick(postion: Int, res: String)

    /** A locked picture was tapped. */
    fun itemNotClick()
}
