/*
 * Carries one exam question between the data source and the question pages: id, type, stem, option
 * text, correct answer, explanation and the user's answer. FragmentAdapter reads the type to pick
 * the choice-question page for types 1 and 2, or the subjective page for any other type, and
 * copies every field into that page's arguments. CollectionAdapter shows only the stem. The three
 * constructors differ only in whether they take an id and a saved user answer.
 */
package com.brilerio.adapter;

/**
 * 考试BEAN类
 *
 */
public class ExamBean {

    private int questionid;
    private int questiontype;
    private String question;      //题目
    private String questionselect;
    private String questionanswer;//答案
    private String questiondescribe;//讲解
    /**
     * The user's answer. It stays null unless the seven-argument constructor or setUseranwer sets
     * it, and FragmentAdapter passes it to pages under the key SubResult.
     */
    private String useranwer;

    public ExamBean(int questionid,int questiontype, String question, String questionselect, String questionanswer, String questiondescribe) {
        this.questionid = questionid;
        this.questiontype = questiontype;
        this.question = question;
        this.questionselect = questionselect;
        this.questionanswer = questionanswer;
        this.questiondescribe = questiondescribe;
    }

    /**
     * Leaves questionid at 0 and the user answer null, so a page built from such a bean receives
     * id 0.
     */
    public ExamBean(int questiontype, String question, String questionselect, String questionanswer, String questiondescribe) {
        this.questiontype = questiontype;
        this.question = question;
        this.questionselect = questionselect;
        this.questionanswer = questionanswer;
        this.questiondescribe = questiondescribe;
    }

    public ExamBean(int questionid, int questiontype, String question, String questionselect, String questionanswer, String questiondescribe, String useranwer) {
        this.questionid = questionid;
        this.questiontype = questiontype;
        this.question = question;
        this.questionselect = questionselect;
        this.questionanswer = questionanswer;
        this.questiondescribe = questiondescribe;
        this.useranwer = useranwer;
    }

    public int getQuestionid() {
        return questionid;
    }

    public void setQuestionid(int questionid) {
        this.questionid = questionid;
    }

    public int getQuestiontype() {
        return questiontype;
    }

    public void setQuestiontype(int questiontype) {
        this.questiontype = questiontype;
    }

    public String getQuestionselect() {
        return questionselect;
    }

    public void setQuestionselect(String questionselect) {
        this.questionselect = questionselect;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionanswer() {
        return questionanswer;
    }

    public void setQuestionanswer(String questionanswer) {
        this.questionanswer = questionanswer;
    }

    public String getQuestiondescribe() {
        return questiondescribe;
    }

    public void setQuestiondescribe(String questiondescribe) {
        this.questiondescribe = questiondescribe;
    }

    public String getUseranwer() {
        return useranwer;
    }

    public void setUseranwer(String useranwer) {
        this.useranwer = useranwer;
    }
}
