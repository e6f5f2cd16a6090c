/*
 * Routes ActionEntity values by id. Each handled id serializes the action's param to JSON with
 * Gson, then starts an activity with it under "intentJsonParam", shows a toast, or shows a dialog
 * fragment on the top FragmentActivity. It also gates main-page pop-ups. showMainPagePopDialogSoon
 * lets one tag show at a time and queues later actions. showNextMainPagePopDialogAction is called
 * when a tag's dialog ends; it releases that tag and routes the oldest queued action through the
 * registered parser. Both collections are plain mutable fields with no locking.
 */
package com.zaldanex.allclass.lib_common.route

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity

import androidx.fragment.app.FragmentActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.AlertEntity
import com.zaldanex.allclass.lib_common.beans.ToastEntity
import com.zaldanex.allclass.lib_common.image.ImgPreviewActivity
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_common.views.ShutDownAlertDialog
import com.zaldanex.allclass.lib_common.web.WebActivity
import com.zaldanex.allclass.lib_common.web.WebDialog

/**
 * Subclasses must supply schemePattern. Action ids not listed in parserRouteAction return false
 * there.
 */
abstract class ComRouteParser : IRouteParser {

    /**
     * FIFO of pending pop-up actions: added at the end, taken from index 0.
     */
    var mainPagePopDialogQueue = arrayListOf<ActionEntity>()
    /**
     * Keys are tags of pop-ups currently allowed to show. The stored value is always 0 and is
     * never read here.
     */
    var visibleMainPagePopDialogTag = hashMapOf<String, Int>()

