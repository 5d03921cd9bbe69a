/*
 * Builds ViewPager pages from a list of media paths, showing each one either as an inline playing
 * video or as an image loaded with Glide. The pager calls instantiateItem to inflate and attach a
 * page, then destroyItem to remove it. The inflated page view is itself the key, which
 * isViewFromObject compares against. All video pages share one MediaController, and page taps go
 * to the listener unless the host is VideoPlayerActivity.
 */
package com.zenberio.twitterdownloader.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.zenberio.utils.MediaUtils
import com.zenberio.twitterdownloader.R
import com.zenberio.twitterdownloader.activity.VideoPlayerActivity

class ImageViewerPagerAdapter(private val context: Context, private val imagesArray: List<String?>?, private val listener: ImageViewerListener) : PagerAdapter() {
    /**
     * Created lazily for the first video page, then reused by later video pages while staying
     * anchored to that first VideoView.
     */
    private var mediaControls: MediaController? = null
    private var layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * The list must be non-null here, or the non-null assertion throws.
     */
    override fun getCount() = imagesArray!!.size

    /**
     * The cast requires the inflated layout's root to be a LinearLayoutCompat.
     */
    override fun isViewFromObject(view: View, any: Any) = view === any as  LinearLayoutCompat

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView: View = layoutInflater.inflate(R.layout.viewpager_images_layout, container,  false)
        val imageView = itemView.findViewById<View>(R.id.imgPostDetails) as ImageView
        val videoView = itemView.findViewById<View>(R.id.vvPlayer) as VideoView
        val videoLayout = itemView.findViewById<View>(R.id.flVideo) as FrameLayout

        // Videos play inline in the page, anything else is shown as an image
        imagesArray?.let {
            // A null entry leaves both views at their layout-defined visibility.
            it[position]?.let {
                if(MediaUtils.MediaHelper.isVideo(it)){
                    videoLayout.visibility = View.VISIBLE
                    imageView.visibility = View.GONE
                    if(mediaControls == null){
                        mediaControls = MediaController(context)
                        mediaControls!!.setAnchorView(videoView)
                    }
                    mediaControls!!.setBackgroundColor(Color.TRANSPARENT)
                    videoView.setMediaController(mediaControls)
                    videoView.setVideoPath(it)
                    // Playback starts as soon as the page is built, not when it becomes visible.
                    videoView.start()
                } else{
                    videoLayout.visibility = View.GONE
                    imageView.visibility = View.VISIBLE
                    Glide.with(context).load(it).placeholder(R.drawable.ic_image_thum).into(imageView)
                }
            }
        }

        itemView.setOnClickListener {
            if(context !is VideoPlayerActivity){
                // The listener receives the whole list, so it can open the full set at this
                // position.
                listener.onImageClicked(imagesArray, position)
            }
        }

        // The page has to be attached before it is returned, or the pager has nothing to show.
        container.addView(itemView)

        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // This uses the same LinearLayoutCompat root cast as isViewFromObject.
        container.removeView(item as LinearLayoutCompat)
    }

    interface ImageViewerListener{
        fun onImageClicked(imagesArray: List<String?>?, pos: Int)
    }
}
