/*
 * Keeps the app's SQLite data in wallpapers.db. A category table is read and written as Category
 * objects. A favourites table holds at most one row per wallpaper id, and a history table gains a
 * new row for each set or download. Category rows go in through values() and come back through
 * query() and category(), which reads columns by position, so those must follow the column order
 * in onCreate.
 */
package com.pelvera.coolwallpapers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvera.coolwallpapers.model.Category;
import com.pelvera.coolwallpapers.model.Wallpaper;

import java.util.ArrayList;
import java.util.List;

/**
 * The local store: the categories with their counts and subscriptions, the favourite wallpapers
 * and the history of set (action 1) and downloaded (action 2) wallpapers.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * One connection shared by the screens that read the wallpaper tables; it is released when
     * they pause and opened again when they resume.
     */
    public enum DatabaseHelperHolder {
        INSTANCE;

        /**
         * Starts true because no connection is open until init runs.
         */
        public boolean suspended = true;
        private DatabaseHelper helper;

        public void init(Context context) {
            helper = new DatabaseHelper(context);
            // Opening the writable database here creates the tables on first use rather than on
            // the first query.
            helper.getWritableDatabase();
            suspended = false;
        }

        public void release() {
            // A release before any init only sets the flag.
            if (helper != null) helper.close();
            suspended = true;
        }
    }

    public DatabaseHelper(Context context) {
        // The application context is kept, so a helper made from an activity does not hold on to
        // that activity.
        super(context.getApplicationContext(), "wallpapers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE CategoryTable (id INTEGER PRIMARY KEY, title TEXT, description TEXT, subtitle TEXT, thumbnail TEXT, imagecount INTEGER, new INTEGER, subscribed INTEGER)");
        db.execSQL("CREATE TABLE FavouriteTable (id INTEGER PRIMARY KEY, downloadcount INTEGER, filename TEXT, catid INTEGER)");
        // The autoincrementing rowid lets the same wallpaper id appear in the history many times;
        // action holds 1 or 2.
        db.execSQL("CREATE TABLE HistoryTable (rowid INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, downloadcount INTEGER, filename TEXT, catid INTEGER, action INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static ContentValues values(Category c) {
        ContentValues v = new ContentValues();
        v.put("id", c.id);
        v.put("title", c.title);
        v.put("description", c.description);
        v.put("subtitle", c.subtitle);
        v.put("thumbnail", c.thumbnail);
        v.put("imagecount", c.imageCount);
        v.put("new", c.isNew ? 1 : 0);
        v.put("subscribed", c.subscribed ? 1 : 0);
        return v;
    }

    private static Category category(Cursor cursor) {
        Category c = new Category();
        // Indexes 0 to 7 match the CategoryTable columns in declared order, which query() gets by
        // asking for all columns with a null column list.
        c.id = cursor.getInt(0);
        c.title = cursor.getString(1);
        c.description = cursor.getString(2);
        c.subtitle = cursor.getString(3);
        c.thumbnail = cursor.getString(4);
        c.imageCount = cursor.getInt(5);
        c.isNew = cursor.getInt(6) == 1;
        c.subscribed = cursor.getInt(7) == 1;
        return c;
    }

    public void insertCategory(Category c) {
        // SQLiteDatabase.insert returns -1 rather than throwing when a row with this id already
        // exists; updateCategory is the call that changes an existing row.
        getWritableDatabase().insert("CategoryTable", null, values(c));
    }

    public void updateCategory(Category c) {
        getWritableDatabase().update("CategoryTable", values(c), "id = ?", new String[]{String.valueOf(c.id)});
    }

    public void deleteCategory(int id) {
        getWritableDatabase().delete("CategoryTable", "id = ?", new String[]{String.valueOf(id)});
    }

    public void setSubscribed(int id, boolean subscribed) {
        ContentValues v = new ContentValues();
        v.put("subscribed", subscribed ? 1 : 0);
        getWritableDatabase().update("CategoryTable", v, "id = ?", new String[]{String.valueOf(id)});
    }

    /** The stored category with that id, or null. */
    public Category getCategory(int id) {
        List<Category> found = query("id = ?", new String[]{String.valueOf(id)});
        return found.isEmpty() ? null : found.get(0);
    }

    public List<Category> getCategories() {
        return query(null, null);
    }

    public List<Integer> getSubscribedIds() {
        List<Integer> ids = new ArrayList<>();
        // subscribed is stored as 1 or 0, so matching "1" picks the subscribed rows.
        for (Category c : query("subscribed = ?", new String[]{"1"})) ids.add(c.id);
        return ids;
    }

    private List<Category> query(String selection, String[] args) {
        List<Category> result = new ArrayList<>();
        // Rows come back sorted by title, so getCategories and getSubscribedIds both follow title
        // order.
        Cursor cursor = getReadableDatabase().query("CategoryTable", null, selection, args, null, null, "title");
        while (cursor.moveToNext()) result.add(category(cursor));
        cursor.close();
        return result;
    }

    private static ContentValues values(Wallpaper w) {
        ContentValues v = new ContentValues();
        v.put("id", w.id);
        v.put("downloadcount", w.downloadCount);
        v.put("filename", w.fileName);
        // Only the first category is stored; a wallpaper with a null or empty category list gets
        // catid 0.
        v.put("catid", w.categories == null || w.categories.isEmpty() ? 0 : w.categories.get(0));
        return v;
    }

    public boolean isFavourite(int id) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM FavouriteTable WHERE id = ?", new String[]{String.valueOf(id)});
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    /** Adds the wallpaper to the favourites, or removes it if it is there; true if now a favourite. */
    public boolean toggleFavourite(Wallpaper w) {
        // Checking first and then deleting or inserting means the id primary key never receives a
        // duplicate insert.
        if (isFavourite(w.id)) {
            getWritableDatabase().delete("FavouriteTable", "id = ?", new String[]{String.valueOf(w.id)});
            return false;
        }
        getWritableDatabase().insert("FavouriteTable", null, values(w));
        return true;
    }

    /** Records that the wallpaper was set (action 1) or downloaded (action 2). */
    public void addHistory(Wallpaper w, int action) {
        ContentValues v = values(w);
        // History rows reuse the favourite columns plus action, and SQLite assigns the rowid.
        v.put("action", action);
        getWritableDatabase().insert("HistoryTable", null, v);
    }
}
