/*
 * Keeps an ordered list of page holders, oldest first, and finishes the oldest pages once more
 * than maxSize are recorded. Pages enter through obtainHolder, which skips excluded class names.
 * Each holder then follows its page's lifecycle: creation adds it and trims the list, resume moves
 * it to the end, and destruction removes it without finishing the page. Holders keep only weak
 * references, so the list does not keep pages alive.
 */
package app.activity.stack;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 记录界面栈
 * 规则为
 * 1、回收超过最大阈值的界面资源
 */
public class PageRecycler {

    public int maxSize = 3;

    public List<PageHolder> records = new ArrayList<>();

    public void setTags(List<String> tags){

    }

    public static List getRecords(PageRecycler recycler){
        return recycler.records;
    }

    public static int getMaxSize(PageRecycler recycler){
        return recycler.maxSize;
    }

    public PageHolder createRecord(Activity page){
        return new PageHolder(page);
    }

    /**
     * Class names of pages that are never recycled; obtainHolder gives them no holder.
     */
    public List<String> excluded = new ArrayList<>();

    public PageRecycler setLimit(int limit){
        return setMaxSize(limit);
    }

    public PageRecycler setMaxInstances(int maxInstances){
        return setMaxSize(maxInstances);
    }

    public void setExcluded(List<String> excluded){
        this.excluded = excluded != null ? excluded : new ArrayList<String>();
    }

    /**
     * Every call makes a new holder, and the record list matches holders by identity, so all of
     * one page's lifecycle calls must go through the same returned holder.
     */
    public PageHolder obtainHolder(Activity page){
        if(page == null || excluded.contains(page.getClass().getName())){
            return null;
        }
        return createRecord(page);
    }

    /**
     * Values below 1 are ignored and the old limit stays, which keeps the newest holder out of the
     * eviction range.
     */
    public PageRecycler setMaxSize(int maxSize){
        if(maxSize < 1){
            return this;
        }

        this.maxSize = maxSize;
        return this;
    }

    /**
     * 对象持有者，职责为
     * 1、当超过最大数量时，回收界面
     *
     */
    public class PageHolder{

        public WeakReference<Activity> activityRef;

        public PageHolder(Activity activity){
            this.activityRef = new WeakReference<Activity>(activity);
        }

        public final void finishActivity(){
            Activity activity = activityRef.get();
            if(activity != null){
                activity.finish();
            }
            getRecords(PageRecycler.this).remove(this);
        }

        public void enforceLimit(){
            // A holder that is already recorded is neither added twice nor the cause of a trim.
            if(getRecords(PageRecycler.this).contains(this)){
                return;
            }
            getRecords(PageRecycler.this).add(this);

            // Holders to evict are gathered first and removed afterwards, so the indexed loop
            // never walks a list it is shrinking. Example: with maxSize 3, records A,B,C plus the
            // new D give size 4, so only index 0 (A) is finished, leaving B,C,D.
            List<PageHolder> holders = new ArrayList<>();
            if(getRecords(PageRecycler.this).size() > getMaxSize(PageRecycler.this)){
                for(int i = 0; i < getRecords(PageRecycler.this).size(); i++){
                    if(i < getRecords(PageRecycler.this).size() - getMaxSize(PageRecycler.this)){
                        holders.add((PageHolder)getRecords(PageRecycler.this).get(i));
                    }
                }

                for(PageHolder holder : holders){
                    getRecords(PageRecycler.this).remove(holder);
                    holder.finishActivity();
                }
            }


        }

        public void onPageCreated(){
            enforceLimit();
        }

        public void onPageResumed(){
            moveToTop();
        }

        public void onPageDestroyed(){
            removeRecord();
        }

        /**
         * 安静地删除
         */
        public void removeRecord(){
            // Removes the record without finishing the page and clears the reference, so a later
            // finishActivity on this holder finishes nothing.
            if(!getRecords(PageRecycler.this).contains(this)){
                return;
            }
            getRecords(PageRecycler.this).remove(this);
            activityRef.clear();
        }

        /**
         * 排到记录最上面，对于再某些地方命中重复页时，保证栈的顺序
         */
        public void moveToTop(){
            // Holders that are not recorded are not added here; moving a holder to the end makes
            // its page the last one trimmed.
            if(!getRecords(PageRecycler.this).contains(this)){
                return;
            }
            getRecords(PageRecycler.this).remove(this);
            getRecords(PageRecycler.this).add(this);
        }

    }


}
