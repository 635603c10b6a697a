/*
 * Holds one stored answer record as a row of a local database table: the question id, the user's
 * answer, the correct answer, and the exam, knowledge point, chapter, subject, question type and
 * question number. _id is the auto-increment primary key. The ten-argument constructor takes that
 * key. The nine-argument one leaves it at 0, for a record whose key the database has not assigned
 * yet. Every field has a plain getter and setter.
 */
package com.brilerio.adapter;

/**
 * 数据库存储类
 *
 */
public class SavedateBean {
    private int _id;//主键自增id
    private int questionid;//题目id
    private String userAnswer;//用户答案
    private String questionAswer;//答案
    private int examid;//考试id
    private int knowsid;//知识点id
    private int sectionid;//课程章节
    private int sectionsubjectid;//科目id
    private int questiontype;//题目类型
    private int tihao;//题号

    /**
     * Full constructor including _id. Use it when the key is already known, since the key is the
     * only field the shorter constructor lacks.
     */
    public SavedateBean(int _id, int questionid, String userAnswer, String questionAswer, int examid, int knowsid, int sectionid, int sectionsubjectid, int questiontype, int tihao) {
        this._id = _id;
        this.questionid = questionid;
        this.userAnswer = userAnswer;
        this.questionAswer = questionAswer;
        this.examid = examid;
        this.knowsid = knowsid;
        this.sectionid = sectionid;
        this.sectionsubjectid = sectionsubjectid;
        this.questiontype = questiontype;
        this.tihao = tihao;
    }

    /**
     * Leaves _id at 0, and sets the other nine fields in the same order as the full constructor.
     */
    public SavedateBean(int questionid, String userAnswer, String questionAswer, int examid, int knowsid, int sectionid, int sectionsubjectid, int questiontype, int tihao) {
        this.questionid = questionid;
        this.userAnswer = userAnswer;
        this.questionAswer = questionAswer;
        this.examid = examid;
        this.knowsid = knowsid;
        this.sectionid = sectionid;
        this.sectionsubjectid = sectionsubjectid;
        this.questiontype = questiontype;
        this.tihao = tihao;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getTihao() {
        return tihao;
    }

    public void setTihao(int tihao) {
        this.tihao = tihao;
    }

    public int getQuestionid() {
        return questionid;
    }

    public void setQuestionid(int questionid) {
        this.questionid = questionid;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getQuestionAswer() {
        return questionAswer;
    }

    public void setQuestionAswer(String questionAswer) {
        this.questionAswer = questionAswer;
    }

    public int getExamid() {
        return examid;
    }

    public void setExamid(int examid) {
        this.examid = examid;
    }

    public int getKnowsid() {
        return knowsid;
    }

    public void setKnowsid(int knowsid) {
        this.knowsid = knowsid;
    }

    /**
     * The section accessors are lowercase after get and set, unlike the other fields, so callers
     * must write getsectionid and setsectionid exactly.
     */
    public int getsectionid() {
        return sectionid;
    }

    public void setsectionid(int sectionid) {
        this.sectionid = sectionid;
    }

    public int getsectionsubjectid() {
        return sectionsubjectid;
    }

    public void setsectionsubjectid(int sectionsubjectid) {
        this.sectionsubjectid = sectionsubjectid;
    }

    public int getQuestiontype() {
        return questiontype;
    }

    public void setQuestiontype(int questiontype) {
        this.questiontype = questiontype;
    }
}
