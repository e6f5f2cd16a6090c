// Stand-in for the TUIKit fork's conversation-config contract (com.allclasses.app is not served); the
// app implements it (ConversationConfig). Kotlin, as the app overrides its members as properties.
package com.allclasses.app

interface IConfingInterface {
    /** Id of the row that folds stranger conversations. */
    val stangerUserId: String

    /** Title of that row. */
    val stangerUserName: String

    fun isStrangerAccount(userID: String?): Boolean

    fun isFriend(userID: String?): Boolean

    fun isMe(userID: String?): Boolean
}
