/*
 * Turns annotated data objects into a tree and flattens it. getSortedNodes reads each object's id,
 * parent id and label by reflection, links nodes to parents, then lists them depth-first from each
 * root. filterVisibleNode then picks the rows to show, keeping that order.
 */
package com.brileno.ubisyssafety.contactdata.tree_bean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 由带@TreeNodeId、@TreeNodePid、@TreeNodeLabel注解的数据生成树的节点
 */
public class TreeHelper {

    /**
     * @return 按树的顺序排好的所有节点，层级不超过defaultExpandLevel的节点展开
     */
    public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        List<Node> nodes = new ArrayList<>();
        for (T t : datas) {
            int id = 0;
            int pId = 0;
            String label = null;
            // Only fields declared on the object's own class are scanned, not inherited ones. A
            // missing annotation leaves id or pId at 0 and label null.
            for (Field field : t.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                if (field.getAnnotation(TreeNodeId.class) != null) {
                    id = field.getInt(t);
                } else if (field.getAnnotation(TreeNodePid.class) != null) {
                    pId = field.getInt(t);
                } else if (field.getAnnotation(TreeNodeLabel.class) != null) {
                    label = (String) field.get(t);
                }
            }
            nodes.add(new Node(id, pId, label));
        }
        //按父节点id连接（叶子节点的id可以重复，有子节点的id不重复）
        for (Node node : nodes) {
            // Each node takes the first other node whose id equals its pId; a node with no match
            // becomes a root. This pass compares every pair of nodes.
            for (Node parent : nodes) {
                if (parent != node && parent.getId() == node.getpId()) {
                    node.setParent(parent);
                    parent.getChildren().add(node);
                    break;
                }
            }
        }
        List<Node> sortedNodes = new ArrayList<>();
        for (Node node : nodes) {
            if (node.getParent() == null) {
                // Roots are taken in input order, and each subtree is added parent before
                // children.
                addNode(sortedNodes, node, defaultExpandLevel);
            }
        }
        return sortedNodes;
    }

    private static void addNode(List<Node> sortedNodes, Node node, int defaultExpandLevel) {
        sortedNodes.add(node);
        // Level comes from the parent links set above. Example: defaultExpandLevel 1 expands only
        // roots, and 0 leaves everything collapsed.
        node.setExpand(node.getLevel() < defaultExpandLevel);
        for (Node child : node.getChildren()) {
            addNode(sortedNodes, child, defaultExpandLevel);
        }
    }

    /**
     * @return 要显示的节点
     */
    public static List<Node> filterVisibleNode(List<Node> nodes) {
        List<Node> visibleNodes = new ArrayList<>();
        for (Node node : nodes) {
            if (node.isVisible()) {
                visibleNodes.add(node);
            }
        }
        return visibleNodes;
    }
}
