/*
 * Holds one answer-card entry: a numeric id, which AnswerCardAdapter shows as the cell label, and
 * an answered flag, which chooses the cell's background and text color.
 */
package com.brilerio.adapter;

/**
 *
 * 习题答题卡bean类
 *
 */
public class AnswerCardBean {
       private int id;
       private boolean isanswer;

    public AnswerCardBean(int id, boolean isanswer) {
        this.id = id;
        this.isanswer = isanswer;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isanswer() {
        return isanswer;
    }

    public void setIsanswer(boolean isanswer) {
        this.isanswer = isanswer;
    }
}
