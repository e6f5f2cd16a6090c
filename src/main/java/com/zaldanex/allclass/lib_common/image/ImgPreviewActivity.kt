/*
 * Full-screen image viewer. It reads an ImageShowIntent from the "intentJsonParam" JSON extra, or
 * uses a default one if the extra is missing or cannot be parsed, and shows its image list in a
 * pager with a "current/total" counter. A tap or the back key closes the screen with the scale_out
 * exit animation. A long press offers a save option, which loads the current image on a worker
 * thread and hands it to DirectoryUtils. The result is posted back through a weak-referenced
 * handler as a toast. selectPosition is the state shared between the pager listener and the save
 * path.
 */
package com.zaldanex.allclass.lib_common.image

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_baseimage.ImageOptions
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.ImageShowIntent
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import com.zaldanex.allclass.lib_common.utils.ImageUtils
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.views.ImagePagerAdapter
import com.zaldanex.allclass.lib_common.views.ImageShowViewPager
import com.zaldanex.allclass.lib_common.views.OptionSelectDialog
import com.zaldanex.allclass.lib_utils.DirectoryUtils

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * Implements ImagePagerAdapter.Onclick, so the adapter's tap and long-press callbacks arrive at
 * onClick and onLongClick.
 */
class ImgPreviewActivity : BaseActivity(), ImagePagerAdapter.Onclick {

    /**
     * Created during activity construction, so it is bound to the main thread's looper, and
     * handleMessage runs there even when the worker thread in compressImg sends the message.
     */
    private val mHandler = ImgPreviewHandler(this)

