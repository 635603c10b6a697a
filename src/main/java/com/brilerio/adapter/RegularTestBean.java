/*
 * Holds one formal exam for the exam list: id, title, registered and total counts, two pairs of
 * time strings, an exam id, and integer registration and submission status. RegularTestAdapter
 * displays the title, both counts and uptime, which it parses as epoch seconds. The no-argument
 * constructor leaves every field at its default of 0, null or false. The full constructor sets
 * every field except the selection flag, which only setSelect changes.
 */
package com.brilerio.adapter;

/**
 * 正式考试 类
 *
 */
public class RegularTestBean {
    private int id;
    private String title_name;
    private int registrNum;
    /**
     * This field is capitalized. The constructor and setAllNum assign it without this, because the
     * parameter allNum differs from it only in case.
     */
    private int AllNum;
    /**
     * Epoch seconds as text. RegularTestAdapter parses it with Long.valueOf, so it must hold a
     * whole number.
     */
    private String uptime;
    private String endtime;
    /**
     * A selection flag with no constructor parameter, so it starts false.
     */
    private boolean isSelect;
    private int examsid;
    private String regularuptime;
    private String regularendtime;
    private int isregester;
    private int issubmit;

    public RegularTestBean() {
    }

    public RegularTestBean(int id, String title_name, int registrNum, int allNum, String uptime, String endtime, int examsid, String regularuptime, String regularendtime, int isregester, int issubmit) {
        this.id = id;
        this.title_name = title_name;
        this.registrNum = registrNum;
        AllNum = allNum;
        this.uptime = uptime;
        this.endtime = endtime;
        this.examsid = examsid;
        this.regularuptime = regularuptime;
        this.regularendtime = regularendtime;
        this.isregester = isregester;
        this.issubmit = issubmit;
    }

    public int getIsregester() {
        return isregester;
    }

    public void setIsregester(int isregester) {
        this.isregester = isregester;
    }

    public int getIssubmit() {
        return issubmit;
    }

    public void setIssubmit(int issubmit) {
        this.issubmit = issubmit;
    }

    public int getExamsid() {
        return examsid;
    }

    public void setExamsid(int examsid) {
        this.examsid = examsid;
    }

    public String getRegularuptime() {
        return regularuptime;
    }

    public void setRegularuptime(String regularuptime) {
        this.regularuptime = regularuptime;
    }

    public String getRegularendtime() {
        return regularendtime;
    }

    public void setRegularendtime(String regularendtime) {
        this.regularendtime = regularendtime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle_name() {
        return title_name;
    }

    public void setTitle_name(String title_name) {
        this.title_name = title_name;
    }

    public int getRegistrNum() {
        return registrNum;
    }

    public void setRegistrNum(int registrNum) {
        this.registrNum = registrNum;
    }

    public int getAllNum() {
        return AllNum;
    }

    public void setAllNum(int allNum) {
        AllNum = allNum;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
