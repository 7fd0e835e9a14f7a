/*
 * Full-screen viewer that pages through a list of titled images passed in the launching Intent,
 * starting at a given position. onCreate reads the position and list extras, lets a saved position
 * override the extra, then sets up the close button and the pager. The inner adapter inflates one
 * zoomable page per image and loads it through ImagePicker's loader. The load size comes from the
 * preview config, or from the cached screen size when the config gives none. Page changes keep
 * currPosition and the title text current. currPosition is written to saved state, so recreation
 * returns to the same image.
 */
package cn.brivetec.moon.imagepicker.newchoose.activity

import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.com.dranevex.car.ecology.R
import cn.brivetec.moon.imagepicker.ibean.IImageTitleBean
import cn.brivetec.moon.imagepicker.view.photoview.HackyViewPager
import cn.brivetec.moon.imagepicker.view.photoview.PhotoView
import unnamed.ImagePicker
import unnamed.PhotoViewAttacher
import unnamed.ScreenUtil

public class MNPreviewActivity : AppCompatActivity() {

    /**
     * Index of the displayed image. It is set from the Intent extra, then from saved state, then
     * from each page selection.
     */
    private var currPosition: Int = 0
    private var imageList: MutableList<IImageTitleBean> = mutableListOf()
    /**
     * Cached screen size, used as the fallback load size for pages. It is refreshed on
     * configuration change, so only pages created after the change use the new values.
     */
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //这时候需要更新当前界面
        screenWidth = ScreenUtil.getScreenWidth(this)
        screenHeight = ScreenUtil.getScreenHeight(this)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currPosition = intent.getIntExtra("position", 0)
        // If the extra is missing, the list is empty and the pager has zero pages.
        imageList = intent.getParcelableArrayListExtra<IImageTitleBean>("imageList") ?: ArrayList<IImageTitleBean>()

        //saveInstanceState优先级高
        if (savedInstanceState != null) {
            // After recreation, this returns the user to the page they were viewing rather than
            // the page first requested.
            currPosition = savedInstanceState.getInt(CURRENT_POSITION_KEY)
        }

        setContentView(R.layout.activity_mn_preview)
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // The screen size must be set before the pager creates pages, because pages use it when no
        // preview size is configured.
        this.screenWidth = ScreenUtil.getScreenWidth(this)
        this.screenHeight = ScreenUtil.getScreenHeight(this)
        setupCloseIcon()
        setupViewPager()
    }

    /**
     * 对viewpager进行初始化
     */
    private fun setupViewPager() {
        val viewPager = findViewById<HackyViewPager>(R.id.mnPreviewViewPager)
        viewPager.adapter = PreviewViewAdapter()
        // The current item is set after the adapter is attached, so the index is applied against
        // the real page count.
        viewPager.currentItem = currPosition
        // Keeps up to three pages on each side alive, so nearby images are not reloaded when
        // swiping back.
        viewPager.offscreenPageLimit = 3
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // While scrolling, position is the leftmost visible page. The title therefore follows
            // that page rather than the page being scrolled to.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                var imageTextView = findViewById<TextView>(R.id.mnPreviewTitle)
                imageTextView.setText(imageList[position].title)
            }

            override fun onPageSelected(position: Int) {
                // Only the index is recorded here; onSaveInstanceState stores it.
                currPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })


    }

    /**
     * 对关闭的初始化
     */
    private fun setupCloseIcon() {
        var closeIcon = findViewById<ImageView>(R.id.mnPreviewCloseIcon)
        closeIcon.setOnClickListener{
            finish()
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(CURRENT_POSITION_KEY, currPosition)
        outState.putParcelableArrayList(IMAGE_LIST_KEY, imageList as ArrayList<out Parcelable>)
        super.onSaveInstanceState(outState)
    }


    companion object {

        private var CURRENT_POSITION_KEY = "current_position"

        private var IMAGE_LIST_KEY = "image_list"

    }

    //对viewpager进行的处理

    private inner class PreviewViewAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return imageList.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Pages are matched by their root view, which is the object instantiateItem returns.
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            val view = LayoutInflater.from(this@MNPreviewActivity).inflate(R.layout.item_mn_preview, null)

            val photoView = view.findViewById<PhotoView>(R.id.shopPhotoView)
            //点击切换标题栏的显示和隐藏
            photoView.setOnViewTapListener(object : PhotoViewAttacher.OnViewTapListener {
                // A tap on any page toggles the shared title bar between visible and gone.
                override fun onViewTap(view: View?, i: Float, i1: Float) {
                    val titileBar = this@MNPreviewActivity.findViewById<RelativeLayout>(R.id.mnPreviewTitleBar)
                    if (titileBar.isShown) {
                        titileBar.visibility = View.GONE
                    } else {
                        titileBar.visibility = View.VISIBLE
                    }
                }
            })

            val config = ImagePicker.getInstance().imagePreviewConfig
            val previewWidth = config.previewWidth
            val previewHeight = config.previewHeight
            val loader = ImagePicker.getInstance().imageLoader

            // Both dimensions must be positive to use the configured size. For example, a config
            // of 1080 by 0 falls back to the screen size.
            if (previewWidth > 0 && previewHeight > 0) {
                //说明宽和高时候有自定义的
                loader.loadPreviewPhoto(this@MNPreviewActivity, imageList[position].imgPath, photoView, previewWidth, previewHeight)
            } else {
                //使用默认屏幕大小
                loader.loadPreviewPhoto(this@MNPreviewActivity, imageList[position].imgPath, photoView, screenWidth, screenHeight)
            }

            val downloadIcon = view.findViewById<ImageView>(R.id.downloadIcon)
            downloadIcon.visibility = View.GONE


            // The page must be added to the container here, because destroyItem removes this same
            // view.
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

    }

}
