/*
 * Holds the gallery component contract: its input Props, the IGallery interface with its
 * registration NAME, the event name constants, and a State type.
 */
package com.taobao.message.chat.api.component.gallery

import com.taobao.message.container.common.component.IComponentized
import com.taobao.message.container.common.mvp.BaseState
import com.taobao.messagesdkwrapper.messagesdk.model.Target

class ContractGallery {
    class Props {
        var target: Target? = null
        var imageDefaultRedId: Int = 0
        var bizType: Int = 0
        var ccode: String? = null
    }

    interface IGallery:IComponentized<Props>{
        companion object {
            const val NAME = "component.message.gallery"
        }

    }

    object Event {
    const val ON_GALLERY_PULL_DOWN_TO_LOAD = "event.message.gallery.pull.down.load"
    const val ON_GALLERY_ITEM_CLICK = "event.message.gallery.item.click"
    }

    /**
     * The given string, which may be null, is copied into the state field that BaseState provides.
     */
    class State(state:String?):BaseState(){
        init {
            this.state = state
        }
    }

}
