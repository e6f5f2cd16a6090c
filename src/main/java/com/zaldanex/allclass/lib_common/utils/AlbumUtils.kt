package com.zaldanex.allclass.lib_common.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import android.webkit.WebView
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.ActionMenuItem
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.utils.exts.inputStreamToFile
import com.zaldanex.allclass.lib_common.views.ActionSheetDialog
import com.zaldanex.allclass.lib_common.web.js.involeH2_PhotoAlbumCallBack
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlin.math.roundToInt

/**
 * 选择图片：拍照或相册，按需裁剪，然后上传。
 *
 * The flow runs on the host activity, which forwards its results here:
 * 1. showPhotoChooseSheetDialog shows a bottom sheet (camera / album) and keeps the UpLoadEntity.
 * 2. The camera needs the CAMERA permission, asked under PermissionUtils.REQUEST_CAMERA_CODE (8);
 *    the host hands the answer to onRequestPermissionsResult, which opens the camera when granted.
 *    The album needs no permission.
 * 3. The camera (REQUEST_CAMERA, 30002) writes to [cameraUri]; the album (REQUEST_ALBUM, 30001)
 *    returns a content uri, copied into the app's cache. The host hands the result to
 *    onActivityResult.
 * 4. Unless the entity says isNotCrop, the image goes to the system crop screen (REQUEST_CROP,
 *    30003); the crop's result is handed to onActivityResult as well.
 * 5. The final file is uploaded through AppContext.iUploadHandle with the entity (its cosPathname
 *    is filled in when the caller left it empty). The upload posts EventImgUpLoad, which the
 *    callers observe; a failed upload carries a null url.
 *
 * Camera and crop files live in the cache folder "album" and are shared with other apps through
 * the FileProvider "<package>.fileprovider" (external-cache-path and cache-path "album").
 */
object AlbumUtils {

    const val REQUEST_ALBUM = 30001
    const val REQUEST_CAMERA = 30002
    const val REQUEST_CROP = 30003

    private const val CHOICE_NONE = 0
    private const val CHOICE_CAMERA = 1
    private const val CHOICE_ALBUM = 2

    private const val CACHE_FOLDER = "album"

    /** The entity of the flow started by the last showPhotoChooseSheetDialog. */
    private var uploadEntity: UpLoadEntity? = null

    /** CHOICE_CAMERA while the camera permission asked for a sheet choice is pending. */
    private var pendingChoice = CHOICE_NONE

    private var cameraFile: File? = null

    private var cropFile: File? = null

    /**
     * Where the last camera capture (REQUEST_CAMERA) was written; null before the first one.
     */
    var cameraUri: Uri? = null
        private set

