/*
 * Stand-in for the support library's RecyclerView, under the short member names the app calls
 * (no registry serves the library under these names). It recycles nothing: a plain vertical list
 * that makes and binds one row for each position of its adapter, and does so anew on c().
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {

    private a adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(a adapter) {
        this.adapter = adapter;
        adapter.view = this;
        showRows();
    }

    void showRows() {
        removeAllViews();
        for (int position = 0; position < adapter.a(); position++) {
            w holder = adapter.a(this, 0);
            holder.position = position;
            adapter.a(holder, position);
            addView(holder.itemView);
        }
    }

    /** The adapter: a() counts the rows, a(parent, type) makes one, a(holder, position) binds it. */
    public abstract static class a {
        private RecyclerView view;

        public abstract int a();

        public abstract w a(ViewGroup parent, int type);

        public abstract void a(w holder, int position);

        /** The data changed: the rows are made again. */
        public final void c() {
            if (view != null) {
                view.showRows();
            }
        }
    }

    /** The holder of one row; e() gives the position it was bound at. */
    public abstract static class w {
        public final View itemView;
        private int position = -1;

        public w(View itemView) {
            this.itemView = itemView;
        }

        public final int e() {
            return position;
        }
    }
}
