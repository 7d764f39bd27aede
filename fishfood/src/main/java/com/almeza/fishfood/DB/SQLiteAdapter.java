/*
 * Keeps the meals table in an on-device SQLite database and reads it back as meal objects. The
 * helper creates and fills the table from the raw data file the first time the database is opened.
 * open() must come before the list reads, since they use the database it stores, and close() comes
 * after them. Favourite marks are written straight to the is_fav column.
 */
package com.almeza.fishfood.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.almeza.fishfood.R;
import com.almeza.fishfood.coreData.meal;

import java.util.ArrayList;
import java.util.Scanner;

public class SQLiteAdapter {
    // The data file's fields, in the order that each of its lines holds them.
    private static final String[] FIELDS = {"recipe_name", "summary", "ingredients", "directions",
            "image_preview", "cook_time", "prepare_time"};
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public SQLiteAdapter(final Context context) {
        helper = new SQLiteOpenHelper(context, "meals.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Made on first use from the data file in res/raw, a meal a line, its fields split by tabs.
                db.execSQL("CREATE TABLE meals (id INTEGER PRIMARY KEY, recipe_name TEXT, summary TEXT, ingredients TEXT,"
                        + " directions TEXT, image_preview TEXT, cook_time TEXT, prepare_time TEXT, is_fav INTEGER DEFAULT 0)");
                // Each line needs at least seven tab-split fields, mapped by position onto FIELDS;
                // any extra fields are ignored. id comes from the INTEGER PRIMARY KEY, so rows are
                // numbered in file order.
                Scanner rows = new Scanner(context.getResources().openRawResource(R.raw.meals), "UTF-8");
                while (rows.hasNextLine()) {
                    String[] fields = rows.nextLine().split("\t");
                    ContentValues values = new ContentValues();
                    for (int i = 0; i < FIELDS.length; i++) {
                        values.put(FIELDS[i], fields[i]);
                    }
                    db.insert("meals", null, values);
                }
                rows.close();
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public SQLiteAdapter open() {
        // Stored for getMeals; a list read before this call finds db still null.
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    public ArrayList<meal> getAllCategory() {
        return getMeals(null);
    }

    public ArrayList<meal> get_Fav_meal() {
        return getMeals("is_fav = 1");
    }

    // Its caller does not open() first, so it opens and closes the database itself.
    public void Update_Fav_meal(int id, int isFav) {
        ContentValues values = new ContentValues();
        values.put("is_fav", isFav);
        helper.getWritableDatabase().update("meals", values, "id = ?", new String[]{String.valueOf(id)});
        // Closing the helper also closes any database opened earlier through open() on this
        // adapter.
        helper.close();
    }

    private ArrayList<meal> getMeals(String selection) {
        ArrayList<meal> meals = new ArrayList<>();
        // A null selection reads every row, and ordering by id gives file order.
        Cursor cursor = db.query("meals", null, selection, null, null, null, "id");
        while (cursor.moveToNext()) {
            // With all columns selected, the indexes follow the CREATE TABLE order, id at 0
            // through is_fav at 8. This matches the meal constructor's parameter order.
            meals.add(new meal(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getInt(8)));
        }
        cursor.close();
        return meals;
    }
}
