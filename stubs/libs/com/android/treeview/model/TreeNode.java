package com.android.treeview.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.treeview.view.AndroidTreeView;
import com.android.treeview.view.TreeNodeWrapperView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the tree view library's node (com.android.treeview, served under no name): a value,
 * its parent and children, whether it is expanded, and the view holder that draws it.
 */
public class TreeNode {

    private final Object value;
    private TreeNode parent;
    private final List<TreeNode> children = new ArrayList<>();
    private boolean expanded;
    private BaseNodeViewHolder<?> viewHolder;

    public TreeNode(Object value) {
        this.value = value;
    }

    public TreeNode addChild(TreeNode child) {
        child.parent = this;
        children.add(child);
        return this;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public TreeNode getParent() {
        return parent;
    }

    public Object getValue() {
        return value;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** 0 for a child of the root. */
    public int getLevel() {
        int level = -1;
        for (TreeNode node = parent; node != null; node = node.parent) {
            level++;
        }
        return level;
    }

    public TreeNode setViewHolder(BaseNodeViewHolder<?> viewHolder) {
        this.viewHolder = viewHolder;
        viewHolder.node = this;
        return this;
    }

    public BaseNodeViewHolder<?> getViewHolder() {
        return viewHolder;
    }

    /** Draws one node; its view is wrapped with a container that holds the node's children. */
    public abstract static class BaseNodeViewHolder<E> {

        protected final Context context;
        protected AndroidTreeView tView;
        private TreeNode node;
        private TreeNodeWrapperView view;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        public abstract View createNodeView(TreeNode node, E value);

        @SuppressWarnings("unchecked")
        public View getView() {
            if (view == null) {
                view = new TreeNodeWrapperView(context);
                view.insertNodeView(createNodeView(node, (E) node.getValue()));
            }
            return view;
        }

        public ViewGroup getNodeItemsView() {
            getView();
            return view.getNodeItemsContainer();
        }

        public void setTreeView(AndroidTreeView treeView) {
            tView = treeView;
        }

        /** Called when the node expands (true) or collapses (false). */
        public void toggle(boolean active) {
        }
    }
}
