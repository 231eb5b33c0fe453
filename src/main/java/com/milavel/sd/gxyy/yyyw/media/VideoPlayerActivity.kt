/*
 * Opens a full-screen player for one video URL, with an optional poster image and title passed as
 * intent extras. The companion show method writes the three extras. initBundle reads them back
 * into the fields before the widgets are set up, and initWidget hands them to the HJzvd view and
 * starts playback. Back presses go to the Jzvd player first, and pausing the activity releases
 * every Jzvd video.
 */
package com.milavel.sd.gxyy.yyyw.media

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.jzvd.Jzvd

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.view.HJzvd

class VideoPlayerActivity : BaseActivity() {

    companion object {
        /**
         * The extra keys written here must match the ones read in initBundle.
         */
        fun show(context: Context, videoUrl: String, videoThumbImg: String, titleStr: String) {
            val intent = Intent(context, VideoPlayerActivity::class.java)
            intent.putExtra("videoUrl", videoUrl)
            intent.putExtra("videoThumbImg", videoThumbImg)
            intent.putExtra("titleStr", titleStr)
            context.startActivity(intent)
        }
    }

    var videoUrl: String = ""
    var videoThumbImg: String = ""
    var titleStr: String = ""

    override fun initBundle(bundle: Bundle?): Boolean {

        videoUrl = intent.getStringExtra("videoUrl").orEmpty()
        videoThumbImg = intent.getStringExtra("videoThumbImg").orEmpty()
        titleStr = intent.getStringExtra("titleStr").orEmpty()

        // With no URL it returns false and skips the base initBundle.
        if (videoUrl.isEmpty()) {
            return false
        }

        return super.initBundle(bundle)
    }

    override fun initWidget() {
        window.setBackgroundDrawable(null)
        super.initWidget()

        findViewById<HJzvd>(R.id.videoView).startButton.setImageResource(R.mipmap.ic_select_video_flag)
        GlideUtils.loadPhoto(this, findViewById<HJzvd>(R.id.videoView).posterImageView, StringUtils.getPhoto(videoThumbImg), false)

        findViewById<HJzvd>(R.id.videoView).setUp(videoUrl, titleStr)
        findViewById<HJzvd>(R.id.videoView).startVideo()
    }

    override fun getContentView(): Int {
        return R.layout.activity_video_player_layout
    }

    override fun onBackPressed() {
        // When the player consumes the press, the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Stops and releases all Jzvd players on each pause.
        Jzvd.releaseAllVideos()
    }
}
