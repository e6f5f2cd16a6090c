/*
 * Tests for the OkHttp layer against a local HTTP server on 127.0.0.1. The server records each
 * request's query and Domain header and answers with whatever the body field holds. setUp wires
 * AppContext with an ISkinHelper proxy whose getAPI returns the server address and a route parser
 * that records actions, then starts an activity and logs a user in. call() sends a request through
 * OkHttpInterceptor and RouteInterceptor. The tests check the common query parameters, logout and
 * login routing on errno 1098 and 601 but not on 1004, routing of a server action, and how errors
 * and HttpResult are mapped.
 */
package com.zaldanex.allclass.lib_common.network

import android.app.Activity
import android.app.Application
import android.content.Context
import com.sun.net.httpserver.HttpServer
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.AuthUserEntity
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.beans.base.checkData
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.IRouteParser
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.skin.ISkinHelper
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException
import java.net.InetSocketAddress
import java.util.regex.Pattern

@RunWith(RobolectricTestRunner::class)
class NetworkLayerTest {

    private lateinit var server: HttpServer
    /**
     * The default answer is a success with errno 0 and empty data; tests reassign it before a call
     * to set the server's reply.
     */
    private var body = "{\"errno\":0,\"errmsg\":\"\",\"data\":{}}"
    private var lastQuery: String? = null
    private var lastDomainHeader: String? = null
    private val routed = mutableListOf<ActionEntity>()

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, which is read back for the base URL; a backlog
        // of 0 means the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            lastQuery = exchange.requestURI.rawQuery
            lastDomainHeader = exchange.requestHeaders.getFirst("Domain")
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        val app: Application = RuntimeEnvironment.getApplication()
        AppContext.context = app
        AppContext.versionName = "1.0.0"
        AppContext.channelName = "1505"
        val base = "http://127.0.0.1:${server.address.port}/"
        AppContext.iSkinHelper = java.lang.reflect.Proxy.newProxyInstance(
            ISkinHelper::class.java.classLoader, arrayOf(ISkinHelper::class.java)
        ) { _, method, _ ->
            when {
                // getAPI is matched by name before the return-type cases because it also returns a
                // String and would otherwise get pf-test, the value the pfid parameter receives.
                method.name == "getAPI" -> base
                method.returnType == String::class.java -> "pf-test"
                // Primitive int and long returns need a non-null value, since a proxy that returns
                // null for a primitive throws; other types get null.
                method.returnType == Int::class.javaPrimitiveType -> 0
                method.returnType == Long::class.javaPrimitiveType -> 0L
                else -> null
            }
        } as ISkinHelper
        AppContext.iRouteParser = object : IRouteParser {
            override fun parserRouteAction(context: Context, action: ActionEntity?): Boolean {
                action?.let { routed.add(it) }
                return true
            }

            override fun showNextMainPagePopDialogAction(tagName: String) {}
            override val schemePattern: Pattern = Pattern.compile("^mychat://.*$")
        }
        // AppContext is registered for lifecycle events before the activity starts, so it receives
        // that activity's lifecycle calls.
        app.registerActivityLifecycleCallbacks(AppContext)
        Robolectric.buildActivity(Activity::class.java).setup()
        // Logs in user 42 with token tok and JWT jwt-42; these values later show up in the query
        // as uid, token and user_jwt.
        UserController.login(AuthUserEntity().apply {
            userId = "42"
            access_token = "tok"
            userJWT = "jwt-42"
            timeStamp = "1700000000"
        }.let { user -> com.zaldanex.allclass.lib_common.beans.LoginUserEntity().apply {
            userInfo = user
            userId = user.userId
            access_token = user.access_token
            userJWT = user.userJWT
            timeStamp = user.timeStamp
        } })
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    /**
     * Builds a new client for each call, with the interceptors running in the order added.
     * string() reads the whole body inside use, so the exchange has finished before the test
     * checks state.
     */
    private fun call(path: String) {
        val client = OkHttpClient.Builder()
            .addInterceptor(OkHttpInterceptor.get())
            .addInterceptor(RouteInterceptor())
            .build()
        val request = Request.Builder().url(AppContext.iSkinHelper.API + path).header("Domain", "API").build()
        client.newCall(request).execute().use { it.body()!!.string() }
    }

