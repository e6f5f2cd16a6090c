// Stand-in for the closed beauty SDK's beauty adjustments (the SDK is not served): the ones the app sets.
package com.galravan.beauty.module.beauty;

public enum SimpleBeautyType {
    SKIN_SMOOTH,
    SKIN_WHITENING,
    RUDDY,
    SHARPEN,
    BIG_EYE,
    THIN_FACE,
    FACE_WIDTH,
    JAW_SHAPE,
    SHORTEN_FACE,
    FOREHEAD,
    CHIN_LENGTH,
    CHEEKBONE_WIDTH,
    JAW_WIDTH,
    TEETH_WHITE,
    NOSE_WIDTH,
    NOSE_SIZE,
    NOSE_LIFT,
    NOSE_RIDGE_WIDTH,
    NOSE_TIP_SIZE,
    EYE_BRIGHT,
    EYE_TILT,
    EYE_DISTANCE,
    EYE_HEIGHT,
    LIP_THICKNESS,
    MOUTH_SIZE,
    SKIN_SMOOTHING_EYES,
    NASOLABIAL_FOLDS
}
