/*
 * Hosts the gallery component in a full-size vertical LinearLayout for a picture history screen.
 * On mount it builds the root view, then waits for injection to assign mComponentGallery before
 * adding that component's view; unmount disposes a pending injection. When the gallery asks for
 * its props, the layer reads the conversation target type, target id, biz type and conversationId
 * from the runtime parameters and passes them on as ContractGallery.Props.
 */
package com.taobao.message.chat.component.gallery

import android.app.Activity
import android.view.View
import android.widget.LinearLayout

import com.taobao.message.chat.api.component.gallery.ContractGallery
import com.taobao.message.container.annotation.annotaion.Component
import com.taobao.message.container.annotation.annotaion.ExportComponent
import com.taobao.message.container.annotation.model.InjectHelper
import com.taobao.message.container.common.layer.BaseLayer
import com.taobao.message.kit.util.MessageLog
import com.taobao.messagesdkwrapper.messagesdk.model.Target
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier

import io.reactivex.disposables.CompositeDisposable

import kotlin.jvm.JvmField

@ExportComponent(name = "layer.message.picture.history", preload = true, register = true)
class PictureHistoryLayer : BaseLayer<Any>() {

    private lateinit var mRootView: LinearLayout

    /**
     * Set by the binder during injection and null until then, so initComponents must run only
     * after injection succeeds.
     */
    @JvmField
    @Component(assemble = true)
    var mComponentGallery: ComponentGallery? = null

    companion object {
        const val NAME = "layer.message.picture.history"
        const val KEY_CONVERSATION_TARGET_TYPE = "targetType"
        const val KEY_CONVERSATION_TARGET_ID = "targetId"
        const val KEY_CONVERSATION_BIZ_TYPE = "bizType"
    }

    /**
     * Holds the injection subscription so that unmount can cancel it.
     */
    private val mDisposables = CompositeDisposable()

    /**
     * Called only from the injection success callback, and the !! relies on the binder having
     * assigned the gallery first.
     */
    private fun initComponents(context: Activity) {
        mRootView.addView(mComponentGallery!!.getUIView(), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
    }

    override fun componentWillMount(props: Any?) {
        super.componentWillMount(props)
        // The root exists before injection finishes, so getUIView can return it while the gallery
        // view is not yet added.
        mRootView = LinearLayout(runtimeContext.context)
        mRootView.orientation = LinearLayout.VERTICAL
        mRootView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        mDisposables.add(InjectHelper.inject(this, runtimeContext)
                .subscribe({
                    initComponents(runtimeContext.context)
                }, {
                    // Injection errors are only logged, and the root stays empty.
                    MessageLog.e("AbsComponent", it.toString())
                }))
    }

    override fun componentWillUnmount() {
        // Clearing before super disposes the injection, so a late success cannot add views to an
        // unmounted layer.
        mDisposables.clear()
        super.componentWillUnmount()
    }

    override fun getChildProps(name: String?, nextProps: Any?): Any? {
        return when (name) {
            "component.message.gallery" -> {
                val props = ContractGallery.Props()
                // A missing target type, target id or biz type makes the !! below throw, and a
                // non-numeric biz type makes Integer.valueOf throw NumberFormatException.
                val targetType = runtimeContext.param.getString(KEY_CONVERSATION_TARGET_TYPE)
                val targetId = runtimeContext.param.getString(KEY_CONVERSATION_TARGET_ID)
                val bizTypeString = runtimeContext.param.getString(KEY_CONVERSATION_BIZ_TYPE)
                val ccode = runtimeContext.param.getString("conversationId")
                val bizType = java.lang.Integer.valueOf(bizTypeString!!)
                val conversationIdentifier = ConversationIdentifier()
                conversationIdentifier.target = Target.obtain(targetType!!, targetId!!)
                conversationIdentifier.bizType = bizType.toString() + ""
                props.ccode = ccode
                props.target = Target.obtain(targetType, targetId)
                props.bizType = bizType
                props
            }
            else -> null
        }
    }

    override fun getUIView(): View? {
        return mRootView
    }

    override fun getName(): String {
        return NAME
    }

    override fun getVersion(): Int {
        return 0
    }
}
