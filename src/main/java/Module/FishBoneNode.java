/*
 * Builds a tree from a flat list of nodes, where each node names its parent id, and then writes
 * that tree into a DOM element. GetChild runs on a node whose id is set. It pulls each entry whose
 * relation matches out of the caller's list, recurses into it, and attaches it unless this node's
 * level is Small. ToXml then sets the value and level attributes and nests one element per child,
 * named by the child's level.
 */
package Module;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class FishBoneNode {
    private String id; //节点ID
    private String relation; //节点父ID
    private String level; //节点类型
    private String value; //节点值
    private List<FishBoneNode> childs; //节点的子节点列表

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 添加子节点
     */
    public void AddChild(FishBoneNode obj) {
        if (childs == null) {
            childs = new ArrayList<FishBoneNode>();
        }
        // No equals override is declared, so this matches only the same instance; adding a child
        // again moves it to the end instead of duplicating it.
        if (childs.contains(obj)) {
            childs.remove(obj);
        }
        childs.add(obj);
    }

    /**
     * 获得子节点
     */
    public void GetChild(List<FishBoneNode> list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            FishBoneNode fb = list.get(i);
            if (fb.relation.equals(this.id)) {
                // Matched nodes are consumed from the shared list. The recursive call may also
                // remove entries that stood before i, so the scan starts over from the front.
                list.remove(i);
                fb.GetChild(list);
                // Under a Small node, matches are still removed from the list but are dropped; a
                // null level throws NullPointerException here.
                if (!level.equals("Small")) {
                    this.AddChild(fb);
                }
                i = -1;
            }
        }
    }

    /**
     * 获得xml
     */
    public void ToXml(Element e) {

        if (e == null) {
            return;
        } else {
            e.setAttribute("value", value);
            e.setAttribute("level", level);
            if (childs == null || childs.size() <= 0) {
                return;
            } else {
                String tagName = "";
                for (FishBoneNode fb : childs) {
                    // Children with an empty or null level get no element, so their whole subtree
                    // is left out of the output.
                    if ("".equals(fb.getLevel()) || fb.getLevel() == null) {
                        continue;
                    } else {
                        Element childNode = e.getOwnerDocument().createElement(fb.getLevel());
                        fb.ToXml(childNode);
                        e.appendChild(childNode);
                    }
                }

            }
        }
    }
}
