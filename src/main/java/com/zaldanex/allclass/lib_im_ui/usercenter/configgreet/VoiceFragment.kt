/*
 * Records a voice greeting while the upload button is held, uploads the audio file, then registers
 * it as a greeting and refreshes the list. Touch events start and stop recording through the
 * shared AudioPlayer and send status codes to voiceRecordHandler, which drives the recording
 * overlay. recordComplete checks the result and uploads the file with param 8. The RxBus upload
 * event then calls uploadGreetData, and the view model's LiveData results reload the list.
 * mAudioCancel, mStartRecordY and mVoiceSecond are shared between the touch listener and the
 * recording callback.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.configgreet

import android.Manifest
import android.graphics.drawable.AnimationDrawable
import android.view.MotionEvent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.views.SwipeItemLayout
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity
import com.zaldanex.allclass.lib_im_ui.repository.ApiSignUtils
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel
import com.tencent.qcloud.tim.uikit.component.AudioPlayer
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout
import com.tencent.qcloud.tim.uikit.utils.PermissionUtils
import kotlinx.android.synthetic.main.fragment_configgreet_voice.*

class VoiceFragment : BaseFragment() {
	// Marks the current recording as discarded; recordComplete checks it and, when true, shows the
	// cancel state instead of uploading.
	private var mAudioCancel = false
	// Y position of ACTION_DOWN; later events compare against it with a 100 px upward threshold.
	private var mStartRecordY = 0f
	// Holds the recorded duration in milliseconds, as the comparison with 1000 and the division by
	// 1000.0 show.
	private var mVoiceSecond = 0
	private var mVolumeAnim: AnimationDrawable? = null

	lateinit var userCenterViewModel: UserCenterViewModel
	val configVoiceGreetAdapter: ConfigVoiceGreetAdapter by lazy { ConfigVoiceGreetAdapter() }
	// Removes the upload-event subscription from the view model's disposable set; set in initData
	// and run once in onDestroyView.
	private var uploadRelease: (() -> Unit)? = null


	// Record status: 1 start, 2 completed, 3 cancel, 4 too short, 5 error
	private val voiceRecordHandler = object : InputLayout.ChatInputHandler {
		override fun onRecordStatusChanged(type: Int) {
			when (type) {
				1 -> startRecording()
				2 -> stopRecording()
				3 -> cancelRecording()
				// Codes 4 and 5 share one handler, which picks the "too short" or "failed" text
				// from the status.
				4, 5 -> stopAbnormally(type)
			}
		}

		fun startRecording() {
			// Posting to the button's queue runs the overlay changes on the main thread, including
			// calls made from the recording callback.
			btnUpload.post {
				AudioPlayer.getInstance().stopPlay()
				mRecordingGroup.show(true)
				mRecordingIcon.setImageResource(R.drawable.recording_volume)
				mVolumeAnim = mRecordingIcon.drawable as AnimationDrawable
				mVolumeAnim?.start()
				mRecordingTips.setTextColor(-0x1)
				mRecordingTips.text = getString(R.string.down_cancle_send)
			}
		}

		fun stopRecording() {
			// The 500 ms delay keeps the overlay visible briefly before it hides.
			btnUpload.postDelayed(Runnable {
				mVolumeAnim?.stop()
				mRecordingGroup.show(false)
			}, 500)
		}

		fun stopAbnormally(status: Int) {
			btnUpload.post {
				mVolumeAnim?.stop()
				mRecordingIcon.setImageResource(R.drawable.ic_volume_dialog_length_short)
				mRecordingTips.setTextColor(-0x1)
				if (status == 4) {
					mRecordingTips.text = getString(R.string.say_time_short)
				} else {
					mRecordingTips.text = getString(R.string.record_fail)
				}
			}
			// Queued after the error post above, so the error icon shows for about a second before
			// the overlay hides.
			btnUpload.postDelayed(Runnable {
				mRecordingGroup.show(false)
			}, 1000)
		}

		fun cancelRecording() {
			btnUpload.post {
				mRecordingIcon.setImageResource(R.drawable.ic_volume_dialog_cancel)
				mRecordingTips.text = getString(R.string.up_cancle_send)
			}
		}

		override fun onInputAreaClick() {

		}
	}

	override fun provideLayoutResId() = R.layout.fragment_configgreet_voice

	override fun onDestroyView() {
		// Drops the subscription so later upload events no longer reach this fragment's views.
		uploadRelease?.invoke()
		uploadRelease = null
		super.onDestroyView()
	}

	override fun initData() {
		super.initData()
		// Assigned before initView, because initView calls fetchVoiceData, which reads this
		// lateinit field.
		userCenterViewModel =
				ViewModelProvider(this, UserCenterViewModel.ViewModeFactory())[UserCenterViewModel::class.java]
		initView()

		UploadImpl.getInstance().fetchUploadConfig(ApiSignUtils.commonSign())

		// 上传图片事件监听
		userCenterViewModel.compositeDisposable?.add(
				SimpleRxBus.observe(EventImgUpLoad::class) {
					if (!it.url.isNullOrEmpty()) {
						val tag = it.uploadBean
						// Param 8 matches the UpLoadEntity built in recordComplete, so only voice
						// uploads register a greeting. Example: 2300 ms gives ceil(2.3) = 3.0,
						// which is sent as "3.0".
						if (tag?.param == 8) {
							userCenterViewModel.uploadGreetData(
									"2",
									Math.ceil(mVoiceSecond / 1000.0).toString(),
									tag.cosPathname ?: ""
							)
						}
					}
					// The toast shows for every upload event, whatever its param.
					ToastUtils.showToast(resources.getString(if (it.url.isNullOrEmpty()) R.string.upload_fail else R.string.upload_succeed))
				}.also { d -> uploadRelease = { userCenterViewModel.compositeDisposable?.remove(d) } }
		)

		// 获取打招呼语音列表
		userCenterViewModel.voiceGreetListResult?.observe(this, Observer {
			// Wraps the plain list in a PageHead so the shared paging handler can apply it.
			val pageData = PageHead<ConfigGreetEntity>()
			pageData.list = it
			onDataListSuccess(pageData)
		})

		//删除打招呼 语音
		userCenterViewModel.deleteVoiceGreetSuccessResult?.observe(this, Observer {
			ToastUtils.showToast(getString(R.string.greet_delete_success))
			fetchVoiceData()
		})

		//上传打招呼 语音
		userCenterViewModel.uploadVoiceGreetSuccessResult?.observe(this, Observer {
			ToastUtils.showToast(getString(R.string.greet_upload_success))
			fetchVoiceData()
		})


		configVoiceGreetAdapter.setAdapterClickListener(object : ConfigVoiceGreetAdapter.AdapterClickListener{
			override fun deleteClick(id: String) {
				// "2" is the voice greeting type, the same one fetchGreetData uses.
				userCenterViewModel.deleteGreetData(id, "2")
			}
		})


		btnUpload.setOnTouchListener { v, event ->
			if (!PermissionUtils.checkPermission(activity, Manifest.permission.RECORD_AUDIO)) {
				ToastUtils.showToast("audio record checkPermission failed")
				return@setOnTouchListener false
			}
			when (event.action) {
				MotionEvent.ACTION_DOWN -> {
					// Stays true until the finger lifts or moves. A callback that ends before then
					// is therefore treated as cancelled.
					mAudioCancel = true
					mStartRecordY = event.y
					btnUpload.setText(getString(R.string.greet_release_end))
					voiceRecordHandler.onRecordStatusChanged(1)
					AudioPlayer.getInstance().startRecord { recordComplete(it) }
				}
				MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
					// Example: down at y=500 and up at y=380 gives -120 < -100, so the recording
					// is discarded.
					mAudioCancel = event.y - mStartRecordY < -100
					AudioPlayer.getInstance().stopRecord()
					btnUpload.setText(getString(R.string.greet_upload_voice))
					voiceRecordHandler.onRecordStatusChanged(2)
				}
				MotionEvent.ACTION_MOVE -> {
					if (event.y - mStartRecordY < -100) {
						mAudioCancel = true
						voiceRecordHandler.onRecordStatusChanged(3)
					} else {
						// When the finger slides back from the cancel zone, status 1 restores the
						// recording overlay.
						if (mAudioCancel) {
							voiceRecordHandler.onRecordStatusChanged(1)
						}
						mAudioCancel = false
					}
					mAudioCancel = event.y - mStartRecordY < -100
					btnUpload.setText(getString(R.string.greet_release_end))
				}
			}
			// Returning false leaves the event unconsumed.
			false
		}
	}

	private fun initView() {
		view?.findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.run {
			view.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(context))
			layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
			itemAnimator = null
			adapter = configVoiceGreetAdapter
			canPullDown = true
			canPullUp = true
			setOnRefreshListener(object : PullBaseView.OnRefreshListener {
				override fun onHeaderRefresh() {
					fetchVoiceData()
				}

				override fun onFooterRefresh() {
					fetchVoiceData(configVoiceGreetAdapter.page + 1)
				}
			})
		}
		fetchVoiceData()
	}

	private fun fetchVoiceData(page: Int = 1) {
		userCenterViewModel.fetchGreetData("2")
	}

	private fun onDataListSuccess(pageData: PageHead<ConfigGreetEntity>) {
		view?.findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.run {
			refreshComplete()
			// Pulling up is disabled once the page reports no more data.
			canPullUp = !pageData.noHasMore()
		}
		configVoiceGreetAdapter.updateList(pageData)
		// Runs after the adapter update so the empty check sees the new list.
		view?.findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)
	}

	private fun recordComplete(success: Boolean?) {
		// The duration is read before the checks, and the upload handler later reuses it.
		mVoiceSecond = AudioPlayer.getInstance().duration
		// Order matters: failure or zero length (5), then cancel (3), then under 1000 ms (4). Only
		// a recording passing all three is uploaded; for example, 800 ms stops at status 4.
		if (!success!! || mVoiceSecond == 0) {
			voiceRecordHandler.onRecordStatusChanged(5)
			return
		}
		if (mAudioCancel) {
			voiceRecordHandler.onRecordStatusChanged(3)
			return
		}
		if (mVoiceSecond < 1000) {
			voiceRecordHandler.onRecordStatusChanged(4)
			return
		}
		voiceRecordHandler.onRecordStatusChanged(2)
		if (success) {
			val path = AudioPlayer.getInstance().path
			val upLoadEntity = UpLoadEntity("voice", 8)
			// The remote path is built from the user id with an m4a extension. It is carried in
			// the entity and later sent as the greeting's file path.
			upLoadEntity.cosPathname = UploadImpl.getInstance()
					.genCosPath("voice/" + UserController.userId, "m4a")
			UploadImpl.getInstance().uploadImage(path, upLoadEntity)
		}
	}
}
