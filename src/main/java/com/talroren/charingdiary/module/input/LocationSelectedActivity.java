/*
 * Lists candidate places from LocationWeatherService and returns the tapped one to the caller
 * under the key LOCATION_SELECTED. The list is empty until a location arrives. Then it holds a
 * fixed first entry, the address string and the names of nearby points of interest, and the row
 * matching the caller's current value is marked selected. A tap returns RESULT_OK with the choice,
 * mapping the fixed first entry to an empty string. Up finishes without a result, so the caller
 * keeps its old value.
 */
package com.talroren.charingdiary.module.input;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bignerdranch.android.multiselector.MultiSelector;
import com.bignerdranch.android.multiselector.SingleSelector;
import com.bignerdranch.android.multiselector.SwappingHolder;
import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.talroren.charingdiary.R;
import com.talroren.charingdiary.manager.LocationWeatherService;
import com.talroren.charingdiary.util.CollectionUtils;
import com.talroren.charingdiary.ui.BaseActivity;

import com.google.common.collect.Lists;

import java.util.List;

public class LocationSelectedActivity extends BaseActivity {
    @BindView(R.id.list)
    RecyclerView mRecycleView;
    /**
     * The adapter holds this same list instance, so clearing and refilling it and then calling
     * notifyDataSetChanged updates the view; assigning a new list would leave the adapter showing
     * the old one.
     */
    List<String> locations = Lists.newArrayList(new String[0]);
    private MultiSelector selectionHelper;
    RecyclerView.Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_selected);
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        loadLocations();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadLocations() {
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LocationAdapter(locations);
        mRecycleView.setAdapter(adapter);
        // A single selector keeps at most one row highlighted.
        selectionHelper = new SingleSelector();
        selectionHelper.setSelectable(true);

        LocationWeatherService.getInstance().requestLocation(new LocationWeatherService.LocationCallback() {
            @Override
            public void onLocation(BDLocation bdLocation, List<Poi> list) {
                // A null location leaves the list empty, so the screen shows nothing to tap.
                if (bdLocation != null) {
                    // Cleared first so that a repeated callback rebuilds the list instead of
                    // appending duplicates.
                    locations.clear();
                    locations.add("不显示位置");
                    locations.add(bdLocation.getAddrStr());
                    if (CollectionUtils.isNotEmpty(list)) {
                        for (Poi bdPoiInfo : list) {
                            locations.add(bdPoiInfo.getName());
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    // Defaults to the fixed first entry: an empty or unmatched caller value
                    // selects row 0, while passing the address string selects row 1.
                    int pos = 0;
                    String selectedStr =
                            getIntent().getStringExtra("LOCATION_SELECTED");
                    if (CollectionUtils.isNotEmpty(selectedStr)) {
                        int index = locations.indexOf(selectedStr);
                        if (index >= 0) {
                            pos = index;
                        }
                    }
                    selectionHelper.setSelected(pos, 0L, true);
                }
            }
        });
    }

    private class LocationAdapter extends RecyclerView.Adapter<LocationViewHolder> {
        private List<String> items;

        LocationAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.simple_list_item_selector_single, parent, false);
            return new LocationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LocationViewHolder holder, int position) {
            holder.textView.setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Selection highlighting comes from the selector; both background overrides pass null whatever
     * drawable they receive.
     */
    private class LocationViewHolder extends SwappingHolder implements View.OnClickListener {
        private TextView textView;

        LocationViewHolder(View view) {
            super(view, selectionHelper);
            view.setOnClickListener(this);
            textView = view.findViewById(R.id.text);
        }

        @Override
        public void setSelectionModeBackgroundDrawable(Drawable drawable) {
            super.setSelectionModeBackgroundDrawable(null);
        }

        @Override
        public void setDefaultModeBackgroundDrawable(Drawable drawable) {
            super.setDefaultModeBackgroundDrawable(null);
        }

        @Override
        public void onClick(View v) {
            selectionHelper.tapSelection(this);
            Intent data = new Intent();
            // The adapter position indexes the shared list, which holds the same rows the adapter
            // displays.
            String selectedStr = locations.get(getAdapterPosition());
            // The fixed first entry comes back as an empty string, which InputActivity treats as
            // no location.
            data.putExtra("LOCATION_SELECTED", "不显示位置".equals(selectedStr) ? "" : selectedStr);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
