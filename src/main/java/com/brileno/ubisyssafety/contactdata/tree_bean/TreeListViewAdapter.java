/*
 * Backs a ListView with a tree. All nodes are kept in tree order, and the visible subset is what
 * the list shows. Clicking a node with children flips its expanded flag and rebuilds that subset
 * before any registered listener is told. Subclasses only build each row's view.
 */
package com.brileno.ubisyssafety.contactdata.tree_bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 树形列表的适配器：点击有子节点的行展开/收起，子类在getConvertView中填充每一行
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    //所有节点
    protected List<Node> mAllNodes;
    //显示的节点
    protected List<Node> mNodes;

    private OnTreeNodeClickListener onTreeNodeClickListener;

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
        mNodes = TreeHelper.filterVisibleNode(mAllNodes);
        // Installs the click listener on the ListView itself. Setting another item click listener
        // on that ListView afterwards replaces this one and stops the expand toggling.
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Node node = mNodes.get(position);
                if (!node.isLeaf()) {
                    node.setExpand(!node.isExpand());
                    mNodes = TreeHelper.filterVisibleNode(mAllNodes);
                    notifyDataSetChanged();
                }
                // The listener runs after the toggle and refresh. It is also called for leaves,
                // which are never toggled.
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(node, position);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        // getConvertView must return a non-null view. The padding applied next overrides any it
        // set; for example, level 2 gets a left padding of 60.
        convertView = getConvertView(node, position, convertView, parent);
        //按层级缩进
        convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
        return convertView;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
