package d.c.f.f0.i.logisticsui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.wireless.lstretailer.deliver.R;

import app.dialog.DialogBuilder;

/**
 * Dialog that shows a single list of choices backed by the given adapter.
 */
public class SingleChoiceDialog extends DialogBuilder {
    public SingleChoiceDialog(Activity context, int theme) {
        super(context, theme);
    }
    
    /**
     * Sets the list as the custom view without showing the dialog; the adapter supplies the rows
     * and handles clicks.
     */
    public void showAdapterDialog(Context context, BaseAdapter adapter) {
        ListView listView = (ListView) LayoutInflater.from(context).inflate(R.layout.singlechoive_dialog_listview, 
                null);
        setCustomView(listView);
        listView.setAdapter(adapter);
    }

    /**
     * Readies the dialog as a plain list: a choice is made by tapping a row, so the button panel
     * is hidden.
     */
    public void prepare() {
        hideButtonPanel();
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    /** Pushes the title into the popup and shows it. */
    public void showDialog() {
        show();
    }
}
