/*
 * One avatar choice: a number, a drawable resource id and whether it is checked.
 */
package com.peldato.bean;

public class AvatarCartoonBean {

    private String avatarNumber;
    /**
     * Boxed, so it is null until set, and unboxing it into an int before then throws.
     */
    private Integer avatarResourceId;
    private boolean checked;

    public String getAvatarNumber() {
        return avatarNumber;
    }

    public void setAvatarNumber(String avatarNumber) {
        this.avatarNumber = avatarNumber;
    }

    public Integer getAvatarResourceId() {
        return avatarResourceId;
    }

    public void setAvatarResourceId(Integer avatarResourceId) {
        this.avatarResourceId = avatarResourceId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
