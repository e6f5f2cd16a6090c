/*
 * Keeps a process-wide singleton holding the ids of users the current account has chatted with,
 * stored as JSON in SPUtils under a per-account key. The list loads lazily on the first query
 * through checkChatedInfo. chatedUser appends new ids, notifies IMCoreModule and saves again.
 * unInit saves the list and clears it, so the next query reloads it from storage. isFriend and
 * isStrangerAccount drive the conversation adapter's row filtering.
 */
package com.zaldanex.allclass.lib_im_ui.im.conversation

import com.allclasses.app.IConfingInterface
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.utils.SPUtils
import com.zaldanex.allclass.lib_im_ui.IMCoreModule

class ConversationConfig private constructor(): IConfingInterface {

    /**
     * Saves only a non-empty list, then drops it so later lookups reload from storage.
     */
    fun unInit() {
        if (!chatedUserList.isNullOrEmpty()) {
            cacheConfig()
            chatedUserList?.clear()
        }
        chatedUserList = null
    }

    /**
     * Replaces the in-memory contents but does not save them; a null argument changes nothing.
     */
    fun updateChatedUserList(userList: List<Long>?) {
        userList?: return
        if (chatedUserList == null) {
            chatedUserList = arrayListOf<Long>()
        }
        chatedUserList?.clear()
        chatedUserList?.addAll(userList)
    }

    /**
     * 陌生人信息
     */
    override val stangerUserId: String
        get() = "-11111"
    override val stangerUserName: String
        get() = "陌生人消息"

    /**
     * attachAccount scopes the key to the signed-in account; an empty list is skipped, leaving the
     * stored value unchanged.
     */
    private fun cacheConfig() {
        if (chatedUserList.isNullOrEmpty()) {
           return
        }

        val gson = Gson()
        SPUtils.put(AppContext.getContext(),
            UserController.attachAccount(KEY_STRANGER_MSG), gson.toJson(chatedUserList) ?: gson.toJson(Any())
        )
    }

    var chatedUserList: ArrayList<Long>? = null

    /**
     * Ids that are not numeric or not positive are ignored, so "abc" parses to 0 and returns. A
     * repeated id returns before IMCoreModule is notified or anything is saved.
     */
    fun chatedUser(userID:String?) {
        val userId = toLong(userID, 0L)
        if (userId<=0) {
            return
        }
        checkChatedInfo()
        chatedUserList?.let {
            if(it.indexOf(userId) >= 0) {
                return
            }
            it.add(userId)

            IMCoreModule.instance.onChatedUser(userID.orEmpty())
            cacheConfig()
        }
    }

    /**
     * A null list means not yet loaded; a missing, empty or unparsable stored value gives an empty
     * list.
     */
    private fun checkChatedInfo() {
        if (chatedUserList != null) {
            return
        }

        SPUtils.getString(AppContext.getContext(),
            UserController.attachAccount(
                KEY_STRANGER_MSG
            ),
            ""
        )?.takeIf { it.isNotEmpty() }?.let {
            val tempList = try {
                Gson().fromJson<ArrayList<Long>>(
                    it,
                    object : TypeToken<ArrayList<Long>>() {}.type
                )
            } catch (e:Exception) {
                null
            }
            chatedUserList  = tempList ?: arrayListOf()
        }

        if (chatedUserList == null) {
            chatedUserList = arrayListOf()
        }
    }



    /**
     * Matches only the fixed stranger-container id, not real users.
     */
    override fun isStrangerAccount(userID: String?): Boolean {
        val userId = userID.orEmpty()
        return userId == stangerUserId
    }

    override fun isFriend(userID: String?): Boolean {
        val userId = toLong(userID, 0L)
        if (userId <=0) {
            return false
        }
        checkChatedInfo()
        // A null list counts as index -1, so the id is treated as unknown.
        return chatedUserList?.indexOf(userId)?:-1 >= 0
    }

    override fun isMe(userID: String?): Boolean {
        return  UserController.isMe(userID)
    }

    /**
     * Returns defValue for null, empty or non-numeric input instead of throwing.
     */
    private fun toLong(str: String?, defValue: Long): Long {
        if (str.isNullOrEmpty()) {
            return defValue
        }
        return try {
            str.toLong()
        } catch (e: Exception) {
            defValue
        }
    }

    companion object {
        const val KEY_STRANGER_MSG = "key_stranger_msg_v2"

        // 陌生人容器
        const val strangeContainerId = "-11111"
        const val strangeContainertitle = "陌生人消息"


        const val VIP_ID = "10000"

        /**
         * Renames the generated getter so it does not clash with getInstance.
         */
        @get:JvmName("instanceValue")
        val instance: ConversationConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED){ ConversationConfig()}

        fun getInstance(): ConversationConfig = instance
    }

    // 反序列化时返回单例
    private fun readResolve(): Any = instance
}
