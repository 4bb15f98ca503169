/*
 * Gives every GarsaVexTplListener callback an empty body, so a subclass overrides only the
 * callbacks it needs. The three position queries return null unless overridden, meaning no
 * position is reported. The class is abstract, so it is used only through a subclass.
 */
package app.garsavex.host;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.garsavex.container.GarsaVexItemDecoration;
import com.alibaba.wireless.lst.garsavex.container.GarsaVexTplManager;

import java.util.ArrayList;

public abstract class TplManagerAdapter implements GarsaVexTplManager.GarsaVexTplListener {

	@Override
	public void onRefresh() {

	}

	@Override
	public void showToast(String msg) {

	}

	@Override
	public void onPageLoad(String url) {

	}

	@Override
	public void setEventList(ArrayList<String> eventList) {

	}

	@Override
	public void removeItemAt(int index) {

	}

	@Override
	public void setItemVisible(int index, boolean value) {

	}

	@Override
	public void setItemHeader(int index, GarsaVexItemDecoration.Header header) {

	}

	@Override
	public void onSetTitle(String title) {

	}

	@Override
	public JSONObject getItemPositionOnScreen(int index) {
		return null;
	}

	@Override
	public JSONObject getContentCardPosition(int index) {
		return null;
	}

	@Override
	public JSONObject getCardPosition(int index) {
		return null;
	}

	@Override
	public void onAddPage(String url, JSONObject dataObj) {

	}

	@Override
	public void addItemDecoration(GarsaVexItemDecoration.DividerStyle divider) {

	}

}
