/*
 * Builds the bottom tip strip from a fixed TurboX template inside dxReduceView and switches it
 * between two layouts. One is a rich-text tip with an optional tip line and arrow; the other is a
 * title tip with fixed link text and no arrow. A CartViewState gates turboxManager.onAppear(0):
 * the template callback sets dataReady and either show method sets viewReady, so the refresh fires
 * on whichever comes last. titleMode records which layout was bound last.
 */
package d.c.f.e0.cart.view

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.dpl.iconics.LstIconFont
import com.alibaba.wireless.lst.page.category.R
import com.alibaba.wireless.lst.page.newcargo.turbox.TurboxManager
import com.mikepenz.iconics.typeface.IIcon
import app.rx.DefaultErrorSubscriber
import rx.Subscription

/**
 * 负责“底部 Tip 区”（template_cart_bottom_tip_view）的创建 + 数据绑定 + 展示状态控制。
 */
class CartBottomTipPresenter(val dxReduceView: ViewGroup) {

    companion object {
        var tipViewClickEvent = "tipViewClick"
            private set
        private var templateName = "template_cart_bottom_tip_view"
    }

    // TurboX 模板绑定用的 key
    private val isRichTextKey = "isRichText"
    private val richTextKey = "richText"
    private val titleTextKey = "titleText"
    private val backgroundColorKey = "backgroundColor"
    private val titleTextColorKey = "titleTextColor"
    private val showTipTextKey = "showTipText"
    private val tipTextKey = "tipText"
    private val showArrowKey = "showArrow"
    private val isUpKey = "isUp"

    var turboxManager = TurboxManager()
        private set
    private var subscription: Subscription? = null
    private var titleMode: Boolean = false
    var stateFlags = CartViewState()
        private set

    val isTitleMode: Boolean
        get() = titleMode

    val isReady: Boolean
        get() = stateFlags.isReady

    fun loadTipView() {
        if (hasContainerChildren()) return
        val viewObservable = turboxManager.fetchViewAsync(
            dxReduceView.context,
            dxReduceView,
            templateName,
            false,
            false
        )
        subscription = viewObservable?.subscribe(object : DefaultErrorSubscriber<View>() {
            override fun onNext(view: View?) {
                super.onNext(view)
                stateFlags.setDataReady(true)
                // Seeds the title colour and an upward arrow before any show call binds the rest.
                turboxManager.bind(JSONObject().apply {
                    put(titleTextColorKey, "#E63D2E")
                    put(isUpKey, true)
                }, false)
                refreshTipIfShown()
            }
        })
    }

    fun showRichTextTip(
        richText: Any?,
        tipText: String?,
    ) {
        titleMode = false
        // A show call made before the template arrives still sets viewReady, so the later onNext
        // refresh displays it.
        stateFlags.setViewReady(true)
        turboxManager.bind(JSONObject().apply {
            put(richTextKey, richText)
            put(isRichTextKey, true)
            put(tipTextKey, tipText)
            // A null or empty tipText hides both the tip line and the arrow. For example, tipText
            // "" gives showTipText false and showArrow false.
            put(showTipTextKey, !TextUtils.isEmpty(tipText))
            put(showArrowKey, !TextUtils.isEmpty(tipText))
            put(backgroundColorKey, "#FFF8F0")
        }, false)
        refreshTipIfShown()
    }

    fun showTitleTip(titleText: String?) {
        titleMode = true
        stateFlags.setViewReady(true)
        turboxManager.bind(JSONObject().apply {
            put(titleTextKey, titleText)
            put(isRichTextKey, false)
            put(showTipTextKey, true)
            // The link text comes from the string resource common_view, so it follows the app's
            // locale.
            put(tipTextKey, dxReduceView.context.resources.getString(R.string.common_view))
            put(showArrowKey, false)
            put(backgroundColorKey, "#FFE8E6")
        }, false)
        refreshTipIfShown()
    }

    private fun refreshTipIfShown() {
        if (!stateFlags.isReady) return
        turboxManager.onAppear(0)
    }

    fun refreshTipIfVisible() {
        refreshTipIfShown()
    }

    fun hasContainerChildren(): Boolean {
        return dxReduceView.childCount > 0
    }

    /**
     * Unlike setBottomVisibility in the bottom bar, this changes only the container and leaves
     * viewReady as it was. setContainerVisibility does the same.
     */
    fun setTipVisibility(visibility: Int) {
        dxReduceView.visibility = visibility
    }

    fun setContainerVisibility(visibility: Int) {
        dxReduceView.visibility = visibility
    }

    /**
     * Returns a new two-element array holding the container's x and y position on screen.
     */
    fun getLocationOnScreen(): IntArray {
        val location = IntArray(2)
        dxReduceView.getLocationOnScreen(location)
        return location
    }

    fun updateArrowIcon(icon: IIcon) {
        turboxManager.bind(JSONObject().apply {
            // Only the lst_arrow_up icon gives isUp true; any other icon turns the arrow down. The
            // arrow is also forced visible, even in title mode.
            put(isUpKey, LstIconFont.Icon.lst_arrow_up == icon)
            put(showArrowKey, true)
        }, false)
    }

    fun destroy() {
        subscription?.unsubscribe()
        turboxManager.release()
    }
}
