package com.zaldanex.allclass.lib_common.utils

object IDCardUtils {

    private val LETTER_DIGIT = Regex("^[a-zA-Z0-9]+$")

    /**
     * True when the text is non-empty and made only of ASCII letters and digits, e.g. an id card
     * number ending in "X". Spaces, punctuation and other scripts give false.
     */
    fun isLetterDigit(str: String): Boolean {
        return LETTER_DIGIT.matches(str)
    }
}
