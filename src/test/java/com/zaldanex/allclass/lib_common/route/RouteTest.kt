/*
 * Robolectric tests that feed JSON actions through AppContext.iRouteParser, with a plain
 * AppCompatActivity as the context. route() parses the JSON into an ActionEntity with Gson, passes
 * it to the parser, calls AppHost.settle(300) and returns whether the parser handled the action.
 * The tests check that ids 1, 45 and 9 start WebActivity, ImgPreviewActivity and MainActivity and
 * that 11 shows a toast. They also check that 1002 and 1010 show dialogs whose buttons can carry
 * actions of their own, and that the unknown id 2001 is not handled.
 */
package com.zaldanex.allclass.lib_common.route

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.fenriria.jasmine.mychat.AppHost
import com.fenriria.jasmine.mychat.home.MainActivity
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.image.ImgPreviewActivity
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The app's router (ActionParser over CoreRouteParser and ComRouteParser) on the actions servers and pages send. */
@RunWith(RobolectricTestRunner::class)
class RouteTest {

    private lateinit var page: AppCompatActivity

    @Before
    fun setUp() {
        page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    private fun route(json: String): Boolean {
        val action = Gson().fromJson(json, ActionEntity::class.java)
        val handled = AppContext.iRouteParser.parserRouteAction(page, action)
        AppHost.settle(300)
        return handled
    }

    @Test
    fun pagesOpenWithTheirParameter() {
        route("{\"id\":1,\"param\":{\"url\":\"http://127.0.0.1/faq\",\"showTitle\":true}}")
        // nextStartedActivity removes the intent it returns from the shadow's queue, so each later
        // call reads the next page that was started.
        val web = shadowOf(page).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        // The web page gets its parameters as one JSON string under intentJsonParam, and url is
        // read back from it.
        assertEquals("http://127.0.0.1/faq",
            JsonParser.parseString(web.getStringExtra("intentJsonParam")).asJsonObject.get("url").asString)

        route("{\"id\":45,\"param\":{\"imageList\":[\"http://127.0.0.1/a.png\"]}}")
        assertEquals(ImgPreviewActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)

        // An action with no param still opens MainActivity.
        route("{\"id\":9}")
        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun toastShowsItsText() {
        route("{\"id\":11,\"param\":{\"toast\":\"操作成功\"}}")
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun alertButtonsRunTheirOwnActions() {
        // The second button holds a nested action, id 11 with a toast, which runs when that button
        // is clicked.
        route("{\"id\":1002,\"param\":{\"title\":\"提示\",\"content\":\"余额不足\",\"btn_list\":[" +
            "{\"title\":\"取消\"},{\"title\":\"去看看\",\"action\":{\"id\":11,\"param\":{\"toast\":\"已前往\"}}}]}}")
        val dialog = AppHost.showingDialogFragment(page)
        assertNotNull(dialog)
        val texts = AppHost.texts(dialog!!.requireView())
        assertTrue(texts.containsAll(listOf("提示", "余额不足", "取消", "去看看")))
        // Clicking alert_dialog_confirm runs the nested action, and the toast it shows proves the
        // inner action was routed.
        dialog.requireView().findViewById<View>(R.id.alert_dialog_confirm).performClick()
        AppHost.settle(300)
        assertEquals("已前往", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shutDownNoticeIsShownAndUnknownActionsAreLeft() {
        route("{\"id\":1010,\"param\":{\"title\":\"系统维护\",\"content\":\"服务暂停\",\"btn_list\":[{\"title\":\"知道了\"}]}}")
        val dialog = AppHost.showingDialogFragment(page)
        assertNotNull(dialog)
        assertTrue(AppHost.texts(dialog!!.requireView()).contains("系统维护"))
        // Id 2001 matches no route, so parserRouteAction returns false.
        assertFalse(route("{\"id\":2001}"))
    }
}
