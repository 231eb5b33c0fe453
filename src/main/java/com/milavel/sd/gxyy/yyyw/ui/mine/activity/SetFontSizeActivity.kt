/*
 * Lets the user choose an app font scale on a four-step seek bar, previews it on two sample texts
 * and saves it after confirmation. initData reads the saved scale and draws it. Each seek bar move
 * updates newFontScale and redraws through setLineViewColorForScale, which colors the step lines
 * up to the chosen step and resizes the samples. The title action closes at once if the scale is
 * unchanged; otherwise it opens a dialog whose callback stores the value under "fontScale" and
 * posts RefreshEvent(1) on EventBus.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.activity

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.bean.RefreshEvent
import com.milavel.sd.gxyy.yyyw.config.AppContext
import com.milavel.sd.gxyy.yyyw.utils.SharedPreferencesHelper
import com.milavel.sd.gxyy.yyyw.view.DialogView

import org.greenrobot.eventbus.EventBus

class SetFontSizeActivity : BaseActivity() {

    /**
     * Scale saved when the screen opened; newFontScale holds the pending choice until it is saved.
     */
    var currentFontScale = 1f
    var newFontScale = 1f

    override fun getContentView(): Int = R.layout.activity_set_font_size_layout

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.titleRightTv).setOnClickListener {
            // Exact float comparison holds because both values come from the same four literals or
            // the same stored string.
            if (currentFontScale == newFontScale) {
                finish()
            } else {
                DialogView.showPubTipDialog(mContext, "是否确定修改？", "取消", "确定", {
                    // The scale is stored as text, e.g. 1.1F becomes "1.1", which initData parses
                    // back with toFloat.
                    SharedPreferencesHelper.set(
                        AppContext.instance,
                        "fontScale",
                        newFontScale.toString()
                    )
                    EventBus.getDefault()
                        .post(RefreshEvent(1))
                    finish()
                })
            }
        }

        findViewById<SeekBar>(R.id.scSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Steps map to 0.9, 1.0, 1.1 and 1.2; any other progress leaves newFontScale
                // unchanged, though the redraw still runs.
                when(progress){
                    0 -> {
                        newFontScale = 0.9F
                    }
                    1 -> {
                        newFontScale = 1.0F
                    }
                    2 -> {
                        newFontScale = 1.1F
                    }
                    3 -> {
                        newFontScale = 1.2F
                    }
                }
                setLineViewColorForScale()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
    }

    override fun initData() {
        super.initData()
        // Defaults to "1" when nothing is saved; a stored value outside the four steps matches no
        // branch when drawing, so the lines and seek bar keep their layout state while the samples
        // still scale.
        currentFontScale =
            SharedPreferencesHelper.get(AppContext.instance, "fontScale", "1").toFloat()
        newFontScale = currentFontScale
        setLineViewColorForScale()
    }

    /**
     * Lines up to the chosen step get the highlight color and the rest grey, so 1.1F colors line01
     * to line03; setting progress syncs the seek bar after initData, and from onProgressChanged it
     * sets the value already there.
     */
    private fun setLineViewColorForScale() {
        when(newFontScale){
            0.9F -> {
                findViewById<View>(R.id.line01).setBackgroundColor(Color.parseColor("#167C76"))
                findViewById<View>(R.id.line02).setBackgroundColor(Color.parseColor("#CCCCCC"))
                findViewById<View>(R.id.line03).setBackgroundColor(Color.parseColor("#CCCCCC"))
                findViewById<View>(R.id.line04).setBackgroundColor(Color.parseColor("#CCCCCC"))
                findViewById<SeekBar>(R.id.scSeekBar).progress = 0
            }
            1.0F -> {
                findViewById<View>(R.id.line01).setBackgroundColor(Color.parseColor("#167C76"))
                findViewById<View>(R.id.line02).setBackgroundColor(Color.parseColor("#167C76"))
                findViewById<View>(R.id.line03).setBackgroundColor(Color.parseColor("#CCCCCC"))
                findViewById<View>(R.id.line04).setBackgroundColor(Color.parseColor("#CCCCCC"))
                findViewById<SeekBar>(R.id.scSeekBar).progress = 1
            }
            1.1F -> {
                findViewById<View>(R.id.line01).setBackgroundColor(Color.parseColor("#167C76"))
                findViewById<View>(R.id.line02).setBackgroundColor(Color.parseColor("#167C76"))
                findViewById<View>(R.id.line03).setBackgroundColor(Color.parseColor("#167C76"))
                findViewById<View>(R.id.line04).setBackgroundColor(Color.parseColor("#CCCCCC"))
                findViewById<SeekBar>(R.id.scSeekBar).progress = 2
            }
            1.2F -> {
                findViewById<View>(R.id.line01).setBackgroundColor(Color.parseColor("#167C76"))
                findViewById<View>(R.id.line02).setBackgroundColor(Color.parseColor("#167C76"))
                findViewById<View>(R.id.line03).setBackgroundColor(Color.parseColor("#167C76"))
                findViewById<View>(R.id.line04).setBackgroundColor(Color.parseColor("#167C76"))
                findViewById<SeekBar>(R.id.scSeekBar).progress = 3
            }
        }

        // Sample sizes are in sp, scaled from 18 and 15, e.g. 1.1F gives 19.8 and 16.5.
        findViewById<TextView>(R.id.testTv1).textSize = 18 * newFontScale
        findViewById<TextView>(R.id.testTv2).textSize = 15 * newFontScale
    }

    override fun onRefreshEvent(event: RefreshEvent) {
    }

}
