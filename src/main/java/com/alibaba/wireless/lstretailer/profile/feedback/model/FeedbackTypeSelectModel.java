package com.alibaba.wireless.lstretailer.profile.feedback.model;

/**
 * One feedback type in the type picker: its category id and name, and whether it is the chosen
 * one. Id 0 means no type.
 */
public class FeedbackTypeSelectModel {

    public long id;
    public String title;
    public boolean checked;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
