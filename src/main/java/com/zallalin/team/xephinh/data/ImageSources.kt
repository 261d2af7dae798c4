package com.zallalin.team.xephinh.data

/** The pictures of the set, in the order they are opened: asset names. */
object ImageSources {
    val imageSours = arrayOf("image1.png", "image2.png", "image3.png", "image4.png", "image5.png", "image6.png")
}
