/*
 * Groups three enums of variant choices, FACELIFTTYPE, RUDDYTYPE and WHITETYPE, holding three, two
 * and three constants.
 */
package com.galravan.beauty.filter

object BeautyType {
    enum class FACELIFTTYPE {
        FACELIFT_V1,
        FACELIFT_V2,
        FACELIFT_V3

    }
    enum class RUDDYTYPE {
        RUDDY_T1,
        RUDDY_T2
    }

    enum class WHITETYPE {
        WHITE_T1,
        WHITE_T2,
        WHITE_T3
    }
}
