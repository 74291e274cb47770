/*
 * Shows models as one flat RecyclerView list in which each letter header is followed by the models
 * under it. refresh passes the raw models through sortModel, which buckets them by the side bar's
 * letters in letter order. transformPosition maps every flat position back to a group index and a
 * child index, and both view-type lookup and binding use it. Subclasses create and bind the group
 * and child holders, and TViewHolder wraps whichever one was made. sortModel reads tSideBar's
 * letters, so tSideBar must be assigned before refresh is given non-null data.
 */
package com.lorrovik.alib.views.contacts;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Adapter for TSide
 */

public abstract class TSideAdapter<Model extends TSideModel, GVH extends TSideAdapter.GroupViewHolder, CVH extends TSideAdapter.ChildViewHolder> extends RecyclerView.Adapter<TSideAdapter.TViewHolder<GVH, CVH>> {

    public static final int GROUP_TYPE = 1;
    public static final int CHILD_TYPE = 2;

    protected Context mContext;

    protected List<TSideParent<Model>> mList;
    /**
     * Supplies the letter list; its order decides the group order, and only models whose initial
     * equals one of its strings are shown.
     */
    TSideBar tSideBar;

    public TSideAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    public List<TSideParent<Model>> getList() {
        return mList;
    }

    /**
     * Clears and notifies first, then fills and notifies again; null data leaves the list empty.
     */
    public void refresh(List<Model> data) {
        mList.clear();
        notifyDataSetChanged();
        if (data != null) {
            mList.addAll(sortModel(data));
            notifyDataSetChanged();
        }
    }


    /**
     * For each letter, collects in input order the models whose getInitial equals it, so the cost
     * is letters times models. Example: letters A, B, # and models with initials B, A, B give
     * group A with 1 model and group B with 2. Models matching no letter are dropped.
     */
    public List<TSideParent<Model>> sortModel(List<Model> models) {
        List<TSideParent<Model>> parents = new LinkedList<>();
        for (String s : tSideBar.getLetters()) {
            TSideParent<Model> parent = new TSideParent<>();
            parent.setInitial(s);
            for (Model model : models) {
                if (s.equals(model.getInitial())) {
                    parent.addModel(model);
                }
            }
            // Empty groups are skipped, so a group position is not the letter's index in the bar.
            if (parent.getModels().size() > 0)
                parents.add(parent);
        }

        return parents;
    }


    public int getGroupCount() {
        return mList.size();
    }


    @Override
    public int getItemCount() {
        // Headers plus children: groups of 2 and 3 models give 2 + 5 = 7 rows.
        int count = mList.size();
        for (TSideParent<Model> parent : mList) {
            count += parent.getModels().size();
        }
        return count;
    }


    public TSideParent<Model> getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }


    public Model getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).getModels().get(childPosition);
    }

    @Override
    public int getItemViewType(int position) {

        // A child index of -1 marks a header row.
        int[] indexes = transformPosition(position);

        if (indexes[1] >= 0) {
            return CHILD_TYPE;
        } else {
            return GROUP_TYPE;
        }

    }


    /**
     * Whether this item type is group type
     *
     * @param position
     * @return is group type ?
     */
    public boolean isGroupType(int position) {
        return getItemViewType(position) == GROUP_TYPE;
    }

    /**
     * Whether this item type is child type
     *
     * @param position
     * @return is child type ?
     */
    public boolean isChildType(int position) {
        return getItemViewType(position) == CHILD_TYPE;
    }

    /**
     * 根据位移计算得出某个位置上的元素位于某个分组中的分组id和子item的id
     *
     * @param flatPosition 位置
     * @return 0：分组id  1：分组中的子item id
     */
    int[] transformPosition(int flatPosition) {
        // start is the flat index of each group's header, and its children occupy start+1 through
        // end. With group sizes 2 and 3, headers sit at 0 and 3, and children at 1–2 and 4–6. For
        // position 5: i=0 gives start 0, end 2; i=1 gives start 3, end 6, so 3 < 5 ≤ 6 returns {1,
        // 1}. A position past the end returns {0, -1}, the header of group 0. Each call walks the
        // groups linearly.
        int start = -1;
        for (int i = 0; i < mList.size(); i++) {
            TSideParent parent = mList.get(i);
            start++;
            if (flatPosition == start) {
                return new int[]{i, -1};
            }
            int end = start + parent.getModels().size();
            if (start < flatPosition && flatPosition <= end) {
                return new int[]{i, flatPosition - start - 1};
            }
            start = end;
        }
        return new int[]{0, -1};
    }

    @NonNull
    @Override
    public TViewHolder<GVH, CVH> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any other view type gets a bare FrameLayout holder that carries neither a group nor a
        // child holder.
        switch (viewType) {
            case GROUP_TYPE:
                return new TViewHolder<>(onCreateGroupHolder(parent));
            case CHILD_TYPE:
                return new TViewHolder<>(onCreateChildHolder(parent));
        }
        return new TViewHolder<>(new FrameLayout(mContext));
    }

    @Override
    public void onBindViewHolder(@NonNull TViewHolder<GVH, CVH> holder, int position) {
        // Dispatches on the type recorded in the holder and recomputes the group and child indexes
        // from the flat position.
        switch (holder.viewType) {
            case CHILD_TYPE:
                int[] indexes = transformPosition(position);
                onBindChildHolder(holder.childViewHolder, indexes[0], indexes[1]);
                break;
            case GROUP_TYPE:
                onBindGroupHolder(holder.groupViewHolder, transformPosition(position)[0]);
                break;
        }
    }


    public abstract @NonNull
    GVH onCreateGroupHolder(@NonNull ViewGroup parent);

    public abstract @NonNull
    CVH onCreateChildHolder(@NonNull ViewGroup parent);

    /**
     * Bind values to GroupViewHolder.
     *
     * @param holder
     * @param groupPosition group position
     */
    public abstract void onBindGroupHolder(@NonNull GVH holder, int groupPosition);

    /**
     * Bind values to ChildViewHolder.
     *
     * @param holder        The ChildViewHolder which should be updated to represent the contents of the
     *                      item at the given position in the data set.
     * @param groupPosition The position of the parent field
     * @param childPosition The position of the inner field
     */
    public abstract void onBindChildHolder(@NonNull CVH holder, int groupPosition, int childPosition);

    /**
     * Wraps exactly one subclass holder; viewType records which constructor was used, and
     * onBindViewHolder relies on it.
     */
    static class TViewHolder<GVH extends GroupViewHolder, CVH extends ChildViewHolder> extends RecyclerView.ViewHolder {
        GVH groupViewHolder;

        CVH childViewHolder;


        int viewType;

        TViewHolder(GVH itemView) {
            super(itemView.itemView);
            this.groupViewHolder = itemView;
            viewType = GROUP_TYPE;
        }

        TViewHolder(CVH itemView) {
            super(itemView.itemView);
            this.childViewHolder = itemView;
            viewType = CHILD_TYPE;
        }

        TViewHolder(FrameLayout frameLayout) {
            super(frameLayout);
            viewType = GROUP_TYPE;
        }
    }

    /**
     * A plain holder, not a RecyclerView.ViewHolder, so subclasses keep their own view references;
     * the constructor throws IllegalArgumentException for a null view.
     */
    public static class GroupViewHolder {

        @NonNull
        public final View itemView;

        public GroupViewHolder(@NonNull View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public static class ChildViewHolder {
        @NonNull
        public final View itemView;

        public ChildViewHolder(@NonNull View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }


}
