/*
 * Keeps a list of shelf models as one JSON array in a private app file, with an in-memory copy in
 * shelves. Writes go through saveShelf and removeShelf, which serialize the whole list and
 * overwrite the file. Reads go through getShelves, which rereads the file when the in-memory copy
 * is null or empty. Every public method synchronizes on the instance, so one call's
 * read-modify-write of the file cannot interleave with another's. setContext must be called before
 * any file access.
 */
package app.shelf.repo;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ShelfModel;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public class ShelfCache {
    /**
     * The one file in the app's private files directory that every read and write uses.
     */
    private final static String CACHE_FILE_NAME = "snap_shelf_cache_file_name.txt";
    public Context context;
    /**
     * Replaced wholesale by loadShelves, so it is null whenever the file is missing or empty.
     */
    public List<ShelfModel> shelves;

    public void setContext(Context context) {
        this.context = context;
    }

    public synchronized void saveShelf(ShelfModel shelf) {
        if (shelf == null) {
            return;
        }

        // Rereads the file before merging, so the in-memory list is replaced by what is on disk
        // and edits made only to the old list object are dropped.
        shelves = loadShelves();
        if(shelves==null) {
            shelves = new LinkedList<>();
        }

        boolean update = false;

        // Matches on shelfId and replaces in place to keep order: saving "b" into [a, b, c] gives
        // [a, b', c], while an unknown id is appended. Stored items need a non-null shelfId, since
        // equals is called on it.
        for (int i = 0, l = shelves.size(); i < l; i++) {
            if (shelves.get(i).shelfId.equals(shelf.shelfId)) {
                //更新商架状态
                shelves.remove(i);
                shelves.add(i, shelf);
                update = true;
                break;
            }
        }

        if(!update) {
            //添加商架
            shelves.add(shelf);
        }

        // The whole list is serialized on each save, so the file always holds the complete array.
        String text = JSON.toJSONString(shelves);

        writeCacheText(text);
    }

    public synchronized void removeShelf(ShelfModel shelfModel) {
        if (shelfModel == null) {
            return;
        }

        // Works on the in-memory list when it is non-empty and only rereads the file otherwise.
        List<ShelfModel> shelves = getShelves();
        if (shelves == null) {
            return;
        }

        for (int i = 0, l = shelves.size(); i < l; i++) {
            ShelfModel s = shelves.get(i);
            if (s.shelfId.equals(shelfModel.shelfId)) {
                // Returning right after the removal stops the index loop from reading past the
                // shortened list.
                shelves.remove(s);
                String text = JSON.toJSONString(shelves);
                writeCacheText(text);
                return;
            }
        }
    }

    public synchronized List<ShelfModel> getShelves() {
        // An empty list is treated like a missing one and reread from disk.
        if (shelves == null || shelves.isEmpty()) {
            shelves = loadShelves();
        }

        return shelves;
    }

    /**
     * Returns null rather than an empty list when the file is absent, unreadable or empty, so
     * callers must null-check.
     */
    public final synchronized List<ShelfModel> loadShelves() {
        String text = readCacheText();
        if (!TextUtils.isEmpty(text)) {
            return JSON.parseArray(text, ShelfModel.class);
        } else {
            return null;
        }
    }

    public synchronized ShelfModel getShelf(String shelfId) {
        if(shelfId==null){
            return null;
        }

        List<ShelfModel> shelfModels = getShelves();
        if (shelfModels != null) {
            for (int i = 0, l = shelfModels.size(); i < l; i++) {
                ShelfModel shelfModel = shelfModels.get(i);
                if (shelfId.equals(shelfModel.shelfId)) {
                    return shelfModel;
                }
            }
        }

        return null;
    }

    public final synchronized String readCacheText() {
        FileInputStream inputStream = null;
        try {
            inputStream = context.openFileInput(CACHE_FILE_NAME);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine strips line breaks, so the lines are joined with no separator.
            while((line = bufferedReader.readLine())!=null){
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing file is the normal case before the first save, so only other failures are
            // printed. Every failure path returns null.
            if(!(e instanceof FileNotFoundException)) {
                e.printStackTrace();
            }
        }finally {
            if(inputStream!=null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                   e.printStackTrace();
                }
            }
        }
        return null;
    }

    public final synchronized void writeCacheText(String text) {
        // Without a context the write is skipped silently and nothing is persisted.
        if (context == null) {
            return;
        }

        FileOutputStream outputStream = null;
        try {
            // MODE_PRIVATE truncates the file, so each write replaces the whole previous list.
            outputStream = context.openFileOutput(CACHE_FILE_NAME, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, the same one the InputStreamReader in
            // readCacheText decodes with.
            outputStream.write(text.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(outputStream!=null){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
