/*
 * Registers a preloaded message gallery component that, when mounted, builds its view, a
 * picture-loading model and a presenter from the props and returns them through the get*Impl
 * accessors. The props' bizType is mapped to a data source type and an entity type, which are
 * passed to the model and presenter. Notify events are passed to the base class and then rewrapped
 * as bubble events for the presenter. componentWillMount must run first, since the view and model
 * are lateinit and the presenter starts null.
 */
package com.taobao.message.chat.component.gallery

import com.taobao.message.chat.api.component.gallery.ContractGallery
import com.taobao.message.container.annotation.annotaion.ExportComponent
import com.taobao.message.container.common.component.BaseComponent
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.container.common.event.NotifyEvent
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider

@ExportComponent(name = "component.message.gallery", preload = true)
class ComponentGallery : BaseComponent<ContractGallery.Props, ContractGallery.State, ViewGallery, PresenterGallery, PictureLoadInterface>(), ContractGallery.IGallery {

    private lateinit var mView: ViewGallery
    private var mPresenter: PresenterGallery? = null
    private lateinit var mModel: PictureLoadInterface


    override fun componentWillMount(props: ContractGallery.Props?) {
        // Throws if props is null; the view is built first because the presenter takes it.
        mView = ViewGallery(props!!)
        // The lookup may return null, in which case null data source and entity types are passed
        // on.
        val cvsTypeSuit: ICvsBizTypeMapperProvider.Types? = ConfigManager.getInstance().cvsBizTypeMapperProvider.getTypesFromBizTypeAllowDegrade(props.bizType.toString())
        var dataSourceType:String? = cvsTypeSuit?.dataSourceType
        var entityType:String? = cvsTypeSuit?.entityType
        mModel = PictureMessageLoader(runtimeContext.identifier,dataSourceType,props.ccode)
        mPresenter = PresenterGallery(mView as IViewGallery,runtimeContext.context,runtimeContext.identifier,dataSourceType,mModel,props.target,props.bizType,props.ccode,entityType)
        // Called last, after the view, model and presenter are all assigned.
        super.componentWillMount(props)
    }


    override fun getViewImpl(): ViewGallery? {
        return mView
    }

    override fun getPresenterImpl(): PresenterGallery? {
        return mPresenter
    }

    override fun getModelImpl(): PictureLoadInterface? {
        return mModel
    }

    override fun onReceive(event: NotifyEvent<*>) {
        super.onReceive(event)
        // Throws if an event arrives before componentWillMount has set the presenter.
        mPresenter!!.handleEvent(BubbleEvent(event.name,event.`object`))
    }

    override fun getName(): String {
        return NAME
    }


    override fun getVersion(): Int {
        return 0
    }




    companion object{
        /**
         * Same string as the name in the ExportComponent annotation; getName returns it.
         */
        const val NAME:String = "component.message.gallery"
    }
}
