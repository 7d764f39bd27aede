/*
 * Shows a meal list as a plain ListView of names and opens the meal screen for a tapped one. The
 * list comes from the arguments under "Meals_Data", which must be set before the fragment creates
 * its view.
 */
package com.almeza.fishfood.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.almeza.fishfood.Activities.activity_meal_info;
import com.almeza.fishfood.coreData.meal;

import java.util.ArrayList;

public class fragment_meal_list extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ArrayList<meal> data = getArguments().getParcelableArrayList("Meals_Data");
        ArrayList<String> names = new ArrayList<>();
        // names is built in data's order, so a list position also indexes data.
        for (meal m : data) {
            names.add(m.getRecipe_name());
        }
        // Returned bare, so this ListView is the container's first child.
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), activity_meal_info.class);
                // The whole meal travels as a Parcelable under "meal_info".
                intent.putExtra("meal_info", data.get(position));
                startActivity(intent);
            }
        });
        return list;
    }
}
