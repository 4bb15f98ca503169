/*
 * Binds a title and an editable text field from a data map and broadcasts each text change as an
 * event. The constructor registers the holder as the field's TextWatcher, so onTextChanged runs on
 * every edit, including text set in code. It then posts the whole current text under the
 * description-changed key through the EventBus2 for the field's context.
 */
package d.c.f.e0.refund.holder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wireless.lst.trade.R;
import com.alibaba.wireless.lst.turbox.core.common.ui.ClearEditText;

import java.util.Map;

import app.event2.EventBus2;
import d.c.f.e0.refund.EventParams;

public class EditTextHolder implements TextWatcher {

    public TextView titleView;
    public ClearEditText editText;

    public EditTextHolder(View itemView) {
        titleView = itemView.findViewById(R.id.refund_order_edit_text_1);
        editText = itemView.findViewById(R.id.refund_order_edit_text_2);
        // Registered once per holder. Any later setText on this field also fires an event.
        editText.addTextChangedListener(this);
        editText.setHorizontallyScrolling(true);
    }

    public void bind(Map data) {
        if (data == null) {
            return;
        }

        // String.valueOf turns a missing title or rightText into the literal text "null" rather
        // than throwing.
        titleView.setText(String.valueOf(data.get("title")));
        editText.setHint(String.valueOf(data.get("rightText")));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        EventBus2 eventBus = EventBus2.getInstance(editText.getContext());
        EventParams event = new EventParams();
        // Sends the full text s, not only the range that start and count describe.
        event.put("refund_event_description_changed", s.toString());
        eventBus.post(EventParams.class, event);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
