/*
 * Shows one homework photo and toggles its scale mode on tap. initData resolves the photo's file
 * name against the app files directory. On an IO coroutine it uses the local copy or downloads the
 * file first, then sets the bitmap on the main thread. A tap flips the view model's submitted
 * flag, and initView observes that flag to switch the image between FIT_CENTER and CENTER_CROP.
 */
package com.welderex.wear

import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import com.welderex.wear.base.BaseViewModel
import com.welderex.wear.base.binding.click
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoFragment : BaseBindingFragment<BaseViewModel, ZoomImageBindingBase>()
{
    val TAG: String = PhotoFragmentFactory::class.java.simpleName
    
    abstract class PhotoFragmentFactory
    {
        companion object
        {
            fun newInstance(file: String): PhotoFragment
            {
                val fragment = PhotoFragment()
                fragment.arguments = bundleOf("extra_photo_file" to file)
                return fragment
            }
        }
    }
    
    companion object
    {
        const val INITIAL_VALUE: Int = 0
        
        // true applies FIT_CENTER after 600 ms; false applies CENTER_CROP with a delay of 0, still
        // posted through the view's queue.
        private fun scheduleScaleUpdate(photoFragment: PhotoFragment, isScaleUpdate: Boolean)
        {
            val delayTime = if (isScaleUpdate) 600L else INITIAL_VALUE.toLong()
            photoFragment.binding.zoomImageView.postDelayed({ applyScaleType(isScaleUpdate, photoFragment) }, delayTime)
        }
        
        private fun applyScaleType(isScaleUpdate: Boolean, photoFragment: PhotoFragment)
        {
            val scaleType = if (isScaleUpdate) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
            photoFragment.binding.zoomImageView.scaleType = scaleType
        }
    }
    
    /**
     * Resolved on first access, so the view model is obtained only when initView or a tap first
     * reads it.
     */
    private val viewModel2: HomeworkViewModel by lazy { obtainViewModel(HomeworkViewModel::class.java) }
    
    val photoViewModel: HomeworkViewModel get() = viewModel2
    
    override fun getLayoutId(): Int
    {
        return R.layout.fragment_homework_photo
    }
    
    override fun initView()
    {
        // Fires for every value posted to the flag, and also for the current value once
        // observation starts.
        photoViewModel.getSubmitted().observe(this) { isVisible: Boolean? ->
            scheduleScaleUpdate(
                this,
                isVisible!!
            )
        }
    }
    
    override fun initData()
    {
        arguments?.getString("extra_photo_file")?.let {
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                if (it.contains("/"))
                {
                    // Keeps the leading slash: "a/b/c.jpg" gives "/c.jpg", which is appended
                    // directly to the files directory path.
                    val photoName = it.substring(it.lastIndexOf("/"))
                    val photoFile = FileUtils2.FileHelpers.getFilesDirPath(requireContext()) + photoName
                    
                    // Use the local copy if present, otherwise download it first
                    if (FileUtils2.FileHelpers.fileExists(photoFile))
                    {
                        withContext(Dispatchers.Main) {
                            binding.zoomImageView.setImageBitmap(BitmapFactory.decodeFile(photoFile))
                        }
                    } else
                    {
                        // If the download reports failure, nothing is shown and nothing is logged.
                        if (ApiRequester.downloadFile(context, it, photoFile))
                        {
                            withContext(Dispatchers.Main) {
                                binding.zoomImageView.setImageBitmap(BitmapFactory.decodeFile(photoFile))
                            }
                        }
                    }
                } else
                {
                    // A value with no slash is only logged, and the image stays empty.
                    AppLogger.logTaggedInfo(this@PhotoFragment.TAG, "错误的图片地址：$it")
                }
            }
        }
    }
    
    override fun initListeners()
    {
        binding.zoomImageView.click {
            // A null flag counts as false, so the first tap posts true and schedules FIT_CENTER.
            photoViewModel.getSubmitted().postValue(!(photoViewModel.getSubmitted().value?: false))
        }
    }
}
