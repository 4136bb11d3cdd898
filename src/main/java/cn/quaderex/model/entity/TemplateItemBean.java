package cn.quaderex.model.entity;

/**
 * One node of a report template tree (tpl/{templateType}). pid is the parent's id (0 at the top
 * level); a leaf carries the finding and conclusion text that the editors append. hasChildren is
 * set by the template presenter when another node names this one as its parent.
 */
public class TemplateItemBean {

    private int id;
    private int pid;
    private String name;
    private String description;
    private String finding;
    private String conclusion;
    private boolean hasChildren;

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getFinding() {
        return finding;
    }

    public String getConclusion() {
        return conclusion;
    }

    public boolean getHasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }
}
