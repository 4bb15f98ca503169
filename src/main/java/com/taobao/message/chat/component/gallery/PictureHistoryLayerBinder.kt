/*
 * Injects the gallery into PictureHistoryLayer by looking up the component by name in the runtime
 * context and keeping only ComponentGallery instances. Each one is stored and assembled on the
 * layer, and an InjectResult is emitted for it.
 */
package com.taobao.message.chat.component.gallery

import com.taobao.message.container.annotation.model.InjectResult
import com.taobao.message.container.annotation.model.TargetBinder
import com.taobao.message.container.common.component.RuntimeContext

import io.reactivex.Observable

class `PictureHistoryLayer$$Binder` : TargetBinder<PictureHistoryLayer> {

    override fun bind(target: PictureHistoryLayer, payload: Any): Observable<InjectResult> {
        return (payload as RuntimeContext).getComponent("component.message.gallery")
                .ofType(ComponentGallery::class.java)
                .map {
                    target.mComponentGallery = it
                    target.assembleComponent(it)
                    InjectResult()
                }
    }

    override fun bind(target: PictureHistoryLayer?, payload: String?) {

    }
}
