/*
 * Main view of the logistics-company picker: a list of companies grouped by first letter below a
 * favourites header, with a sticky letter title and an A–Z touch strip for jumping. On inflate it
 * shows a loading state, fills the favourites header and calls getLogisticsInfo. That method
 * either uses the companies cached in the local database or queries the server, saves the reply
 * through LogisticsDao on a background executor and posts back to the main thread. initListDada
 * then rebuilds the adapter and AlphabetIndexer from a database cursor and, when rows exist, wires
 * the scroll, click and touch listeners. The host context must be a FragmentActivity, and item
 * clicks also cast it to ChooseLogisticsCompanyActivity.
 */
package com.alibaba.wireless.lstretailer.deliver.view;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.activity.ChooseLogisticsCompanyActivity;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;
import com.alibaba.wireless.widget.view.AlibabaNoView;
import com.alibaba.wireless.widget.view.AlibabaViewStub;
import com.alibaba.wireless.widget.view.commonview.CommonRelativeLayout;

import d.c.f.f0.i.logisticsui.LogisticsSortedAdapter;
import d.c.f.f0.i.logisticsui.FavoriteLogisticsHeader;
import d.c.f.f0.i.logisticsstore.LogisticsSearchHistoryStore;
import d.c.f.f0.i.request.LogisticsRequestService;
import d.c.f.f0.i.request.BaseApiCallback;
import logistics.db.LogisticsDao;
import app.log.AsyncExecutor;
import ui.overlay.SafeHandler;
import app.core.base.widget.state.ViewState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选择物流公司主界面view
 *
 */
public class ChooseLogisticsCompanyView extends AlibabaViewStub {

    public CommonRelativeLayout stateView; // 界面状态
    public View headerView;  //ListView的头布局 包含常用物流公司
    public SafeHandler uiHandler;

    public RelativeLayout titleLayout;   // 列表顶部悬浮的首字母标题栏
    public RelativeLayout sectionToastLayout;   // 物流公司首字母索引 字母选中提示
    public TextView titleText;   // 悬浮标题栏中显示的首字母
    public TextView sectionToastText;     // 物流公司首字母提示显示区域
    public Button alphabetButton;    // 物流公司首字母索引按钮

    public ListView logisticsList;  // 物流公司列表
    public LogisticsSortedAdapter logisticsAdapter;   // 物流公司列表适配器
    /**
     * Rows read from the cursor in initListDada; list position p maps to index p - 1 because of
     * the header row.
     */
    public List<LogisticsModel> logisticsModels = new ArrayList<LogisticsModel>();       //物流公司内容



    public AlphabetIndexer alphabetIndexer;    // 物流公司首字母索引
    /**
     * The 26 section letters. Section index i is the letter at i, used by the indexer and by the
     * touch strip's clamped range of 0 to 25.
     */
    public String sectionLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Cursor position of the top row at the previous scroll callback; it starts at -1, so the
     * first scroll past the header always resets the title.
     */
    public int lastSectionPosition = -1;




    public ChooseLogisticsCompanyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChooseLogisticsCompanyView(Activity activity) {
        super(activity);
    }

    @Override
    public int onCreateView() {
        return R.layout.deliver_choose_logistics_main_view;
    }

    @Override
    public void onFinishChildInflate() {
        super.onFinishChildInflate();
        // Bound to the main looper so the background database write in getLogisticsInfo can post
        // the list refresh back to the UI thread.
        uiHandler = new SafeHandler(Looper.getMainLooper());

        stateView = (CommonRelativeLayout) findViewByID(R.id.layout_choose_logistics_main_view_container);

        headerView = View.inflate(mContext, R.layout.deliver_choose_logistics_listheaderview, null);
        //常用物流布局初始化
        FavoriteLogisticsHeader favoriteLogisticsHeader = new FavoriteLogisticsHeader(((FragmentActivity)mContext), headerView);
        titleLayout = (RelativeLayout)findViewByID(R.id.logistics_search_logistics_list_title_layout);
        sectionToastLayout = (RelativeLayout)findViewByID(R.id.logistics_search_logistics_section_toast_layout);
        titleText = (TextView)findViewByID(R.id.logistics_search_logistics_list_title);
        sectionToastText = (TextView)findViewByID(R.id.logistics_search_logistics_section_toast_text);
        alphabetButton = (Button)findViewByID(R.id.logistics_search_logistics_alphabet_button);
        logisticsList = (ListView)findViewByID(R.id.logistics_search_logistics_list);

        // The header is added before any adapter is set, so every list position is one ahead of
        // its cursor position; the scroll, click and touch handlers all correct for that offset.
        logisticsList.addHeaderView(headerView);

        // 正在加载
        stateView.show(ViewState.LOADING).handler("正在获取物流数据...");
        //获取常用物流公司数据
        favoriteLogisticsHeader.showFavoriteLogistics();
        // 获取物流信息
        getLogisticsInfo();



    }


