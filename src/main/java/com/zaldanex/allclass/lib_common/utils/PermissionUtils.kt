/*
 * Checks and requests groups of Android runtime permissions for an activity or fragment, and sends
 * every outcome to the same onRequestPermissionsResult callback. Each request method first runs
 * checkSelfPermissionGroup on a fixed permission array. If everything is already granted on API
 * level M or later, it calls the activity's or fragment's onRequestPermissionsResult itself with
 * an all-granted result array. Otherwise it asks the system through ActivityCompat or
 * Fragment.requestPermissions with the request code. Callers therefore handle already-granted and
 * newly requested permissions in one place, keyed by the request code constants declared here, and
 * checkPermissionTips puts a confirm dialog in front of a caller's block.
 */
package com.zaldanex.allclass.lib_common.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import java.util.Arrays

/**
 * 权限申请
 */
object PermissionUtils {

    /**
     * Request codes come back in onRequestPermissionsResult so the caller can tell which request
     * finished. Each one is a distinct value and most are single bits. REQUEST_VOICE_SIGNATURE is
     * 0x90, which is 0x80 plus 0x10, so it shares bits with REQUEST_START_WAIT_CALL and
     * REQUEST_CALENDAR_CODE and differs from them only as a whole value.
     */
    const val REQUEST_ALBUM_CODE = 0x4
    const val REQUEST_CAMERA_CODE = 0x8
    const val REQUEST_READWIRTE_CODE = 0x20
    const val REQUEST_SCANNER_CODE = 0x40

    /**
     * start rtcChannel
     */
    const val REQUEST_START_AV_CALL_CODE = 0x2
    const val REQUEST_START_WAIT_CALL = 0x80

    /**
     * status
     */
    private const val REQUEST_STATUS_CODE = 0x1

    const val REQUEST_CALENDAR_CODE = 0x10

    // 语音签名
    const val REQUEST_VOICE_SIGNATURE = 0x90

    /**
     * Microphone only. checkAndRequestRTCPermission requests it under the private status code 0x1
     * rather than a code the caller supplies.
     */
    private val PERMISSIONS_VOICE_RTC_GROUP = arrayOf(Manifest.permission.RECORD_AUDIO)

