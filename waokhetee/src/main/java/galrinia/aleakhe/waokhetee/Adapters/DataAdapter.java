/*
 * Renders each drawer row from a navItem as an icon, a title and a count badge, and the badge is
 * shown only when the item asks for it.
 */
package galrinia.aleakhe.waokhetee.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import galrinia.aleakhe.waokhetee.R;
import galrinia.aleakhe.waokhetee.coreData.navItem;

import java.util.ArrayList;

public class DataAdapter extends ArrayAdapter<navItem> {

    public DataAdapter(Context context, ArrayList<navItem> items) {
        super(context, R.layout.nav_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused when the list recycles them, so every field, visibility included, is set
        // on each call; otherwise a recycled row could keep its old badge state.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.nav_item, parent, false);
        }
        navItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.getIcon());
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
        TextView count = (TextView) convertView.findViewById(R.id.count);
        // count is a String; an int passed here would be taken as a string resource id.
        count.setText(item.getCount());
        count.setVisibility(item.isShowCount() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