    /**
     * 获取物流公司信息
     */
    private void getLogisticsInfo() {
        // 如果对应的数据还没有过期,则直接使用历史缓存数据
        if(!LogisticsSearchHistoryStore.isDataExpired()){
            stateView.dismiss();
            initListDada();
        }
        else{
            final String cpCode = "123";
            // Empty and error replies each show a state view whose retry calls getLogisticsInfo
            // again, and that call checks cache freshness before querying.
            LogisticsRequestService.getInstance().queryLogisticsCompanies(cpCode, new BaseApiCallback<HashMap<String, List<LogisticsModel>>>() {
                @Override
                public void onEmpty() {
                    stateView.show(ViewState.EMPTY).handler(new AlibabaNoView.NoViewCallBack() {
                        @Override
                        public void onRetry() {
                            getLogisticsInfo();
                        }
                    });
                }

                @Override
                public void onData(Object operation, final HashMap<String, List<LogisticsModel>> data) {
                    // A null map is handled exactly like an empty reply.
                    if (data != null) {
                        // 保存系统时间到本地, 也就是物流接口返回值是正确的时候,才更新这个时间
                        LogisticsSearchHistoryStore.saveDataTime(System.currentTimeMillis());
                        // Database writes run off the main thread. Each map entry is saved with
                        // its key passed as saveAll's second argument.
                        AsyncExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                Set<Map.Entry<String, List<LogisticsModel>>> entrys = data.entrySet();
                                for (Map.Entry<String, List<LogisticsModel>> item : entrys) {
                                    LogisticsDao.getInstance().saveAll(item.getValue(), item.getKey());
                                }
                                // The list is rebuilt only after every entry has been written, so
                                // the new cursor sees the stored rows.
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        stateView.dismiss();
                                        initListDada();    // 刷新列表
                                    }
                                });
                            }
                        });
                    }
                    else{
                        onEmpty();
                    }
                }

                @Override
                public void onError() {
                    stateView.show(ViewState.ERROR).handler(new AlibabaNoView.NoViewCallBack() {
                        @Override
                        public void onRetry() {
                            getLogisticsInfo();
                        }
                    });
                }
            });
        }
    }



    /**
     * Rebuilds the adapter and indexer from a fresh cursor on each call. AlphabetIndexer groups
     * rows by cursor column 4, which requires the query to return rows sorted by that column.
     */
    public void initListDada() {
        // 从数据库中加载各个首字母对应的物流公司
        super.invalidate();
        logisticsAdapter = new LogisticsSortedAdapter(mContext);
        Cursor mCursor = LogisticsDao.getInstance().queryAllCursor();
        if (mCursor != null) {
            mCursor.moveToFirst();
            // The same cursor stays open after reading: startManagingCursor hands its lifecycle to
            // the activity, and the indexer keeps querying it.
            logisticsModels = LogisticsDao.getInstance().readList(mCursor);
            ((FragmentActivity)mContext).startManagingCursor(mCursor);
            alphabetIndexer = new AlphabetIndexer(mCursor, 4, sectionLetters);
            logisticsAdapter.setItems(logisticsModels);
            logisticsAdapter.setSectionIndexer(alphabetIndexer);
            // With zero rows the adapter is not attached to the list and no listeners are
            // installed.
            if (logisticsModels.size() > 0) {
                setupListListeners();
                setupAlphabetTouch();
            }
        }
    }


    /**
     * 设置列表监听，需要在列表初始化后调用
     */
    public final void setupListListeners() {
        // Called only from initListDada once rows exist, because the listeners dereference
        // alphabetIndexer and logisticsModels.
        logisticsList.setAdapter(logisticsAdapter);
        logisticsList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // The sticky title appears once the header scrolls away and hides while the header
                // is the top row; other positions leave its visibility as it was.
                if (firstVisibleItem == 1) { // 位置0是头布局
                    titleLayout.setVisibility(View.VISIBLE);
                } else if (firstVisibleItem == 0) {
                    titleLayout.setVisibility(View.INVISIBLE);
                }
                // 限制下Item不能为0
                if (firstVisibleItem != 0) {
                    // firstVisibleItem - 1 turns the list position into a cursor position.
                    // nextSectionStart is the cursor position where the following letter begins;
                    // if A holds cursor rows 0–2, B starts at 3.
                    int section = alphabetIndexer.getSectionForPosition(firstVisibleItem - 1);
                    int nextSectionStart = alphabetIndexer.getPositionForSection(section + 1);
                    // When the top row changes, the title snaps back to its resting place and
                    // shows the current letter.
                    if (firstVisibleItem - 1 != lastSectionPosition) {
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        mlp.topMargin = 0;
                        titleLayout.setLayoutParams(mlp);
                        titleText.setText(String.valueOf(sectionLetters.charAt(section)));
                    }
                    // Equality means the top row is the last row of its letter: with A at cursor
                    // rows 0–2 and B from row 3, firstVisibleItem 3 is cursor row 2. The title is
                    // then pushed up by the overlap; with titleHeight 40 and that row's bottom at
                    // 25, topMargin becomes -15.
                    if (nextSectionStart == firstVisibleItem) {
                        View child = view.getChildAt(0);
                        if (child != null) {
                            int titleHeight = titleLayout.getHeight();
                            int bottom = child.getBottom();
                            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                            if (bottom < titleHeight) {
                                mlp.topMargin = bottom - titleHeight;
                                titleLayout.setLayoutParams(mlp);
                            } else {
                                if (mlp.topMargin != 0) {
                                    mlp.topMargin = 0;
                                    titleLayout.setLayoutParams(mlp);
                                }
                            }
                        }
                    }
                    lastSectionPosition = firstVisibleItem - 1;
                }
            }

        });
        logisticsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and is ignored. Subtracting the header count turns a
                // list position into an index into logisticsModels, so position 1 becomes index 0.
                if (position > 0 && position <= logisticsModels.size()){
                    int pos = position - logisticsList.getHeaderViewsCount();
                    ((ChooseLogisticsCompanyActivity)mContext).updateAndNotifyLogisticCompanyChoosed(logisticsModels.get(pos));
                }
            }
        });
    }


    /**
     * 字母列表
     */
    public final void setupAlphabetTouch() {
        alphabetButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                titleLayout.setVisibility(View.VISIBLE);
                float y = event.getY();
                float height = alphabetButton.getHeight();
                // Dividing by 1/26 multiplies the touch's height fraction by 26, picking one of 26
                // equal letter bands. A touch at y 115 on a 260-pixel button gives 11.5, so index
                // 11, the letter L. Drags above or below the button give values outside 0 to 25,
                // which are clamped.
                int index = (int) (y / height / 0.03846154f);
                if (index < 0)
                    index = 0;
                else if (index > 25)
                    index = 25;
                String cc = String.valueOf(sectionLetters.charAt(index));
                // Cursor position where the chosen letter starts; the +1 in the setSelection calls
                // below skips the header row.
                int position = alphabetIndexer.getPositionForSection(index);
                // DOWN highlights the strip, shows the letter toast and jumps; MOVE updates the
                // toast and jumps; any other action, such as UP or CANCEL, restores the strip and
                // hides the toast. The default branch sitting between the cases does not change
                // which case matches.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        alphabetButton.setBackgroundResource(R.drawable.search_alpha_press);
                        sectionToastLayout.setVisibility(View.VISIBLE);
                        // Alpha 128 out of 255 makes the toast background about half transparent.
                        sectionToastLayout.getBackground().setAlpha(128);
                        sectionToastText.setText(cc);
                        logisticsList.setSelection(position + 1);// 由于添加了headView的缘故，要加一
                        break;
                    default:
                        alphabetButton.setBackgroundResource(R.drawable.search_alpha_nor);
                        sectionToastLayout.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        sectionToastText.setText(cc);

                        logisticsList.setSelection(position + 1);
                        break;
                }
                // The event is always consumed so the strip keeps receiving the MOVE and UP events
                // of the same gesture.
                return true;
            }
        });
    }


}
