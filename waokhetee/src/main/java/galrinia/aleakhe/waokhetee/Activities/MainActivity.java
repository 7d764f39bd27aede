/*
 * Routes a launch to the categories screen without showing anything of its own. When the intent
 * already carries a "Meals_Data" list, it is passed on unchanged; otherwise all rows are read from
 * the database and shuffled. CatActivity is then started with the list and this activity finishes,
 * so it does not stay in the back stack.
 */
package galrinia.aleakhe.waokhetee.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import galrinia.aleakhe.waokhetee.DB.SQLiteAdapter;
import galrinia.aleakhe.waokhetee.coreData.meal;

import java.util.ArrayList;
import java.util.Collections;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawers' home rows hand on their shuffled list; from the launcher it is read here.
        ArrayList<meal> data = getIntent().getParcelableArrayListExtra("Meals_Data");
        if (data == null) {
            SQLiteAdapter datasource = new SQLiteAdapter(getApplication());
            datasource.open();
            data = datasource.getAllCategory();
            datasource.close();
            Collections.shuffle(data);
        }
        Intent openMenu = new Intent(MainActivity.this, CatActivity.class);
        openMenu.putParcelableArrayListExtra("Meals_Data", data);
        startActivity(openMenu);
        finish();
    }
}
