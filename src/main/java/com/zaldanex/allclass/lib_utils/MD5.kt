/*
 * Hashes text as MD5 in lowercase hex and builds request signatures from sorted parameters plus a
 * key.
 */
package com.zaldanex.allclass.lib_utils

import java.security.MessageDigest

object MD5 {

    /**
     * 32位小写md5
     */
    @JvmStatic
    fun md5(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }

    /**
     * 接口签名：参数按key升序拼成 k1=v1&k2=v2，末尾拼上 &key=密钥，再取md5
     */
    @JvmStatic
    fun getSign(params: HashMap<String, String>, key: String): String {
        // toSortedMap orders the keys by natural string order, so {b=2, a=1} becomes a=1&b=2.
        val text = params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        return md5("$text&key=$key")
    }
}
