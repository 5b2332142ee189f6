package com.prirato.app;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What the shop tests share: the logged-in buyer's home, its drawer, the rows of a list. */
public abstract class ShopCase extends AppCase {

    /** Ravi logged in, at the buyer home. */
    protected Main_Activity home() {
        logIn("customers", "ravi@example.com");
        return launch(Main_Activity.class);
    }

    /** Opens the drawer and taps its row, then lets a load-more (1 s later) run. */
    protected void drawer(Main_Activity main, int row) {
        click(main, R.id.menu);
        tapRow(view(main, R.id.RecyclerView), row);
        idleFor(1500);
    }

    /** A tap on a view of the screen, then waits for the calls it makes and a load-more. */
    protected void tap(android.app.Activity activity, int id) {
        click(activity, id);
        idleFor(1500);
    }

    /** The text of view textId in every row of the list, as the adapter binds them. */
    @SuppressWarnings("unchecked")
    protected static List<String> rows(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView text = holder.itemView.findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The first shown view under root whose text is the given one. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps view id inside the laid-out row at position. */
    protected void clickInRow(RecyclerView list, int position, int id) {
        View button = list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
        button.performClick();
        settle();
    }
}
