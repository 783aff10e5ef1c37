// Stands in for com.b.a.a.a.a_2, the minified BaseQuickAdapter of BaseRecyclerViewAdapterHelper
// (not served): a RecyclerView adapter over a list with one row layout and load-more.
package com.b.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2<T, VH extends b_2> extends RecyclerView.Adapter<VH> {

    /** Load-more listener: asked for more when the last row is shown. */
    public interface a_3 {
        void b_();
    }

    private final int layoutResId;
    private List<T> data;
    private a_3 loadMoreListener;
    private boolean loadMoreEnabled;
    private boolean loading;

    public a_2(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** Fills a row for the item. */
    protected abstract void a(VH helper, T item);

    /** The data. */
    public List<T> g() {
        return data;
    }

    /** Replaces the data (null means empty). */
    public void a(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        loading = false;
        notifyDataSetChanged();
    }

    /** Appends the data. */
    public void b(List<T> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }
        int start = data.size();
        data.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    /** Sets the load-more listener. */
    public void a(a_3 listener) {
        loadMoreListener = listener;
    }

    /** Turns load-more on or off. */
    public void a(boolean enable) {
        loadMoreEnabled = enable;
        loading = false;
    }

    /** Load-more done: the next time the last row is shown more is asked for again. */
    public void b() {
        loading = false;
    }

    /** Load-more failed: the next time the last row is shown more is asked for again. */
    public void c() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return (VH) new b_2(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        a(holder, data.get(position));
        if (position == data.size() - 1 && loadMoreEnabled && !loading && loadMoreListener != null) {
            loading = true;
            loadMoreListener.b_();
        }
    }
}
