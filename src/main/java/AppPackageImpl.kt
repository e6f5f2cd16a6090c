/**
 * Holds one regex matching mychat, http or https deep links to chat.example that carry an action
 * query.
 */
object AppPackageImpl {

    const val APP_DEEPLINK_URL_PARSER =
        "^((mychat)|(http)|(https))://chat\\.example\\?action=.*\$"


}
