/*
 * Edit text that, while checkEmoji is on, drops inserts matching the emoji pattern and cuts text
 * that passes limitByte, where chars above 0xFF weigh 2 and others 1. beforeTextChanged saves the
 * text before each edit, and onTextChanged restores or truncates it. resetText marks the change
 * caused by that internal setText so the emoji test is skipped for it. After every change the
 * listener gets getTextLength of the trimmed text.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.Context
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import java.util.regex.Pattern

class UnEmojiEditText constructor(context: Context, attr: AttributeSet?) :
    AppCompatEditText(context, attr) {

    /**
     * When false, no check runs and getTextLength returns the plain char count.
     */
    var checkEmoji: Boolean = false
    private var inputAfterText: String? = null
    /**
     * Weighted limit: 12 allows 12 chars up to 0xFF or 6 wider ones.
     */
    var limitByte = 12

    constructor(context: Context) : this(context, null) {

    }

    private var block: ((Int) -> Unit)? = null

    init {
        initEditText()
    }

    /**
     * Set just before an internal setText, so the nested beforeTextChanged keeps the saved text.
     * The nested onTextChanged clears the flag, so restored text skips the emoji test but still
     * gets the length check.
     */
    private var resetText = false

    private fun initEditText() {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (checkEmoji && !resetText) {
                    inputAfterText = s.toString()
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (checkEmoji) {
                    if (!resetText) {
                        if (count >= 2) {//表情符号的字符长度最小为2
                            val input = s.subSequence(start, start + count)
                            if (isEmoji(input.toString())) {
                                resetText = true
                                // Restores the whole text from before the edit, dropping the
                                // entire insert, and moves the cursor to the end; the return skips
                                // the length check for this call.
                                setText(inputAfterText)
                                (text as? Spannable)?.let {
                                    Selection.setSelection(it, it.length)
                                }
                                return
                            }
                        }
                    }else{
                        resetText = false
                    }

                    var checkStr: CharSequence? =
                        s.takeIf { s.isNotEmpty() && !resetText }

                    checkStr?.toString()?.let {
                        checkOrResetText(it)
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {
                block?.let {
                    it.invoke(getTextLength(text.toString().trim()))
                }
            }
        })
    }

    /**
     * With limitByte 12, "abcdefghij中文" weighs 12 at 中 and 14 at 文, so it is cut to "abcdefghij中";
     * the index > 0 test always keeps the first char. The index steps one char at a time, so a
     * surrogate pair adds 2 at each half, 4 in all.
     */
    fun checkOrResetText(inputText: String) {
        var checkStr: String? = inputText.takeIf { it.isNotEmpty() }
        checkStr?.let {
            var byteCount = 0
            var index = 0
            val l = it.length
            while (index < l) {
                var codePoint: Int = it.codePointAt(index)
                if (codePoint > 0xFF) {
                    byteCount += 2
                } else {
                    byteCount += 1
                }
                if (byteCount > limitByte && index > 0) {
                    resetText = true
                    val subStrTemp: String = inputText.substring(0, index)
                    setText(subStrTemp)
                    (text as? Spannable)?.let {
                        Selection.setSelection(it, it.length)
                    }
                    break
                }
                index += 1
            }
        }
    }


    fun getTextLength(inputText: String): Int {
        if (!checkEmoji) {
            return inputText.length
        }
        var checkStr: String? = inputText.takeIf { it.isNotEmpty() }
        return checkStr?.let {
            var byteCount = 0
            var index = 0
            val l = it.length
            while (index < l) {
                var codePoint: Int = it.codePointAt(index)
                if (codePoint > 0xFF) {
                    byteCount += 2
                } else {
                    byteCount += 1
                }
                index += 1
            }
            // The weight is halved and rounded down: "ab中" weighs 4 and gives 2, and "abc" weighs
            // 3 and gives 1.
            return byteCount / 2
        } ?: 0
    }

    fun addTextNumChangeListener(block: (Int) -> Unit) {
        this.block = block
    }


    /**
     * 是否包含表情
     */
    fun containsEmoji(source: String): Boolean {
        val len = source.length
        for (i in 0 until len) {
            val codePoint = source[i]
            if (isEmojiCharacter(codePoint)) {
                //do nothing
            }
        }
        return false
    }

    /**
     * True if the pattern matches anywhere in the string; the pattern is compiled on every call.
     */
    fun isEmoji(string: String): Boolean {
        val p =
            Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\uD83E\uDC00-\uD83E\uDFFF]")
        val m = p.matcher(string)
        return m.find()
    }

    private fun isEmojiCharacter(codePoint: Char): Boolean {
        return codePoint.toInt() == 0x0 || codePoint.toInt() == 0x9 || codePoint.toInt() == 0xA ||
                codePoint.toInt() == 0xD || codePoint.toInt() in 0x20..0xD7FF || codePoint.toInt() in 0xE000..0xFFFD || codePoint.toInt() in 0x10000..0x10FFFF
    }
}
