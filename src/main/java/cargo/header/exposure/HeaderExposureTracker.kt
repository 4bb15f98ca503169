/*
 * Sends tracking exposure hits for six header views. trackAllVisible reports every view that is
 * currently VISIBLE, while each trackXxxIfGone method reports its single view only while that view
 * is GONE. Each hit carries pageName, a control name, and an spm built from spmId that is repeated
 * under the spm-cnt property. setTipText must run before trackAllVisible for the tips hit to carry
 * a message.
 */
package cargo.header.exposure

import android.view.View
import app.tracking2.PageTracker
import cargo.page.pageName
import cargo.page.spmId

class HeaderExposureTracker(private val allKindsText:View,
                            private val favIcon: View,
                            private val recordIcon: View,
                            private val editIcon: View,
                            private val tipView: View,
                            private val recordView: View
) {
    /**
     * Last text passed to setTipText; trackAllVisible sends it as the message when the tip view is
     * visible, and it is null before any call.
     */
    private var tipText:String? = null

    /**
     * Only GONE triggers a hit; an INVISIBLE view is reported neither here nor by trackAllVisible.
     */
    fun trackAllKindsIfGone() {
        if (allKindsText.visibility == View.GONE) exposeAllKinds()
    }
    fun trackEditIconIfGone(){
        if (editIcon.visibility == View.GONE) exposeManager()
    }
    fun trackFavIconIfGone(){
        if (favIcon.visibility == View.GONE) exposeCommonList()
    }

    /**
     * Visibility is read at call time, so calling this twice with unchanged views sends every hit
     * twice.
     */
    fun trackAllVisible(){
        if (allKindsText.visibility == View.VISIBLE) exposeAllKinds()
        if (favIcon.visibility ==View.VISIBLE) exposeCommonList()
        if (recordIcon.visibility == View.VISIBLE) exposePushRecord()
        if (editIcon.visibility == View.VISIBLE) exposeManager()
        if (tipView.visibility == View.VISIBLE) exposeTips(tipText)
        if (recordView.visibility == View.VISIBLE) exposeSellerPushTips()
    }
    fun trackRecordIconIfGone(){
        if (recordIcon.visibility == View.GONE) exposePushRecord()
    }
    fun trackRecordViewIfGone(){
        if (recordView.visibility == View.GONE) exposeSellerPushTips()
    }

    private fun exposeAllKinds(){
        // With spmId "a.b", both the spm and the spm-cnt property become "a.b.header.allkinds".
        val allKindsExpose = PageTracker.newExposeHit(pageName)
        allKindsExpose.setControlName("Header_allkindsExposure")
        allKindsExpose.setSpm("${spmId}.header.allkinds" )
        allKindsExpose.putProperty(SpmConstants.spmKey,("${spmId}.header.allkinds").toString())
        // Sends the view's tag as a string, or null when no tag is set.
        allKindsExpose.putProperty("allkinds",allKindsText.tag?.toString())
        allKindsExpose.send()
    }
    private fun exposeManager(){
        val manageExpose = PageTracker.newExposeHit(pageName)
        manageExpose.setControlName("Header_managerExposure")
        manageExpose.setSpm("${spmId}.header.manager" )
        manageExpose.putProperty(SpmConstants.spmKey,("${spmId}.header.manager").toString())
        manageExpose.send()
    }
    private fun exposeCommonList(){
        val commonListExpose = PageTracker.newExposeHit(pageName)
        commonListExpose.setControlName("Header_commonListExposure")
        commonListExpose.setSpm("${spmId}.header.commonlist" )
        commonListExpose.putProperty(SpmConstants.spmKey,("${spmId}.header.commonlist").toString())
        commonListExpose.send()
    }
    private fun exposePushRecord(){
        val pushRecordExpose = PageTracker.newExposeHit(pageName)
        pushRecordExpose.setControlName("Header_pushRecordExposure")
        pushRecordExpose.setSpm("${spmId}.header.pushrecord" )
        pushRecordExpose.putProperty(SpmConstants.spmKey,("${spmId}.header.pushrecord").toString())
        pushRecordExpose.send()
    }
    private fun exposeSellerPushTips(){
        val sellerPushTipsExpose = PageTracker.newExposeHit(pageName)
        sellerPushTipsExpose.setControlName("Header_sellparterPushTipsExposure")
        sellerPushTipsExpose.setSpm("${spmId}.Header.sellparterpushtips" )
        sellerPushTipsExpose.putProperty(SpmConstants.spmKey,("${spmId}.Header.sellparterpushtips").toString())
        sellerPushTipsExpose.send()
    }

    /**
     * Stores the text first, then sends the tips hit at once only if the tip view is GONE; while
     * the view is visible, the hit waits for trackAllVisible.
     */
    fun setTipText(text:String?) {
        this.tipText = text
        if (tipView.visibility == View.GONE) {
            exposeTips(text)
        }
    }
    /**
     * Takes the text as a parameter so that setTipText can send the new value and trackAllVisible
     * can send the stored one.
     */
    private fun exposeTips(s: String?) {
        val tipsExpose = PageTracker.newExposeHit(pageName)
        tipsExpose.setControlName("Header_tipsExposure")
        tipsExpose.setSpm("${spmId}.Header.tips")
        tipsExpose.putProperty(SpmConstants.spmKey, ("${spmId}.Header.tips").toString())
        tipsExpose.putProperty("message",s)
        tipsExpose.send()
    }


}
