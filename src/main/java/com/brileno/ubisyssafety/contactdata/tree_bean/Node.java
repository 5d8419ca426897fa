/*
 * Models one tree node: a fixed id, parent id and name, a mutable expanded flag, and
 * parent/children links that TreeHelper fills in. Level, visibility and icon are all derived from
 * those links.
 */
package com.brileno.ubisyssafety.contactdata.tree_bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的节点
 */
public class Node {
    private int id;
    //父节点id，根节点为0
    private int pId;
    private String name;
    private boolean isExpand;
    private Node parent;
    private List<Node> children = new ArrayList<>();

    public Node(int id, int pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    /**
     * @return 展开/收起的图标，叶子节点为-1
     */
    public int getIcon() {
        // Leaves get -1 instead of a drawable id. Other nodes get the platform up arrow when
        // expanded and the down arrow when collapsed.
        if (isLeaf()) {
            return -1;
        }
        return isExpand ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    //层级，根节点为0
    public int getLevel() {
        // Walks up the parent chain: a root is 0, its child 1, a grandchild 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    //所有上级节点都展开时显示
    public boolean isVisible() {
        // Example: with an expanded root and a collapsed child, the child is visible and the
        // grandchild is not.
        return parent == null || (parent.isExpand() && parent.isVisible());
    }
}
