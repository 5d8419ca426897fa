/*
 * Supplies one tree row for TreeHelper, which finds these fields by their annotations through
 * reflection; there are no getters.
 */
package com.brileno.ubisyssafety.contactdata.bean;

import com.brileno.ubisyssafety.contactdata.tree_bean.TreeNodeId;
import com.brileno.ubisyssafety.contactdata.tree_bean.TreeNodeLabel;
import com.brileno.ubisyssafety.contactdata.tree_bean.TreeNodePid;

/**
 * 通讯录树的一行数据：节点id、父节点id、名字
 */
public class FileBean {
    /**
     * id and pId must stay int, since TreeHelper reads them with Field.getInt.
     */
    @TreeNodeId
    private int id;
    @TreeNodePid
    private int pId;
    @TreeNodeLabel
    private String label;

    public FileBean(int id, int pId, String label) {
        this.id = id;
        this.pId = pId;
        this.label = label;
    }
}
