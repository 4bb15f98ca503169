/*
 * When the source event's data has an "index", posts an ApiResult to the current activity's
 * EventBus2. The result carries that index and a copy of the data with "templateInfo" added.
 * execute also remembers the index and the adapter of the view tagged "yy_recycler_view". end()
 * then removes the item at that index from that adapter, so execute must run first for anything to
 * be removed.
 */
package app.bridge.view

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.helper.ActivityTracker
import app.event2.EventBus2
import app.sdk.ApiResult
import d.c.f.b1.g.view.MapActionConfig
import d.c.f.b1.g.view.ViewFactory
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.yoyo.UISrvProtocolEvent
import com.alibaba.wireless.yoyo.ui.view.YoYoRecyclerViewAdapter

class RecyclerViewAction(val sourceEvent: UISrvProtocolEvent?):ActionHandler{
    var index:Int? = null
    var adapter: YoYoRecyclerViewAdapter<*>? = null
    override fun execute(parent: Any, view: View, actionConfig: Map<String, Any>, configParser: ViewFactory.ActionConfig) {
        // Only an Activity parent is searched; for any other parent the adapter becomes null and
        // end() removes nothing.
        val currentView = (parent as? Activity)?.window?.decorView?.rootView?.findViewWithTag<RecyclerView?>("yy_recycler_view")?.adapter
        adapter = currentView  as? YoYoRecyclerViewAdapter<*>
        val config1 = (configParser as? MapActionConfig)?.config
        sourceEvent?.data?.let {json->
            config1?.let {config->
                if(json.containsKey("index")){
                    index = json.getIntValue("index")
                    // intent is a new object, so putting templateInfo into it leaves the event's
                    // own data map unchanged.
                    val intent = JSONObject()
                    intent.putAll(json)
                    intent.put("templateInfo",config)
                    ActivityTracker.getInstance().currentActivity?.let {

                        index?.let {index->
                            EventBus2.getInstance(it).post(ApiResult::class.java, ApiResult(index,intent))
                        }
                    }
                }
            }

        }

    }

    override fun end() {
        adapter?.let {adapter->
            index?.let {
                adapter.removeItem(it)
            }
        }
        // index stays set, but with the adapter cleared a repeated end() removes nothing.
        adapter = null
    }
}
