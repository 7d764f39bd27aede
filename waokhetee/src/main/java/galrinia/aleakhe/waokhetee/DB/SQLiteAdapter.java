/*
 * Keeps the rows in an on-device SQLite database named meals.db, filled from a raw resource the
 * first time it is opened. Callers call open() before a query and close() after it; open sets the
 * db field that getMeals reads, so a query before open has no database to use. Both readers go
 * through getMeals, which returns names in id order, the same as the order of lines in the file.
 */
package galrinia.aleakhe.waokhetee.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import galrinia.aleakhe.waokhetee.R;
import galrinia.aleakhe.waokhetee.coreData.meal;

import java.util.ArrayList;
import java.util.Scanner;

public class SQLiteAdapter {
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public SQLiteAdapter(final Context context) {
        helper = new SQLiteOpenHelper(context, "meals.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Made on first use from the data file in res/raw, one name a line.
                db.execSQL("CREATE TABLE meals (id INTEGER PRIMARY KEY, recipe_name TEXT, is_fav INTEGER DEFAULT 0)");
                // Each line becomes one row, and ids are assigned in insert order, which getMeals
                // sorts by.
                Scanner rows = new Scanner(context.getResources().openRawResource(R.raw.meals), "UTF-8");
                while (rows.hasNextLine()) {
                    ContentValues values = new ContentValues();
                    values.put("recipe_name", rows.nextLine());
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
        // getWritableDatabase runs the helper's onCreate on the first call, while the database
        // file does not yet exist.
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
        // Favourites are rows whose is_fav is 1; nothing in this class sets that column.
        return getMeals("is_fav = 1");
    }

    private ArrayList<meal> getMeals(String selection) {
        ArrayList<meal> meals = new ArrayList<>();
        // Only the name column is read, so each meal holds just its name; a null selection returns
        // every row.
        Cursor cursor = db.query("meals", new String[]{"recipe_name"}, selection, null, null, null, "id");
        while (cursor.moveToNext()) {
            meals.add(new meal(cursor.getString(0)));
        }
        cursor.close();
        return meals;
    }
}
