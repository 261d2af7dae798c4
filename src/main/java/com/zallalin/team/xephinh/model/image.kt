package com.zallalin.team.xephinh.model

/** A picture of the set: the name of its asset. */
class image(val res: String)
