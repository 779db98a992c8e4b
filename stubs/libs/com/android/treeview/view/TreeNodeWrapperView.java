package com.android.treeview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Stand-in for the tree view library's node wrapper (com.android.treeview, served under no name):
 * the node's own view on top, and below it the container of its children's wrappers, shown while
 * the node is expanded.
 */
public class TreeNodeWrapperView extends LinearLayout {

    private final FrameLayout nodeContainer;
    private final LinearLayout nodeItemsContainer;

    public TreeNodeWrapperView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        nodeContainer = new FrameLayout(context);
        addView(nodeContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nodeItemsContainer = new LinearLayout(context);
        nodeItemsContainer.setOrientation(VERTICAL);
        nodeItemsContainer.setVisibility(GONE);
        addView(nodeItemsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void insertNodeView(View nodeView) {
        nodeContainer.addView(nodeView);
    }

    public ViewGroup getNodeContainer() {
        return nodeContainer;
    }

    public LinearLayout getNodeItemsContainer() {
        return nodeItemsContainer;
    }
}
