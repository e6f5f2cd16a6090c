/*
 * Set of modes for sizing and placing a video within its view; the enum only names them and
 * carries no behaviour.
 */
package com.zaldanex.allclass.lib_alpha_player

/**
 * 视频在控件内的缩放方式，见 TextureView.fitVideoLayout
 */
enum class VideoScaleType {
    ScaleToFill,
    ScaleAspectFitCenter,
    ScaleAspectFill,
    ScaleTopFill,
    ScaleBottomFill,
    ScaleLeftFill,
    ScaleRightFill,
    ScaleTopFit,
    ScaleBottomFit,
    ScaleLeftFit,
    ScaleRightFit
}
