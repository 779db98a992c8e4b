package com.android.treeview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.treeview.model.TreeNode;

/**
 * Stand-in for the tree view library's tree (com.android.treeview, served under no name): the
 * root's children in a vertical list inside a ScrollView, each node a TreeNodeWrapperView whose
 * children are laid into it when it expands. A tap on a node with children expands or collapses
 * it. Every node needs a view holder.
 */
public class AndroidTreeView {

    private final Context context;
    private final TreeNode root;

    public AndroidTreeView(Context context, TreeNode root) {
        this.context = context;
        this.root = root;
    }

    public View getView() {
        ScrollView scrollView = new ScrollView(context);
        LinearLayout items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(items, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (TreeNode child : root.getChildren()) {
            addNode(items, child);
        }
        return scrollView;
    }

    private void addNode(ViewGroup container, TreeNode node) {
        TreeNode.BaseNodeViewHolder<?> holder = node.getViewHolder();
        holder.setTreeView(this);
        TreeNodeWrapperView view = (TreeNodeWrapperView) holder.getView();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        view.getNodeContainer().setOnClickListener(v -> {
            if (!node.isLeaf()) {
                toggleNode(node);
            }
        });
        if (node.isExpanded()) {
            expandNode(node);
        }
    }

    public void expandNode(TreeNode node) {
        node.setExpanded(true);
        TreeNode.BaseNodeViewHolder<?> holder = node.getViewHolder();
        ViewGroup items = holder.getNodeItemsView();
        items.removeAllViews();
        for (TreeNode child : node.getChildren()) {
            addNode(items, child);
        }
        items.setVisibility(View.VISIBLE);
        holder.toggle(true);
    }

    public void collapseNode(TreeNode node) {
        node.setExpanded(false);
        node.getViewHolder().getNodeItemsView().setVisibility(View.GONE);
        node.getViewHolder().toggle(false);
    }

    public void toggleNode(TreeNode node) {
        if (node.isExpanded()) {
            collapseNode(node);
        } else {
            expandNode(node);
        }
    }
}