    private var imageShowIntent: ImageShowIntent? = null
    /**
     * Index of the page on screen. initView and onPageSelected set it, and compressImg reads it to
     * pick the image to save.
     */
    private var selectPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_img_view)
        val jsonParam = intent.getStringExtra("intentJsonParam")
        var host: ImageShowIntent? = null
        if (jsonParam != null) {
            try {
                // A malformed payload is swallowed, host stays null, and initView then substitutes
                // a default ImageShowIntent.
                host = Gson().fromJson<ImageShowIntent>(
                    jsonParam,
                    object : TypeToken<ImageShowIntent>() {

                    }.type
                )
            } catch (ignore: Exception) {
            }
        }
        imageShowIntent = host
        showTitleBar(false)
        // Must run after setContentView, because every view it touches comes from findViewById on
        // that layout.
        initView()
    }

    override fun immersiveIntoStatusBar(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any queued save toast, so no message is handled after the screen is gone.
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun initView() {
        // After this, imageShowIntent is non-null, so the branch below always runs. Only a null
        // imageList skips the pager setup.
        if (imageShowIntent == null) {
            imageShowIntent = ImageShowIntent()
        }
        val showIntent = imageShowIntent
        if (showIntent != null) {
            // bgTransparent picks the cl_000000_80 background over the plain cl_000000 one.
            if (showIntent.bgTransparent) {
                findViewById<ConstraintLayout>(R.id.rootView).setBackgroundColor(
                    ContextCompat.getColor(
                            this,
                            R.color.cl_000000_80
                    )
                )
            } else {
                findViewById<ConstraintLayout>(R.id.rootView).setBackgroundColor(
                    ContextCompat.getColor(
                            this,
                            R.color.cl_000000
                    )
                )
            }
            val arrayList: ArrayList<String>? = showIntent.imageList
            if (arrayList != null) {
                val pageNumber = findViewById<TextView>(R.id.page_number)
                // An out-of-range imagePosition falls back to 0. With 3 images, imagePosition 1
                // gives "2/3", while 5 or -1 gives "1/3".
                pageNumber.text = "${(if (showIntent.imagePosition >= 0 && showIntent.imagePosition < arrayList.size) showIntent.imagePosition else 0) + 1}/${arrayList.size}"
                findViewById<TextView>(R.id.page_number).show(arrayList.size > 1)
                val imagePagerAdapter =
                    ImagePagerAdapter(this, arrayList)
                imagePagerAdapter.setOnclick(this)
                findViewById<ImageShowViewPager>(R.id.image_pager).adapter = imagePagerAdapter
                // Uses the same clamp as the counter, so the pager and the counter start on the
                // same page.
                selectPosition =
                    if (showIntent.imagePosition >= 0 && showIntent.imagePosition < arrayList.size) showIntent.imagePosition else 0
                // Set after the adapter is attached, so the pager already has pages to select.
                findViewById<ImageShowViewPager>(R.id.image_pager).currentItem = selectPosition

            }
        }


        // Registered after the initial currentItem is set, so that first selection does not pass
        // through onPageSelected. The counter text was already written above.
        findViewById<ImageShowViewPager>(R.id.image_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps the save path pointed at the page the user is viewing.
                selectPosition = position
                val showIntent = imageShowIntent
                if (showIntent != null) {
                    val arrayList = showIntent.imageList
                    if (arrayList != null) {
                        findViewById<TextView>(R.id.page_number).text =
                            "${position + 1}/${arrayList.size}"
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // This close button finishes without the scale_out transition that close() applies.
        findViewById<ImageView>(R.id.page_close).setOnClickListener { finish() }

    }

    private fun close() {
        finish()
        // Called right after finish so the exit uses scale_out and no enter animation.
        overridePendingTransition(0, R.anim.scale_out)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //监听手机返回键
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Returning true consumes the back key, so the default handling does not also
                // finish the activity.
                close()
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }


    companion object {
        const val SAVE_IMG_OK = 0
    }

    /**
     * Holds the activity only weakly, so a pending message does not keep a destroyed activity
     * alive. If the activity is gone, finishing or destroyed, the whole queue is cleared instead
     * of handled.
     */
    class ImgPreviewHandler(act: ImgPreviewActivity) : Handler() {
        private val act: WeakReference<ImgPreviewActivity> = WeakReference(act)
        override fun handleMessage(msg: Message) {
            if (act.get() == null || act.get()?.isFinishing == true || act.get()?.isDestroyed == true) {
                removeCallbacksAndMessages(null)
            } else {
                when (msg.what) {
                    SAVE_IMG_OK -> if (msg.obj != null) {
                        // obj is cast to String. compressImg always sends a string resource here.
                        ToastUtils.showToast(msg.obj as String)
                    }
                }
            }
        }
    }

    private fun compressImg() {
        val showIntent = imageShowIntent
        if (showIntent != null) {
            var arrayList: ArrayList<String>? = showIntent.imageList
            if (arrayList != null) {
                // An empty list or a selectPosition past the end clears arrayList. The let below
                // is then skipped and nothing is saved.
                if (arrayList.isEmpty() || selectPosition >= arrayList.size) {
                    arrayList = null
                }
                arrayList?.let {
                    // Runs off the main thread because blockingGet waits for the image load to
                    // finish.
                    Thread {
                        var bitmap: Bitmap? = null
                        try {
                            val imageOptions: ImageOptions =
                                ImageOptions.Builder().width(480).height(800).build()
                            // selectPosition is read when the thread runs, not when the option was
                            // chosen. A load failure is swallowed and leaves bitmap null.
                            bitmap = ImageUtils.loadImageSync(it[selectPosition], imageOptions)
                                .blockingGet()
                        } catch (ignore: Exception) {
                        }

                        // Target file sits in the current user's files directory under a random
                        // .jpg name.
                        val mFileSaveFile =
                            File(
                                DirectoryUtils.getFilesDirectory(this, UserController.userId),
                                DirectoryUtils.getRandomFileName(".jpg")
                            )
                        // Only a loaded bitmap is written and reported. On failure the user gets
                        // no toast.
                        if (bitmap != null) {
                            DirectoryUtils.saveImageAndInsertIntoAlbum(
                                this,
                                bitmap,
                                mFileSaveFile
                            )
                            // The toast text goes through mHandler, because the toast must be
                            // shown from the main thread.
                            mHandler.obtainMessage(SAVE_IMG_OK, getString(R.string.save_photo_success)).sendToTarget()
                        }
                    }.start()

                }
            }
        }
    }

    /**
     * 保存图片
     *
     * @param mBitmap
     * @param f
     */
    private fun saveMyBitmap(mBitmap: Bitmap?, f: File): Boolean {
        if (mBitmap == null) {
            return false
        }
        val bos: FileOutputStream?
        try {
            bos = FileOutputStream(f)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return false
        }

        var suc = true
        try {
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        } catch (e: Exception) {
            suc = false
        }
        if (bos != null) {
            try {
                bos.flush()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        if (bos != null) {
            try {
                bos.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return suc
    }

    override fun onClick() {
        close()
    }

    override fun onLongClick() {
        // The dialog offers this single save option, and choosing it starts compressImg.
        val list = arrayListOf(
            OptionSelectEntity(
                getString(R.string.save_photo)
            ) {
                compressImg()
            }
        )
        val dialog = OptionSelectDialog.Builder()
            .setOptionList_2(list).create()
        // The dialog class name serves as the fragment tag.
        dialog.show(supportFragmentManager, OptionSelectDialog::class.java.name)
    }
}
