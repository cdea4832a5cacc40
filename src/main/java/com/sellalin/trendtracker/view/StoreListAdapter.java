/*
 * A list adapter that reads the stores list screen's stores field on every call, so replacing that
 * field and then calling notifyDataSetChanged refreshes the rows. A null list shows as zero rows.
 * The static bindRow needs only a Context, so it can fill store rows outside this adapter as well.
 */
package com.sellalin.trendtracker.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellalin.trendtracker.model.StoreModel;

/**
 * The rows of the stores list: each store's name and street and town.
 */
class StoreListAdapter extends BaseAdapter {
    private final StoresListView view;

    StoreListAdapter(StoresListView view) {
        this.view = view;
    }

    @Override
    public int getCount() {
        return view.stores == null ? 0 : view.stores.size();
    }

    @Override
    public Object getItem(int position) {
        // Only reached for positions below getCount, so stores is non-null here.
        return view.stores.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the stores' own ids, not their positions.
        return ((StoreModel) getItem(position)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindRow(view, convertView, parent, (StoreModel) getItem(position));
    }

    /**
     * Fills a store row, made from store_list_row unless one is given to reuse.
     */
    static View bindRow(Context context, View convertView, ViewGroup parent, StoreModel store) {
        View row = convertView;
        // A recycled convertView is assumed to be a store_list_row, since its child ids are looked
        // up without checking.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.store_list_row, parent, false);
        }
        ((TextView) row.findViewById(R.id.store_row_name)).setText(store.getStoreName());
        // The address shown is address1 and town joined by ", ": for example, "A" and "B" give "A,
        // B", "A" with an empty town gives "A", and a null address1 with "B" gives "B".
        String address = store.getAddress1() != null ? store.getAddress1() : "";
        if (store.getTown() != null && store.getTown().length() > 0) {
            address += (address.length() > 0 ? ", " : "") + store.getTown();
        }
        ((TextView) row.findViewById(R.id.store_row_address)).setText(address);
        return row;
    }
}
