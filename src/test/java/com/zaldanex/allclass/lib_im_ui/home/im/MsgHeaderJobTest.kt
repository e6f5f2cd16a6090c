package com.zaldanex.allclass.lib_im_ui.home.im

import com.fenriria.jasmine.mychat.AppHost
import com.fenriria.jasmine.mychat.Cde
import com.fenriria.jasmine.mychat.R
import com.fenriria.jasmine.mychat.apiAs
import com.fenriria.jasmine.mychat.tapText
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** D11: the Msg tab's "who viewed me" entry. */
@RunWith(RobolectricTestRunner::class)
class MsgHeaderJobTest {

    @Before
    fun setUp() = Cde.start()

    @Test
    fun d11_visitorsPageListsWhoOpenedMyPage() {
        val her = Cde.user("13920000301", 1)
        apiAs(her, "userinfo/newEditInfo?nickname=Rose")
        val me = Cde.user("13920000302", 0)
        val rose = Cde.user("13920000301", 1)
        apiAs(rose, "user/v2UserDetail?counterparty_id=${me.userId}")
        Cde.user("13920000302", 0)
        val main = Cde.main()
        Cde.tab(main, R.id.tab_msg)
        tapText(main.window.decorView, "谁看过我")
        val page = AppHost.follow(main, WhoSeeActivity::class.java)!!
        AppHost.settle(1500)
        assertTrue(AppHost.texts(page.window.decorView).contains("Rose"))
    }
}
