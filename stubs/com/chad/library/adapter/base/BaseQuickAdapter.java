// Stands in for BaseQuickAdapter of BaseRecyclerViewAdapterHelper (not served): a RecyclerView
// adapter over a list with one row layout and load-more.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    /** Load-more listener: asked for more when the last row is shown. */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final int layoutResId;
    private List<T> data;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private boolean loading;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** Fills a row for the item. */
    protected abstract void convert(VH helper, T item);

    public List<T> getData() {
        return data;
    }

    /** Replaces the data (null means empty). */
    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        loading = false;
        notifyDataSetChanged();
    }

    /** Appends the data. */
    public void addData(List<T> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }
        int start = data.size();
        data.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Turns load-more on or off. */
    public void setEnableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
        loading = false;
    }

    /** Load-more done: the next time the last row is shown more is asked for again. */
    public void loadMoreComplete() {
        loading = false;
    }

    /** Load-more failed: the next time the last row is shown more is asked for again. */
    public void loadMoreFail() {
        // The library shows a failure footer that the user taps to retry; this stub shows nothing
        // and just re-arms load-more.
        loading = false;
    }

    @Override
    public int getItemCount() {
        // Counts only data rows, whereas the library's adapter also counts its load-more footer
        // row, which this stub never adds.
        return data.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return (VH) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        convert(holder, data.get(position));
        if (position == data.size() - 1 && loadMoreEnabled && !loading && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMoreRequested();
        }
    }
}
