/*
 * Shows function menu entries as a four-column grid. Every constructor inflates the layout into
 * this view and looks up its RecyclerView, so recyclerView is set before setData runs. setData
 * then wraps each model in a FunctionMenuItem and installs a new layout manager and adapter.
 */
package com.alibaba.wireless.lst.page.chat.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.chat.R;

import app.util2.CollectionUtils;

import chat.menu.FunctionMenuItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class FunctionMenuView extends LinearLayout {


    public RecyclerView recyclerView;


    public FunctionMenuView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FunctionMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FunctionMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Inflating with this as root attaches the layout's views to this LinearLayout and returns
     * this, so the lookup searches the inflated children.
     */
    public final void initView(Context context) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate(R.layout.chat_function_menu_view,this);
        recyclerView = rootView.findViewById(R.id.rv_chat_function_menus);
    }

    /**
     * Replaces the whole grid on every call rather than updating the old adapter; an empty model
     * list yields an adapter with no items. The int v is handed unchanged to every
     * FunctionMenuItem.
     */
    public void setData(Context context, List<FunctionMenuModel> functionMenuModels, int v) {
        List items = new ArrayList<>();
        if(!CollectionUtils.isEmptyCollection(functionMenuModels)){
            for (FunctionMenuModel functionMenuModel : functionMenuModels) {
                FunctionMenuItem item = new FunctionMenuItem(functionMenuModel, v);
                items.add(item);
            }
        }


        //设置四列网格显示
        GridLayoutManager manager = new GridLayoutManager(context,4);

        //绑定到RecyclerView
        this.recyclerView.setLayoutManager(manager);
        FlexibleAdapter flexibleAdapter = new FlexibleAdapter<>(items);
        this.recyclerView.setAdapter(flexibleAdapter);

    }
}