    /**
     * Microphone plus camera. requestStartVideoCallPermissions checks and requests exactly this
     * array, and hasVideoCallPermission reports on it.
     */
    private val PERMISSIONS_VIDEO_CALL_GROUP = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CAMERA

    )
    /**
     * Holds the same two permissions as the video call group but is a separate array, used only by
     * requestStartVideoOtherCallPermissions.
     */
    private val PERMISSIONS_VIDEO_OTHER_CALL_GROUP = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CAMERA

    )

    /**
     * Camera plus external storage read and write. It is used by requestCameraPermissions and,
     * through a fragment, by requestScannerPermissions, so all three permissions must be granted
     * before either method treats the group as granted.
     */
    val PERMISSIONS_CAMERA_GROUP = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * This is also the group that checkPermissionTips tests before it runs its block.
     */
    val PERMISSIONS_READ_WRITE_STORAGE_GROUP = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private val PERMISSIONS_AUDIO_GROUP = arrayOf(Manifest.permission.RECORD_AUDIO)

    /**
     * Declared var, so reassigning it changes what requestCalendarPermission checks, what it
     * requests, and the length of the granted array it builds.
     */
    var PERMISSIONS_CALENDAR_GROUP = arrayOf(
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.WRITE_CALENDAR
    )

    /**
     * @param context context
     * @return true if has permissions for video call
     * false otherwise
     */
    fun hasVideoCallPermission(context: Context?): Boolean {
        // A result of 0 means every permission in the group is granted. A null context also makes
        // the check return 0, so this reports true.
        val result = checkSelfPermissionGroup(context, PERMISSIONS_VIDEO_CALL_GROUP)
        return result == 0
    }

    /**
     * 申请权限
     */
    private fun requestPermissions(activity: Activity, permissions: Array<String>) {
        // Always uses REQUEST_STATUS_CODE (0x1), so the result arrives in
        // onRequestPermissionsResult with that code.
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_STATUS_CODE)
    }

    /**
     * 申请权限
     */
    private fun requestPermissions(
        activity: Activity,
        permissions: Array<String>,
        requestCode: Int
    ) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    private fun requestPermissions(
        fragment: Fragment,
        permissions: Array<String>,
        requestCode: Int
    ) {
        // Uses the fragment's own request method, so the result goes to the fragment's
        // onRequestPermissionsResult instead of the activity's.
        fragment.requestPermissions(permissions, requestCode)
    }


    /**
     * @param context     Context
     * @param permissions permissions to check
     * @return 0 if all granted, -1 otherwise
     */
    fun checkSelfPermissionGroup(context: Context?, permissions: Array<String>): Int {

        // Stops at the first permission that is not granted or whose check throws. An empty array
        // returns 0.
        for (permission in permissions) {
            // With a null context no permission is checked at all, and the loop falls through to
            // return 0, the all-granted value.
            if (context != null) {

                try {
                    val result =
                        ActivityCompat.checkSelfPermission(
                            context,
                            permission
                        )
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        return -1
                    }
                } catch (e: Exception) {
                    // Any exception from the check counts as not granted.
                    return -1
                }
            }
        }
        return 0
    }

    /**
     * @param fragment    Fragment
     * @param permissions permissions to check
     * @return 0 if all granted, -1 otherwise
     */
    private fun checkSelfPermissionGroup(
        fragment: Fragment,
        permissions: Array<String>
    ): Int {

        for (permission in permissions) {

            try {
                // fragment.context!! throws when the fragment has no context. The catch below
                // turns that into -1 instead of a crash.
                val result =
                    ActivityCompat.checkSelfPermission(
                        fragment.context!!,
                        permission
                    )
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return -1
                }
            } catch (e: Exception) {
                return -1
            }
        }
        return 0
    }

    fun requestCalendarPermission(activity: Activity?) {
        if (activity == null) {
            return
        }
        // When already granted on M and later, the activity's result callback is called directly
        // with an all-granted array under REQUEST_CALENDAR_CODE, before this method returns. On
        // older versions the request goes through ActivityCompat instead.
        if (checkSelfPermissionGroup(
                activity,
                PERMISSIONS_CALENDAR_GROUP
            ) == 0
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Holds one PERMISSION_GRANTED entry per permission, for example two entries for
                // the two calendar permissions, in the same index order as the permission array.
                val grantedIndex = IntArray(PERMISSIONS_CALENDAR_GROUP.size)
                Arrays.fill(grantedIndex, PackageManager.PERMISSION_GRANTED)
                activity.onRequestPermissionsResult(
                    REQUEST_CALENDAR_CODE,
                    PERMISSIONS_CALENDAR_GROUP,
                    grantedIndex
                )
            } else {
                requestPermissions(
                    activity,
                    PERMISSIONS_CALENDAR_GROUP,
                    REQUEST_CALENDAR_CODE
                )
            }
        } else {
            requestPermissions(
                activity,
                PERMISSIONS_CALENDAR_GROUP,
                REQUEST_CALENDAR_CODE
            )
        }
    }

    /**
     * 检查有没有语音聊天的权限，如果没有就申请
     */
    fun checkAndRequestRTCPermission(activity: Activity): Boolean {
        // Returns true only when the permission is already granted. Otherwise it starts a request
        // and returns false, and the result later arrives with code 0x1.
        return if (checkSelfPermissionGroup(
                activity,
                PERMISSIONS_VOICE_RTC_GROUP
            ) == 0
        ) {
            true
        } else {
            requestPermissions(
                activity,
                PERMISSIONS_VOICE_RTC_GROUP
            )
            false
        }
    }


    fun requestStartVideoCallPermissions(
        activity: Activity,
        rtcType: Int = REQUEST_START_AV_CALL_CODE
    ) {
        // Follows the same granted-or-request pattern as requestCalendarPermission, with rtcType
        // as the request code, which defaults to REQUEST_START_AV_CALL_CODE (0x2).
        if (checkSelfPermissionGroup(activity, PERMISSIONS_VIDEO_CALL_GROUP) == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val grantedIndex = genGrantedResultArray(PERMISSIONS_VIDEO_CALL_GROUP.size)
                if (grantedIndex != null) {
                    activity.onRequestPermissionsResult(
                        rtcType,
                        PERMISSIONS_VIDEO_CALL_GROUP,
                        grantedIndex
                    )
                }
            } else {
                requestPermissions(activity, PERMISSIONS_VIDEO_CALL_GROUP, rtcType)
            }
        } else {
            requestPermissions(activity, PERMISSIONS_VIDEO_CALL_GROUP, rtcType)
        }
    }

    fun requestStartVideoOtherCallPermissions(
        activity: Activity,
        rtcType: Int = REQUEST_START_AV_CALL_CODE
    ) {
        if (checkSelfPermissionGroup(activity, PERMISSIONS_VIDEO_OTHER_CALL_GROUP) == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The granted array's length comes from PERMISSIONS_VIDEO_CALL_GROUP, which has
                // the same two entries as the group being reported.
                val grantedIndex = genGrantedResultArray(PERMISSIONS_VIDEO_CALL_GROUP.size)
                if (grantedIndex != null) {
                    activity.onRequestPermissionsResult(
                        rtcType,
                        PERMISSIONS_VIDEO_OTHER_CALL_GROUP,
                        grantedIndex
                    )
                }
            } else {
                requestPermissions(activity, PERMISSIONS_VIDEO_OTHER_CALL_GROUP, rtcType)
            }
        } else {
            requestPermissions(activity, PERMISSIONS_VIDEO_OTHER_CALL_GROUP, rtcType)
        }
    }

    /**
     * 相机和文件权限现在
     */
    fun requestCameraPermissions(activity: Activity, requestCode: Int) {
        // Passes requestCode straight through, so the caller chooses the code its callback will
        // see.
        if (checkSelfPermissionGroup(
                activity,
                PERMISSIONS_CAMERA_GROUP
            ) == 0
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val grantedIndex = genGrantedResultArray(PERMISSIONS_CAMERA_GROUP.size)
                if (grantedIndex != null) {
                    activity.onRequestPermissionsResult(
                        requestCode,
                        PERMISSIONS_CAMERA_GROUP,
                        grantedIndex
                    )
                }
            } else {
                requestPermissions(activity, PERMISSIONS_CAMERA_GROUP, requestCode)
            }
        } else {
            requestPermissions(activity, PERMISSIONS_CAMERA_GROUP, requestCode)
        }
    }

    /**
     * 申请权限
     */
    fun requestAudioPermissions(activity: Activity, requestCode: Int): Boolean {
        // Returns true whenever the microphone was already granted: on M and later after the
        // synchronous callback, on older versions after starting a request. Returns false once a
        // request has been started for a missing permission.
        return if (checkSelfPermissionGroup(
                activity,
                PERMISSIONS_AUDIO_GROUP
            ) == 0
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val grantedIndex = genGrantedResultArray(PERMISSIONS_AUDIO_GROUP.size)
                if (grantedIndex != null) {
                    activity.onRequestPermissionsResult(
                        requestCode,
                        PERMISSIONS_AUDIO_GROUP,
                        grantedIndex
                    )
                }
            } else {
                requestPermissions(activity, PERMISSIONS_AUDIO_GROUP, requestCode)
            }
            true
        } else {
            requestPermissions(activity, PERMISSIONS_AUDIO_GROUP, requestCode)
            false
        }
    }

    fun requestReadWritePermissions(activity: Activity, requestCode: Int) {
        if (checkSelfPermissionGroup(
                activity,
                PERMISSIONS_READ_WRITE_STORAGE_GROUP
            ) == 0
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val grantedIndex =
                    genGrantedResultArray(PERMISSIONS_READ_WRITE_STORAGE_GROUP.size)
                if (grantedIndex != null) {
                    activity.onRequestPermissionsResult(
                        requestCode,
                        PERMISSIONS_READ_WRITE_STORAGE_GROUP,
                        grantedIndex
                    )
                }
            } else {
                requestPermissions(
                    activity,
                    PERMISSIONS_READ_WRITE_STORAGE_GROUP,
                    requestCode
                )
            }
        } else {
            requestPermissions(
                activity,
                PERMISSIONS_READ_WRITE_STORAGE_GROUP,
                requestCode
            )
        }
    }

    /**
     * 生成一位长度为size, 每一个元素都为 PackageManager.PERMISSION_GRANTED 的数组
     *
     * @param size 长度
     * @return 长度为size的数组，每个元素都为 PackageManager.PERMISSION_GRANTED
     */
    private fun genGrantedResultArray(size: Int): IntArray? {
        // Always returns a non-null array despite the nullable type, so the null checks in callers
        // always pass. A size of 0 gives an empty array.
        val array = IntArray(size)
        Arrays.fill(array, PackageManager.PERMISSION_GRANTED)
        return array
    }

    fun requestScannerPermissions(fragment: Fragment) {

        // The fragment's callback receives REQUEST_SCANNER_CODE with the camera group, both when
        // the permissions are already granted on M or later and after a request.
        if (hasScannerPermission(fragment)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fragment.onRequestPermissionsResult(
                    REQUEST_SCANNER_CODE,
                    PERMISSIONS_CAMERA_GROUP,
                    genGrantedResultArray(PERMISSIONS_CAMERA_GROUP.size)!!
                )
            } else {
                requestPermissions(fragment, PERMISSIONS_CAMERA_GROUP, REQUEST_SCANNER_CODE)
            }
        } else {
            requestPermissions(fragment, PERMISSIONS_CAMERA_GROUP, REQUEST_SCANNER_CODE)
        }
    }

    private fun hasScannerPermission(fragment: Fragment): Boolean {
        return checkSelfPermissionGroup(
            fragment,
            PERMISSIONS_CAMERA_GROUP
        ) == 0
    }

    /**
     * 是否展示权限拒绝UI
     */
    fun showRationaleUI(activity: Activity?, permission: String?): Boolean {
        // A null activity or permission yields false, which callers cannot tell apart from the
        // system reporting that no rationale is needed.
        if (activity == null) return false
        if (permission == null) return false
        return ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            permission
        )
    }


    // 检查是否同意权限
    fun checkPermissionTips(
        activity: Activity,
        content: String = "密伴需使用麦克风及相机权限，以正常使用语音，视频等功能。",
        block: (() -> Any?)? = null
    ) {
        // Only the read/write storage group is checked here. If any of it is missing, a dialog is
        // shown, block runs only when the user confirms, and cancel does nothing. Neither button
        // requests a permission.
        if (checkSelfPermissionGroup(
                activity,
                PERMISSIONS_READ_WRITE_STORAGE_GROUP
            ) != 0
        ) {
            val dialog = CommonAlertDialog.Builder()
                .setTitle("权限申请")
                .setContext(content)
                .setConfirm("确定", {
                    block?.invoke()
                })
                .setCancel("取消", {

                })
                .create()

            // The cast requires activity to be a FragmentActivity; any other Activity throws
            // ClassCastException here.
            dialog.show((activity as FragmentActivity).supportFragmentManager, CommonAlertDialog::class.java.name)

        } else {
            // When everything is granted, block runs at once with no dialog.
            block?.invoke()
        }
    }
}
