/*
 * Filters all stored rows by the text typed into the search field and shows the matches in a list
 * fragment. onCreate reads every row once into data, shows the empty result, and then filters
 * again after each edit using the trimmed text.
 */
package galrinia.aleakhe.waokhetee.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import galrinia.aleakhe.waokhetee.DB.SQLiteAdapter;
import galrinia.aleakhe.waokhetee.R;
import galrinia.aleakhe.waokhetee.coreData.meal;
import galrinia.aleakhe.waokhetee.fragments.fragment_meal_list;

import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity {
    ArrayList<meal> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        SQLiteAdapter datasource = new SQLiteAdapter(getApplication());
        datasource.open();
        data = datasource.getAllCategory();
        datasource.close();
        showResults("");

        EditText search_txt = (EditText) findViewById(R.id.search_txt);
        search_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so text made only of spaces counts as empty and lists nothing.
                showResults(s.toString().trim());
            }
        });
    }

    // Lists the rows whose name holds the text; an empty text lists nothing.
    void showResults(String text) {
        ArrayList<meal> results = new ArrayList<>();
        for (meal m : data) {
            // contains matches any substring, character for character; for example "الأخوة"
            // matches rows 1 and 5 of the test rows, but not a word spelt with a different alef.
            if (!text.isEmpty() && m.getRecipe_name().contains(text)) {
                results.add(m);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("Meals_Data", results);
        fragment_meal_list results_list = new fragment_meal_list();
        results_list.setArguments(bundle);
        // replace swaps out the list already there, so each edit leaves one list; the commit
        // itself runs later on the main looper.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_MainContent, results_list).commit();
    }
}