    /**
     * Splits the raw query on & and each pair on the first =, then URL-decodes the value. A pair
     * without = maps to an empty string, and a repeated key keeps its last value; for example,
     * uid=7&token=tok gives uid to 7 and token to tok.
     */
    private fun query(): Map<String, String> = lastQuery!!.split("&").associate {
        val kv = it.split("=", limit = 2)
        kv[0] to java.net.URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
    }

    @Test
    fun everyApiRequestCarriesTheCommonParameters() {
        call("user/info?uid=7")
        val q = query()
        assertEquals("7", q["uid"])
        assertEquals("tok", q["token"])
        assertEquals("jwt-42", q["user_jwt"])
        assertEquals("1.0.0", q["app_version"])
        assertEquals("pf-test", q["pfid"])
        // The Domain header set in call() never reaches the server.
        assertNull(lastDomainHeader)
        // ApiSignUtils reads these with getValue, which throws on a missing key.
        val map = HeaderManager.httpUrlQueryParamMap!!
        listOf("identifier", "app_version", "yytime", "chid", "imei", "channel_key", "channelNum",
            "longitude", "latitude", "uid", "user_jwt", "ts", "pfid").forEach { map.getValue(it) }
    }

    @Test
    fun bannedAccountIsLoggedOutAndSentToLoginWithTheServerMessage() {
        // Errno 1098 logs the user out and routes exactly one actionToLogin that carries the
        // server's errmsg; the next request then sends an empty uid.
        body = "{\"errno\":1098,\"errmsg\":\"账号已被封禁\"}"
        call("user/info")
        assertFalse(UserController.hasLoggedIn())
        assertEquals(ActionType.actionToLogin, routed.single().id)
        assertEquals("账号已被封禁", routed.single().param)
        call("user/info")
        assertEquals("", query()["uid"])
    }

    @Test
    fun expiredSessionLogsOutButOtherErrorsDoNot() {
        // Errno 1004 leaves the session and routing untouched, while errno 601 logs the user out
        // and routes to login.
        body = "{\"errno\":1004,\"errmsg\":\"余额不足\"}"
        call("user/gift")
        assertTrue(UserController.hasLoggedIn())
        assertTrue(routed.isEmpty())
        body = "{\"errno\":601,\"errmsg\":\"\"}"
        call("user/info")
        assertFalse(UserController.hasLoggedIn())
        assertEquals(ActionType.actionToLogin, routed.single().id)
    }

    @Test
    fun actionSentByTheServerIsRouted() {
        // An action object in a successful reply is routed as it is, here id 11, and the session
        // stays open.
        body = "{\"errno\":0,\"data\":{},\"action\":{\"id\":11,\"param\":{\"text\":\"hi\"}}}"
        call("main/popup")
        assertEquals(11, routed.single().id)
        assertTrue(UserController.hasLoggedIn())
    }

    @Test
    fun errorsBecomeMessagesAndCodes() {
        val ctx = AppContext.context
        // A server message is returned as it is and an empty one falls back to default_error; an
        // IOException gives the network tip text and code -1.
        assertEquals("余额不足", ErrorCodeCheckUtils.getError(ApiException(1004, "余额不足")))
        assertEquals(1004, ErrorCodeCheckUtils.getErrorCode(ApiException(1004, "余额不足")))
        assertEquals(ctx.getString(R.string.default_error), ErrorCodeCheckUtils.getError(ApiException(5, "")))
        assertEquals(ctx.getString(R.string.net_abnormal_text_tips), ErrorCodeCheckUtils.getError(IOException("down")))
        assertEquals(-1, ErrorCodeCheckUtils.getErrorCode(IOException("down")))
    }

    @Test
    fun httpResultMapsSuccessAndFailure() {
        // With no ret_code set the result counts as success. Missing data yields an empty entity
        // rather than null, and a non-zero ret_code throws ApiException with that code and
        // message, while bRet fails as well.
        val ok = HttpResult<AuthUserEntity>().apply { data = AuthUserEntity().apply { userId = "9" } }
        assertEquals("9", ok.checkData()!!.userId)
        val empty = HttpResult<AuthUserEntity>()
        assertEquals("", empty.checkData()!!.userId)
        val failed = HttpResult<AuthUserEntity>().apply { ret_code = 1001; ret_msg = "需要解锁" }
        val error = runCatching { failed.checkData() }.exceptionOrNull() as ApiException
        assertEquals(1001, error.getCode())
        assertEquals("需要解锁", error.message)
        assertTrue(runCatching { failed.bRet() }.isFailure)
    }
}
