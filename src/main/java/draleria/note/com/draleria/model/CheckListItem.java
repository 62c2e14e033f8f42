package draleria.note.com.draleria.model;

import java.io.Serializable;

/**
 * One line of a checklist note; parent note is kept by the database row.
 */
public class CheckListItem implements Serializable {
    private int id;
    private String content;
    private boolean isFinish;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setIsFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }
}
