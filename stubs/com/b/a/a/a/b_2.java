// Stands in for com.b.a.a.a.b_2, the minified BaseViewHolder of BaseRecyclerViewAdapterHelper
// (not served): a RecyclerView.ViewHolder with the view helpers the app calls.
package com.b.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class b_2 extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public b_2(View view) {
        super(view);
    }

    /** Sets the text of the TextView with this id. */
    public b_2 a(int viewId, CharSequence text) {
        TextView view = (TextView) c(viewId);
        view.setText(text);
        return this;
    }

    /** Finds the view with this id in the row (cached). */
    public View c(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }
}
