/*
 * Mutable holder pairing a left and a right tag string with a ReplaceInterface callback. It only
 * stores these three values and applies nothing itself. The getters are named getLeft and
 * getRight, while the setters are setLeftTag and setRightTag.
 */
package com.lorritro.icescream7.Utils.StringFunctions;

public class Tags {
    private String leftTag;
    private String rightTag;
    private ReplaceInterface replaceInterface;

    public Tags(String leftTag, String rightTag, ReplaceInterface replaceInterface) {
        this.leftTag = leftTag;
        this.rightTag = rightTag;
        this.replaceInterface = replaceInterface;
    }

    public String getLeft() {
        return leftTag;
    }

    public void setLeftTag(String leftTag) {
        this.leftTag = leftTag;
    }

    public String getRight() {
        return rightTag;
    }

    public void setRightTag(String rightTag) {
        this.rightTag = rightTag;
    }

    public ReplaceInterface getReplaceInterface() {
        return replaceInterface;
    }

    public void setReplaceInterface(ReplaceInterface replaceInterface) {
        this.replaceInterface = replaceInterface;
    }
}
