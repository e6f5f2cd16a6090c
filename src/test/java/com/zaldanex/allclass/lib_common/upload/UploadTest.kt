/*
 * Robolectric test of UploadImpl against the backend that AppHost exposes. It collects the
 * EventImgUpLoad events posted on SimpleRxBus and first uploads with no config, expecting one
 * event with a null url. It then signs up a user, fetches the upload config and uploads a 4-byte
 * file under a key from genCosPath. The second event must carry the backend's media URL for that
 * key, and fetching that URL must return the same bytes.
 */
package com.zaldanex.allclass.lib_common.upload

import com.fenriria.jasmine.mychat.AppHost
import com.fenriria.jasmine.mychat.SignUp
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.URL

/** Uploading a picture: COS credentials from the backend, the object key, and the stored file. */
@RunWith(RobolectricTestRunner::class)
class UploadTest {

    @Test
    fun pictureIsStoredUnderItsKeyAndTheUrlComesBack() {
        AppHost.backend
        AppHost.quiet()
        UserController.loginOut()
        val uploads = mutableListOf<EventImgUpLoad>()
        val subscription = SimpleRxBus.observe(EventImgUpLoad::class) { uploads.add(it) }
        val uploader = UploadImpl.getInstance()
        // getInstance may return an instance configured earlier, so the config is cleared to reach
        // the no-credentials case.
        uploader.uploadConfig = null
        // Without credentials nothing is sent and the page hears of a failed upload.
        uploader.uploadImage("/nowhere.png", UpLoadEntity("face", 1))
        AppHost.settle(200)
        assertNull(uploads.single().url)

        val user = SignUp.asUser("13600000001", sex = 1)
        // Fetching is asynchronous; waitUntil reports whether the config arrived, and the
        // assertion fails if it never did.
        uploader.fetchUploadConfig(ApiSignUtils.commonSign())
        assertTrue(AppHost.waitUntil { uploader.uploadConfig != null })

        val picture = File(AppContext.context.cacheDir, "head.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        val entity = UpLoadEntity("face", 1).apply {
            // genCosPath adds a dash, 14 digits, two lowercase letters and the extension to the
            // prefix, for example avatar/5-12345678901234xy.png for user 5, as the regex below
            // requires.
            cosPathname = uploader.genCosPath("avatar/" + user.userId, "png")
        }
        assertTrue(entity.cosPathname!!.matches(Regex("avatar/${user.userId}-\\d{14}[a-z]{2}\\.png")))
        uploader.uploadImage(picture.absolutePath, entity)
        assertTrue(AppHost.waitUntil { uploads.size == 2 })
        // Disposed once both events are in, so later posts no longer reach this list.
        subscription.dispose()
        val url = uploads[1].url!!
        assertEquals(AppHost.backend.baseUrl() + "media/" + entity.cosPathname, url)
        // Reading the URL back shows the 4 bytes were stored under the returned key.
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), URL(url).readBytes())
    }
}
