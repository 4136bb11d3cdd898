/*
 * Serializable text note anchored at an image point; the public fields and the accessors read and
 * write the same values, and toString prints the anchor and text.
 */
package cn.photolib.gusture.entity;

import java.io.Serializable;

/**
 * 文字批注，起点为图像坐标
 */
public class NoteText implements Serializable {
    private static final long serialVersionUID = 1L;

    public float startX;
    public float startY;
    /**
     * Any String, including null, is accepted; nothing here checks it.
     */
    public String note;
    private float status;

    public NoteText(float startX, float startY, String note) {
        this.startX = startX;
        this.startY = startY;
        this.note = note;
    }

    public NoteText(float startX, float startY, String note, int status) {
        this(startX, startY, note);
        // The int status is widened to the float field.
        this.status = status;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public float getStartX() {
        return startX;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public void setStatus(float status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "NoteText{" + startX + ", " + startY + ", " + note + "}";
    }
}
