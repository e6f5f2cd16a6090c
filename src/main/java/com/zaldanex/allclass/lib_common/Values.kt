package com.zaldanex.allclass.lib_common

/**
 * The API environment the app was started for. AppController.appStartup sets api_env from its
 * apiEnv argument ("test", "dev", anything else is production); until then it reads production,
 * so debug-only switches stay off by default.
 */
object Values {

    const val env_test = 1
    const val env_dev = 2
    const val env_pre = 3
    const val env_product = 4

    var api_env: Int = env_product
}
