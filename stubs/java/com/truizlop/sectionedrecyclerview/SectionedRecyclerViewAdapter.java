/**
 * Stand-in for truizlop's SectionedRecyclerView adapter (not served by any registry), with the obfuscated method
 * names the code overrides: e() section count, d(section) items in a section, i(section) whether it has a footer,
 * s/q/r create header/item/footer holders, p/n/o bind them. Rows are laid out section by section: header, items,
 * then the footer when there is one.
 */
package com.truizlop.sectionedrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder,
        F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    private int[] sectionOf = new int[0];
    private int[] positionOf = new int[0];
    private int[] typeOf = new int[0];

    public SectionedRecyclerViewAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                index();
            }
        });
    }

    protected abstract int e();

    protected abstract int d(int section);

    protected abstract boolean i(int section);

    protected abstract H s(ViewGroup parent, int viewType);

    protected abstract VH q(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder r(ViewGroup parent, int viewType);

    protected abstract void p(H holder, int section);

    protected abstract void n(VH holder, int section, int position);

    protected abstract void o(RecyclerView.ViewHolder holder, int section);

    private void index() {
        int count = 0;
        for (int s = 0; s < e(); s++) {
            count += 1 + d(s) + (i(s) ? 1 : 0);
        }
        sectionOf = new int[count];
        positionOf = new int[count];
        typeOf = new int[count];
        int row = 0;
        for (int s = 0; s < e(); s++) {
            set(row++, s, 0, TYPE_SECTION_HEADER);
            for (int k = 0; k < d(s); k++) {
                set(row++, s, k, TYPE_ITEM);
            }
            if (i(s)) {
                set(row++, s, 0, TYPE_SECTION_FOOTER);
            }
        }
    }

    private void set(int row, int section, int position, int type) {
        sectionOf[row] = section;
        positionOf[row] = position;
        typeOf[row] = type;
    }

    /** Whether the row is a section header (headers span a full grid row). */
    public boolean isSectionHeaderPosition(int row) {
        if (typeOf.length == 0) {
            index();
        }
        return typeOf[row] == TYPE_SECTION_HEADER;
    }

    /** Whether the row is a section footer. */
    public boolean isSectionFooterPosition(int row) {
        if (typeOf.length == 0) {
            index();
        }
        return typeOf[row] == TYPE_SECTION_FOOTER;
    }

    @Override
    public int getItemCount() {
        index();
        return typeOf.length;
    }

    @Override
    public int getItemViewType(int row) {
        if (typeOf.length == 0) {
            index();
        }
        return typeOf[row];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return s(parent, viewType);
        }
        if (viewType == TYPE_SECTION_FOOTER) {
            return r(parent, viewType);
        }
        return q(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int row) {
        int type = getItemViewType(row);
        if (type == TYPE_SECTION_HEADER) {
            p((H) holder, sectionOf[row]);
        } else if (type == TYPE_SECTION_FOOTER) {
            o(holder, sectionOf[row]);
        } else {
            n((VH) holder, sectionOf[row], positionOf[row]);
        }
    }
}
