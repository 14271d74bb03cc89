/*
 * Immutable holder that pairs an answer type with an answer name and exposes both through getters.
 */
package com.pelmevan.misbrilliant;

public class AnswerListData {

    private String answerType;
    private String ansName;


    public AnswerListData(String anstype,String aname) {
        this.answerType = anstype;
        this.ansName = aname;
    }

    public String getAnswerType() {
        return answerType;
    }
    public String getansname() {
        return ansName;
    }
}
