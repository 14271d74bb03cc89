/*
 * A plain holder, filled once through the constructor and read through getters. No code here
 * changes a field afterwards. The getter names follow the quiz's columns, so in the puzzle
 * getqustno returns no and getMaterialName returns imag, which is how PuzzleTest reads them.
 */
package com.pelmevan.misbrilliant;

/**
 * One row of a question query, its five columns in query order: QuestionNo, Question,
 * MaterialName, MaterialNo, id in the quiz, and no, Question, imag, qstaus, qusresulte in the
 * picture puzzle.
 */
public class QustListData {

    private String qustNo;
    private String qustName;
    private String materialName;
    private String materialNo;
    private String id;


    /**
     * Takes arguments in query column order and keeps each value as given, nulls included.
     */
    public QustListData(String qno, String qname, String mname, String mno, String qid) {
        this.qustNo = qno;
        this.qustName = qname;
        this.materialName = mname;
        this.materialNo = mno;
        this.id = qid;
    }

    public String getqustno() {
        return qustNo;
    }
    public String getqustname() {
        return qustName;
    }
    public String getMaterialName() {
        return materialName;
    }
    public String getMaterialNo() {
        return materialNo;
    }
    public String getid() {
        return id;
    }
}
