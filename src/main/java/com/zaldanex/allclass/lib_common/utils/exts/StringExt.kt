package com.zaldanex.allclass.lib_common.utils.exts

/**
 * Keeps maxLength chars plus two dots; a negative maxLength makes substring throw, and the
 * original is returned instead.
 */
fun String.ellipsis(maxLength:Int): String {
    return if(this.length>maxLength){
        try {
            "${this.substring(0,maxLength)}.."
        }catch (e:Exception){this}

    }else{
        this
    }
}


/**
 * Counts widths from index 0 and stops at the char that reaches len exactly, or leaves out the
 * char that overshoots: "a中b" with len 2 gives "a".
 */
fun String.codeSubstring(start:Int = 0,len:Int):String{
    var lenCount = 0
    val lastIndex = this.length-1
    if(lastIndex>=0) {
        for (i in 0..lastIndex) {
            val code = this.codePointAt(i)
            if (code in 0..255) {
                lenCount += 1
            } else {
                lenCount += 2
            }
            when {
                lenCount==len -> {
                    return this.substring(start, i + 1)
                }
                lenCount>len -> {
                    return this.substring(start,i)
                }
                i==lastIndex -> {
                    return this
                }
            }
        }
    }
    return this
}

/**
 * "a中" gives 3 and an empty string gives 0.
 */
fun String.codeLength():Int{
    var len = 0
    val lastIndex = this.length-1
    if(lastIndex>=0) {
        for (i in 0..lastIndex) {
            val code = this.codePointAt(i)
            if (code in 0..255) {
                len += 1
            } else {
                len += 2
            }
            if (i == lastIndex) {
                return len
            }
        }
    }
    return len
}
