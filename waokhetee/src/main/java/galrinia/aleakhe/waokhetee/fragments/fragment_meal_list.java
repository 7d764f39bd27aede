/*
 * Shows the names of the rows passed in its arguments under "Meals_Data" as a plain text list, one
 * line per row. Callers must set that list before the fragment is shown; since the fragment
 * manager keeps arguments across recreation, a restored fragment rebuilds the same list.
 */
package galrinia.aleakhe.waokhetee.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import galrinia.aleakhe.waokhetee.coreData.meal;

import java.util.ArrayList;

public class fragment_meal_list extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<meal> data = getArguments().getParcelableArrayList("Meals_Data");
        ArrayList<String> names = new ArrayList<>();
        // Only the names are kept, in the order given; the list view does no sorting of its own.
        for (meal m : data) {
            names.add(m.getRecipe_name());
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        return list;
    }
}
