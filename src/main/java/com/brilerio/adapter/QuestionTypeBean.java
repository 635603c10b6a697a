/*
 * Describes one question type: an id, a display name, the number of questions it holds and a url
 * string. QuestionTypeAdapter shows only the name and the count.
 */
package com.brilerio.adapter;

/**
 * 题型
 */
public class QuestionTypeBean {
    private int typeId;
    private String typeName; //题型名称
    private int questionCount;//题目个数
    private  String url;

    public QuestionTypeBean( int typeId, String typeName, int questionCount, String url) {
        this.typeId = typeId;
        this.typeName = typeName;
        this.questionCount = questionCount;
        this.url = url;
    }

    /**
     * Leaves typeId at its default of 0, so every type built this way shares id 0 until setTypeId
     * is called.
     */
    public QuestionTypeBean(String typeName, int questionCount, String url) {
        this.typeName = typeName;
        this.questionCount = questionCount;
        this.url = url;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