    /**
     * Shows the camera / album sheet for entity (the camera row is left out when
     * entity.hintCamera is set). onCancel runs once when the sheet closes: true when it was closed
     * without a choice, false when a row was chosen.
     */
    fun showPhotoChooseSheetDialog(
        activity: FragmentActivity,
        entity: UpLoadEntity,
        onCancel: ((Boolean) -> Unit)? = null
    ) {
        uploadEntity = entity
        pendingChoice = CHOICE_NONE
        var chosen = false
        val menus = ArrayList<ActionMenuItem>()
        if (!entity.hintCamera) {
            menus.add(ActionMenuItem("拍照") {
                chosen = true
                choose(activity, CHOICE_CAMERA)
            })
        }
        menus.add(ActionMenuItem("从相册选择") {
            chosen = true
            choose(activity, CHOICE_ALBUM)
        })
        val sheet = ActionSheetDialog(menus)
        sheet.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    onCancel?.invoke(!chosen)
                }
            }
        })
        sheet.show(activity.supportFragmentManager, ActionSheetDialog::class.java.name)
    }

    /**
     * Continues the flow after the camera permission request (PermissionUtils.REQUEST_CAMERA_CODE)
     * made for a sheet choice. Returns true when it was granted in full and the camera opened;
     * false otherwise. Other request codes, and camera results nobody here asked for, are ignored
     * (false).
     */
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, grantResults: IntArray): Boolean {
        if (requestCode != PermissionUtils.REQUEST_CAMERA_CODE || pendingChoice != CHOICE_CAMERA) {
            return false
        }
        pendingChoice = CHOICE_NONE
        if (!isAllGranted(grantResults)) {
            ToastUtils.showToast("请在设置中开启相机权限")
            return false
        }
        return openCamera(activity)
    }

    /**
     * Whether a camera (8) or album (4) permission request was granted in full; opens nothing.
     */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray): Boolean {
        return (requestCode == PermissionUtils.REQUEST_CAMERA_CODE || requestCode == PermissionUtils.REQUEST_ALBUM_CODE)
                && isAllGranted(grantResults)
    }

    /**
     * Handles the camera, album and crop results; other request codes and results that are not
     * RESULT_OK are ignored. A picked or captured image is cropped unless the entity says
     * isNotCrop (or no crop screen can be opened), then uploaded.
     */
    @SuppressLint("CheckResult")
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAMERA && requestCode != REQUEST_CROP) {
            return
        }
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        val entity = uploadEntity ?: return
        resultFile(activity, requestCode, data)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ file ->
                if (requestCode == REQUEST_CROP || entity.isNotCrop || activity.isFinishing
                    || !startCrop(activity, entity, file)
                ) {
                    upload(entity, file)
                }
            }, {
                ToastUtils.showToast("图片读取失败")
            })
    }

    /**
     * For H5 pages: takes the image of a camera, album or crop result and either uploads it (the
     * page then hears of it through EventImgUpLoad) or, when upload is false, sends its local path
     * to the page (JSPhotoAlbumCallBack, type 1 image). An unreadable result is sent as cancelled.
     */
    @SuppressLint("CheckResult")
    fun albumSelectResultToH5(webView: WebView, requestCode: Int, data: Intent?, upload: Boolean) {
        resultFile(webView.context, requestCode, data)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ file ->
                if (upload) {
                    upload(uploadEntity ?: UpLoadEntity(UpLoadEntity.UPLOAD_FACE), file)
                } else {
                    webView.involeH2_PhotoAlbumCallBack(file.absolutePath, 1)
                }
            }, {
                webView.involeH2_PhotoAlbumCallBack("", 1, 1)
            })
    }

    private fun choose(activity: Activity, choice: Int) {
        if (choice == CHOICE_ALBUM) {
            openAlbum(activity)
            return
        }
        val permissions = arrayOf(Manifest.permission.CAMERA)
        if (PermissionUtils.checkSelfPermissionGroup(activity, permissions) == 0) {
            openCamera(activity)
        } else {
            pendingChoice = CHOICE_CAMERA
            ActivityCompat.requestPermissions(activity, permissions, PermissionUtils.REQUEST_CAMERA_CODE)
        }
    }

    private fun openCamera(activity: Activity): Boolean {
        val file = newCacheFile(activity, "camera_", "jpg")
        val uri = uriForFile(activity, file)
        if (uri == null) {
            ToastUtils.showToast("无法打开相机")
            return false
        }
        cameraFile = file
        cameraUri = uri
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        return try {
            activity.startActivityForResult(intent, REQUEST_CAMERA)
            true
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showToast("未找到相机应用")
            false
        }
    }

    private fun openAlbum(activity: Activity): Boolean {
        val pick = Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        return try {
            activity.startActivityForResult(pick, REQUEST_ALBUM)
            true
        } catch (e: ActivityNotFoundException) {
            // Devices without a gallery answering ACTION_PICK still offer a document picker.
            val content = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
            try {
                activity.startActivityForResult(content, REQUEST_ALBUM)
                true
            } catch (e2: ActivityNotFoundException) {
                ToastUtils.showToast("未找到相册应用")
                false
            }
        }
    }

    /**
     * Opens the system crop screen on file; false when it cannot be opened. The aspect ratio is
     * the entity's imgRatio (width / height) when set, square for avatars ("face"), free otherwise.
     */
    private fun startCrop(activity: Activity, entity: UpLoadEntity, file: File): Boolean {
        val input = uriForFile(activity, file) ?: return false
        val output = newCacheFile(activity, "crop_", "jpg")
        val outputUri = uriForFile(activity, output) ?: return false
        val intent = Intent("com.android.camera.action.CROP").apply {
            setDataAndType(input, "image/*")
            putExtra("crop", "true")
            when {
                entity.imgRatio > 0f -> {
                    putExtra("aspectX", (entity.imgRatio * 100).roundToInt().coerceAtLeast(1))
                    putExtra("aspectY", 100)
                }
                entity.type == UpLoadEntity.UPLOAD_FACE -> {
                    putExtra("aspectX", 1)
                    putExtra("aspectY", 1)
                }
            }
            putExtra("scale", true)
            putExtra("return-data", false)
            putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
            putExtra("outputFormat", "JPEG")
            // The crop app reads the input and writes the output through these grants.
            clipData = ClipData.newRawUri(null, outputUri).apply { addItem(ClipData.Item(input)) }
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        return try {
            activity.startActivityForResult(intent, REQUEST_CROP)
            cropFile = output
            true
        } catch (e: ActivityNotFoundException) {
            false
        } catch (e: SecurityException) {
            false
        }
    }

    private fun upload(entity: UpLoadEntity, file: File) {
        if (entity.cosPathname.isNullOrEmpty()) {
            val folder = entity.type?.takeIf { it.isNotEmpty() } ?: UpLoadEntity.UPLOAD_FACE
            entity.cosPathname = UploadImpl.instance.genCosPath(
                "$folder/${UserController.getUserId() ?: ""}",
                file.extension.ifEmpty { "jpg" }
            )
        }
        entity.filePath = file.absolutePath
        AppContext.iUploadHandle.uploadImage(file.absolutePath, entity)
    }

    /**
     * The image file of a result, read off the main thread: the album's uri is copied into the
     * cache; the camera and crop files are used as they are. Errors when there is none.
     */
    private fun resultFile(context: Context, requestCode: Int, data: Intent?): Single<File> {
        return Single.fromCallable {
            val file = when (requestCode) {
                REQUEST_ALBUM -> copyToCache(context, data?.data ?: throw IllegalStateException("no image picked"))
                REQUEST_CAMERA -> cameraFile
                REQUEST_CROP -> cropFile
                else -> null
            }
            file?.takeIf { it.isFile && it.length() > 0 } ?: throw IllegalStateException("no image file")
        }.subscribeOn(Schedulers.io())
    }

    private fun copyToCache(context: Context, uri: Uri): File {
        val resolver = context.contentResolver
        val extension = resolver.getType(uri)
            ?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
            ?: "jpg"
        val file = newCacheFile(context, "album_", extension)
        val input = resolver.openInputStream(uri) ?: throw IllegalStateException("cannot open $uri")
        file.inputStreamToFile(input)
        return file
    }

    private fun newCacheFile(context: Context, prefix: String, extension: String): File {
        val dir = File(context.externalCacheDir ?: context.cacheDir, CACHE_FOLDER)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return File(dir, "$prefix${System.currentTimeMillis()}.$extension")
    }

    /**
     * A uri other apps may be granted: the FileProvider's on Android 7 and later (null when the
     * provider does not cover the file), the plain file uri before.
     */
    private fun uriForFile(context: Context, file: File): Uri? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file)
        }
        return try {
            FileProvider.getUriForFile(context, context.applicationInfo.packageName + ".fileprovider", file)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    private fun isAllGranted(grantResults: IntArray): Boolean {
        return grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
    }
}
