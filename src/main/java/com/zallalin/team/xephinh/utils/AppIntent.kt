package com.zallalin.team.xephinh.utils

/**
 * Names shared between screens: the asset sounds, the broadcast that refreshes the picture grid and
 * the extras of ViewImageProduct.
 */
object AppIntent {
    const val NAME_CLICK = "click.wav"
    const val NAME_VICTORY = "victory.wav"
    const val ACTION_UPDATE_ITEM = "com.zallalin.team.xephinh.UPDATE_ITEM"
    const val INTENT_IMAGE_VIEW = "image_view"
    const val INTENT_POSITION_PRODUCT = "position_product"
}
