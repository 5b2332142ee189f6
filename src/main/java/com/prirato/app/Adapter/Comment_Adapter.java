/*
 * Shows comments in a RecyclerView and asks for the next page as the user nears the end. The
 * constructor adds a scroll listener to the given RecyclerView. When the last visible row comes
 * within visibleThreshold rows of the end, the listener calls the OnLoadMoreListener once and sets
 * loading, which blocks further calls until the caller runs setLoaded. getItemViewType chooses the
 * comment row or the progress row by whether the entry is null, and onCreateViewHolder and
 * onBindViewHolder follow that choice.
 */
package com.prirato.app.Adapter;

import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirato.app.Interface.OnLoadMoreListener;
import com.prirato.app.Model.Review;
import com.prirato.app.R;

import java.util.List;

/**
 * A paged list of the comments on a thought: who wrote it, the text and the date. A null entry
 * stands for the loading row at the end.
 */
public class Comment_Adapter extends RecyclerView.Adapter {

    /**
     * The adapter only reads this list; its holder appends pages and adds or drops the null
     * loading entry.
     */
    private List<Review> commentList;
    private FragmentManager fragmentManager;
    private RecyclerView recyclerView;

    /**
     * View type codes returned by getItemViewType: 1 for a comment, 0 for the null loading entry.
     */
    private final int VIEW_ITEM = 1, VIEW_PROG = 0;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the load-more call until setLoaded; while it is true, scrolling asks for nothing,
     * so one page is requested at a time.
     */
    private boolean loading;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView name, text, date;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.textCommentName);
            text = (TextView) view.findViewById(R.id.textCommentText);
            date = (TextView) view.findViewById(R.id.textCommentDate);
        }
    }

    public Comment_Adapter(List<Review> commentList, FragmentManager fragmentManager, RecyclerView rc) {
        this.commentList = commentList;
        this.fragmentManager = fragmentManager;
        this.recyclerView = rc;

        // The layout manager is read on each scroll, because the caller sets it after building
        // this adapter.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 20 rows and row 15 last visible, 20 <= 15 + 5 holds and a page is
                // asked for; at row 14 it is not. An empty list never triggers a request.
                if (!loading && totalItemCount > 0 && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // This is set even when no listener is registered, so later scrolls do nothing
                    // until setLoaded.
                    loading = true;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_comment, parent, false);
            viewHolder = new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar_item, parent, false);
            viewHolder = new ProgressViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * The caller calls this after appending a page, so the next page can be asked for.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            // Only non-null entries reach here, because getItemViewType gives the progress row for
            // null.
            Review comment = commentList.get(position);
            MyViewHolder holder1 = (MyViewHolder) holder;
            holder1.name.setText(comment.getAuthor());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Comment text is rendered as HTML; the empty-string concatenation hands fromHtml
                // a String even when getText returns null, which then shows as the word null.
                holder1.text.setText(Html.fromHtml("" + comment.getText(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                //noinspection deprecation
                holder1.text.setText(Html.fromHtml("" + comment.getText()));
            }
            holder1.date.setText(comment.getDate_added());
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row, so the list's holder shows the spinner by appending
        // null and hides it by removing that entry.
        return commentList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
}
