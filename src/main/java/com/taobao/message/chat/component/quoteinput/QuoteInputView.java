/*
 * View of the quote header: it inflates a layout with a title and a text field, and render reacts
 * to the state string. An "empty" state hides the view, and "normal" shows it with the display
 * name and the show text. Any other state value changes nothing.
 */
package com.taobao.message.chat.component.quoteinput;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.message.chat.R;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.kit.util.MessageLog;

public class QuoteInputView extends BaseReactView<QuoteInputState> {
    public String TAG = "QuoteInputView";

    public TextView titleV;
    public TextView textV;
    public ViewGroup containerV;

    @Override
    public View createView(@NonNull RuntimeContext runtimeContext, @NonNull ViewGroup container) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.mp_chat_quote_content_view, container, false);
        titleV = (TextView) view.findViewById(R.id.tv_quote_title);
        textV = (TextView)view.findViewById(R.id.tv_quote_text);
        containerV = (ViewGroup) view.findViewById(R.id.q_container);
        // A no-op listener that render attaches to the container each time a quote is shown.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        return view;
    }

    @Override
    public View getView() {
        return super.getView();
    }


    public View.OnClickListener onClickListener;

    @Override
    public void render(View target, @NonNull QuoteInputState state) {
        // Visibility is switched on the whole view from getView(), while the field updates use the
        // views found in createView.
        switch(state.state) {
            case "empty":
                if (MessageLog.isDebug()) {
                    MessageLog.d("quote", "hideQuoteContentEvent");
                }
                getView().setVisibility(View.GONE);
                break;
            case "normal":
                if (MessageLog.isDebug()) {
                    MessageLog.d("quote", "showQuoteContentEvent");
                }
                getView().setVisibility(View.VISIBLE);
                containerV.setOnClickListener(onClickListener);
                titleV.setText(state.getQuoteDisplayName());
                textV.setText(state.getShowText());
                break;
            default:
                break;
        }
    }
}