    @SuppressLint("SuspiciousIndentation")
    override fun parserRouteAction(context: Context, action: ActionEntity?): Boolean {
        if (action != null) {
            val activity = AppContext.getTopActivity() as? FragmentActivity
            when (action.id) {
                ActionType.actionTypeToWebActivity -> {
                    val intent = Intent(context, WebActivity::class.java)
                    // With a null param, jsonParam is null and the extra is put as null.
                    val jsonParam = action.param?.let {
                        val gson = Gson()
                        return@let gson.toJson(it) ?: return@let gson.toJson(Any())
                    }
                    intent.putExtra("intentJsonParam", jsonParam)
                    context.startActivity(intent)
                }
                ActionType.actionToast -> {

                    val jsonParam = action.param?.let {
                        val gson = Gson()
                        return@let gson.toJson(it) ?: return@let gson.toJson(Any())
                    }
                    // The param is round-tripped through JSON into ToastEntity. A parse failure
                    // yields null, so showToast then receives null.
                    val toastEntiy: ToastEntity? = try {
                        val gson = Gson()
                        gson.fromJson<ToastEntity?>(jsonParam, object : TypeToken<ToastEntity?>() {}.type)
                    } catch (e: Exception) {
                        null
                    }

                    ToastUtils.showToast(toastEntiy?.toast ?: null, Gravity.CENTER)
                }
                ActionType.actionImagePreview -> {
                    val intent = Intent(context, ImgPreviewActivity::class.java)
                    // Unlike the other branches, a null param here becomes the JSON of an empty
                    // object, "{}", rather than null.
                    val jsonParam = action.param.let {
                        val gson = Gson()
                        return@let it?.let { param -> gson.toJson(param) } ?: gson.toJson(Any())
                    }
                    intent.putExtra("intentJsonParam", jsonParam)
                    context.startActivity(intent)
                    // The scale animation is applied only when the caller passed an Activity
                    // context.
                    if (context is Activity) {
                        context.overridePendingTransition(R.anim.scale_in, R.anim.scale_out)
                    }
                }
                // Button mapping: one button becomes the confirm button. With two or more, the
                // first becomes cancel and the second becomes confirm, each only if its title is
                // non-empty; any further buttons are ignored. For example, ["No","Yes"] gives
                // cancel "No" and confirm "Yes".
                ActionType.actionTypeAlertDialog -> {
                    val jsonParam = action.param?.let {
                        val gson = Gson()
                        return@let gson.toJson(it) ?: return@let gson.toJson(Any())
                    }

                    val alertEntity = try {
                        val gson = Gson()
                        gson.fromJson<AlertEntity?>(jsonParam, object : TypeToken<AlertEntity?>() {}.type)
                    } catch (e: Exception) {
                        null
                    }
                    if (alertEntity != null) {
                        val commonAlertDialogBuild = CommonAlertDialog.Builder().setTitle(alertEntity.title).setContext(alertEntity.content)
                        val btnList = alertEntity.btn_list
                        if (!btnList.isNullOrEmpty()) {
                            when (btnList.size) {
                                1 -> {
                                    commonAlertDialogBuild.setConfirm(btnList[0].title, btnList[0].action)
                                }
                                else -> {

                                    if (!btnList[0].title.isNullOrEmpty()) {
                                        commonAlertDialogBuild.setCancel(btnList[0].title, btnList[0].action)
                                    }
                                    if (btnList.size > 1) {
                                        if (!btnList[1].title.isNullOrEmpty()) {
                                            commonAlertDialogBuild.setConfirm(btnList[1].title, btnList[1].action)
                                        }
                                    }
                                }
                            }
                        }
                        activity?.let {
                            val alertDialog = commonAlertDialogBuild.create()
                            // The class name is the fragment tag, so every alert shown this way
                            // shares one tag.
                            alertDialog.show(it.getSupportFragmentManager(), CommonAlertDialog::class.java.name)
                        }
                    }

                }
                // Same parsing and button mapping as the alert branch, but built with
                // ShutDownAlertDialog.
                ActionType.actionShutDownDialog -> {
                    val jsonParam = action.param?.let {
                        val gson = Gson()
                        return@let gson.toJson(it) ?: return@let gson.toJson(Any())
                    }

                    val alertEntity = try {
                        val gson = Gson()
                        gson.fromJson<AlertEntity?>(jsonParam, object : TypeToken<AlertEntity?>() {}.type)
                    } catch (e: Exception) {
                        null
                    }
                    if (alertEntity != null) {
                        val commonAlertDialogBuild = ShutDownAlertDialog.Builder().setTitle(alertEntity.title).setContext(alertEntity.content)
                        val btnList = alertEntity.btn_list
                        if (!btnList.isNullOrEmpty()) {
                            when (btnList.size) {
                                1 -> {
                                    commonAlertDialogBuild.setConfirm(btnList[0].title, btnList[0].action)
                                }
                                else -> {
                                    if (!btnList[0].title.isNullOrEmpty()) {
                                        commonAlertDialogBuild.setCancel(btnList[0].title, btnList[0].action)
                                    }
                                    if (btnList.size > 1) {
                                        if (!btnList[1].title.isNullOrEmpty()) {
                                            commonAlertDialogBuild.setConfirm(btnList[1].title, btnList[1].action)
                                        }
                                    }
                                }
                            }
                        }
                        activity?.let {
                            val alertDialog = commonAlertDialogBuild.create()
                            alertDialog.show(it.getSupportFragmentManager(), ShutDownAlertDialog::class.java.name)
                        }
                    }

                }
                ActionType.actionTypeWebDialog -> {
                    activity?.let {
                        // The param is serialized inside the newInstance block and stored under
                        // "intentJsonParam", the same key the activity branches use.
                        val wentBottonSheetDialogFragment = WebDialog.newInstance {
                            val jsonParam = action.param?.let {
                                val gson = Gson()
                                return@let gson.toJson(it) ?: return@let gson.toJson(Any())
                            }
                            putString("intentJsonParam", jsonParam)
                        }
                        wentBottonSheetDialogFragment.show(it.getSupportFragmentManager(), WebDialog.javaClass.name)

                    }
                }
                else -> {
                    return false
                }
            }
            // True for every handled id, even when parsing failed or no activity was available to
            // show a dialog.
            return true
        } else {
            return false
        }
    }

    /**
     * The head of the queue is removed even when the context is null, and that action is then
     * dropped. The !! throws if no parser is registered in AppContext.
     */
    override fun showNextMainPagePopDialogAction(tagName: String) {
        visibleMainPagePopDialogTag.remove(tagName)
        if (mainPagePopDialogQueue.isNotEmpty()) {
            val context = AppContext.getContext()
            val nextAction = mainPagePopDialogQueue.removeAt(0)
            if (context != null) {
                AppContext.getIRouteParser()!!.parserRouteAction(context, nextAction)
            }
        }
    }

    /**
     * Returns true, and records tagName, only when no tag is currently recorded; the caller should
     * then show its pop-up now. Otherwise a non-null action is queued and false is returned. For
     * example, "A" returns true, then "B" with action X queues X and returns false, and
     * showNextMainPagePopDialogAction("A") later routes X.
     */
    fun showMainPagePopDialogSoon(tagName: String, action: ActionEntity?):Boolean {
        val isEmpty = visibleMainPagePopDialogTag.isEmpty()
        if (isEmpty) {
            visibleMainPagePopDialogTag[tagName] = 0
        } else {
            if (action!=null)
                mainPagePopDialogQueue.add(action)
        }
        return isEmpty
    }
}
