/*
 * A process-wide singleton that tracks expression packages, in-flight package requests and the
 * disk directory for expression files. It also builds the built-in package from ExpressionTable.
 * The private constructor resolves the directory and reads the grid size from integer resources,
 * so Env.getApplication() must be ready before the first getInstance() call.
 * generateDefaultPackage relies on that grid size to insert one delete entry at the end of every
 * page.
 */
package com.taobao.message.chat.component.expression.messagebox;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.message.chat.R;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.FileUtil;
import com.taobao.message.uikit.media.expression.Expression;
import com.taobao.message.uikit.media.expression.ExpressionTable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpressionManager {

    /**
     * The trailing separator lets getExpressionPath append a file name straight onto the directory
     * path.
     */
    public static final String DIR = "expression"+File.separator;
    public String fileDir;
    public List<ExpressionPackage> mData = new ArrayList<ExpressionPackage>();

    public String TAG = "ExpressionManager";
    public int defaultExpressionColumn;
    public int defaultExpressionRow;
    /**
     * The holder class is initialised by the JVM on first access, so the instance is created once,
     * lazily, with no explicit locking.
     */
    public static ExpressionManager getInstance() {
        return SingletonHolder.instance;
    }
    /**
     * Only the keys are read in this class, by queryPackage, to report a pending request.
     */
    public HashMap<String, Integer> requsetList = new HashMap<>();
    public static class SingletonHolder {
        public static ExpressionManager instance = new ExpressionManager();
    }

    public ExpressionPackage generateDefaultPackage() {
        // One slot per page is kept for the delete entry. With 8 columns and 3 rows, size is 23,
        // so deletes are inserted before entries 23, 46, and so on, and every 24-slot page ends in
        // a delete. A grid of one cell makes size 0, and the modulo below then divides by zero.
        int size = defaultExpressionColumn * defaultExpressionRow - 1;
        Expression expression;
        ArrayList<Expression> expressions = new ArrayList<>();
        for (int i = 0; i < ExpressionTable.getExpressionMap().size(); i++) {
            if (i != 0 && i % size == 0) {
                expression = new Expression(-1, "-1", "删除");
                expression.index = -1;
                expressions.add(expression);
            }
            // The id is the table index as a string. The value and meaning are taken from the
            // table entry at that same index.
            expression = new Expression(String.valueOf(i), ExpressionTable.getExpressionMap().get(i).value, ExpressionTable.getExpressionMap().get(i).meaning);
            expression.index = i;
            expressions.add(expression);

        }
         // This delete entry closes the last page, whether full or partial. It never doubles up,
         // because inserted deletes come only before the next entry.
         expression = new Expression(-1, "-1", "删除");
        expression.index = -1;
        expressions.add(expression);
        // Here the icon is "0" and the id is "default", so getIconResInt resolves to table entry
        // 0.
        ExpressionPackage expressionPackage = new ExpressionPackage(expressions, String.valueOf(0), "default");
        // The constructor computed pages with the 8x3 default grid, so this call recomputes them
        // with the resource grid.
        expressionPackage.setColumAndRow(defaultExpressionColumn,defaultExpressionRow);

        return expressionPackage;
    }

    public synchronized String getExpressionDirPath() {
        // If the lookup throws, fileDir stays empty and the next call retries. The synchronized
        // modifier stops concurrent first calls from racing.
        if (TextUtils.isEmpty(fileDir)) {
            try {
                fileDir = FileUtil.getDiskFileDir(Env.getApplication(), DIR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileDir;
    }


    public String getExpressionPath(String hashCode) {
        return getExpressionDirPath() + hashCode;
    }

    public List<ExpressionPackage> getExpressions() {
        // Returns the live list, not a copy.
        return mData;
    }


    /**
     * @Description :查询表情包状态，状态码有
     *                    表情包存在             StatusCode = 104
     *                    表情包请求中           StatusCode = 102
     *                    表情包未发起请求       StatusCode = 101
     */
    public int queryPackage(@NonNull String packageID){
        List<ExpressionPackage> packageList = getExpressions();
        for (ExpressionPackage expressionPackage : packageList) {
            // Ids match case-insensitively, and a loaded package is reported as present even if a
            // request for it is still recorded.
            if (expressionPackage.id.equalsIgnoreCase(packageID)){
                return 104;
            }
     }
        if (requsetList.containsKey(packageID)){
            return 102;
        }
        return 101;
    }
    private ExpressionManager() {
        getExpressionDirPath();
        defaultExpressionColumn = Env.getApplication().getResources().getInteger(R.integer.mp_chat_default_expression_column);
        defaultExpressionRow = Env.getApplication().getResources().getInteger(R.integer.mp_chat_default_expression_row);
    }
}
