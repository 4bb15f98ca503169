/*
 * Shows the picture-history screen: onCreate builds a DynamicContainer, injects the history layer
 * and gallery components into it, renders one layer description, then places the container's view
 * inside the layout's grid area. The back arrow finishes the activity. getDynamicContainer hands
 * out that same container, so it must not be called before onCreate has assigned it. Resume and
 * pause report entering and leaving the page through UTWrapper.
 */
package com.taobao.message.chat.page.picturehistory

import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import com.taobao.message.chat.R
import com.taobao.message.chat.component.gallery.ComponentGallery
import com.taobao.message.chat.component.gallery.PictureHistoryLayer
import com.taobao.message.chat.track.UTWrapper
import com.taobao.message.container.common.component.ComponentInfo
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer
import com.taobao.message.container.common.custom.protocol.OpenContext
import com.taobao.message.container.dynamic.container.DynamicContainer
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.ui.container.precompile.MessageBaseActivity

class PictureHistoryActivity : MessageBaseActivity(), INeedDynamicContainer {

    lateinit var mContainer: DynamicContainer
    val TAG = "PictureHistory"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features have to be requested before any content is set, so this runs first; a
        // failure is only logged in release builds but rethrown in debug builds.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        } catch (e: Throwable) {
            MessageLog.e(TAG, e)
            if (Env.isDebug()) {
                throw e
            }
        }
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        mContainer = DynamicContainer(this, getIdentifier())
        mContainer.apply {
            componentFactory.injectComponent(PictureHistoryLayer())
            componentFactory.injectComponent(ComponentGallery())
            val modelList = listOf(ComponentInfo().apply {
                bizId = "defaultCommon"
                name = "layer.message.picture.history"
            })
            render(modelList)
        }
        setContentView(R.layout.alimp_media_history_layout)
        findViewById<ImageView>(R.id.title_back).apply {
            setOnClickListener {
                finish()
            }
        }

        // This runs after setContentView so grid_layout exists, and the container view fills it in
        // both directions.
        findViewById<RelativeLayout>(R.id.grid_layout).addView(mContainer.view, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
    }

    override fun getDynamicContainer(): OpenContext {
        return mContainer
    }

    override fun onPause() {
        super.onPause()
        UTWrapper.leavePage(this)
    }

    override fun onResume() {
        super.onResume()
        UTWrapper.record4PageWithSPM(this, "Page_viewAllMedia", null, "14977690", null)
    }

    override fun isLoginRequired(): Boolean {
        return true
    }

    override fun onReady() {
    }
}
