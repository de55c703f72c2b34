/*
 * Mutable bean for one quiz question: an id, question text, a picture string, four choice strings
 * and an integer answer, read and changed through plain getters and setters.
 */
package com.ralvolix.mtwfilms.model;

public class Questions {
    private long ID;
    private String QUESTION;
    private String PICTURE;
    private String CHOICE_A;
    private String CHOICE_B;
    private String CHOICE_C;
    private String CHOICE_D;
    private int ANSWER;

    /**
     * Sets every string to empty and the numbers to zero, so a default instance never returns null
     * from its getters.
     */
    public Questions(){
        super();
        ID = 0;
        QUESTION = "";
        PICTURE = "";
        CHOICE_A = "";
        CHOICE_B = "";
        CHOICE_C = "";
        CHOICE_D = "";
        ANSWER = 0;
    }

    /**
     * ID is a boxed Long that is unboxed into the primitive field, so passing null throws a
     * NullPointerException; the strings are stored as given, null included.
     */
    public Questions(Long ID, String QUESTION, String PICTURE, String CHOICE_A, String CHOICE_B, String CHOICE_C, String CHOICE_D, int ANSWER){
        super();
        this.ID = ID;
        this.QUESTION = QUESTION;
        this.PICTURE = PICTURE;
        this.CHOICE_A = CHOICE_A;
        this.CHOICE_B = CHOICE_B;
        this.CHOICE_C = CHOICE_C;
        this.CHOICE_D = CHOICE_D;
        this.ANSWER = ANSWER;
    }

    /**
     * Returns the stored answer as is; nothing here checks it against the four choices.
     */
    public int getANSWER() {
        return ANSWER;
    }

    public String getCHOICE_A() {
        return CHOICE_A;
    }

    public String getCHOICE_B() {
        return CHOICE_B;
    }

    public String getCHOICE_C() {
        return CHOICE_C;
    }

    public String getCHOICE_D() {
        return CHOICE_D;
    }

    public String getPICTURE() {
        return PICTURE;
    }

    public long getID() {
        return ID;
    }

    public String getQUESTION() {
        return QUESTION;
    }

    public void setANSWER(int ANSWER) {
        this.ANSWER = ANSWER;
    }

    public void setCHOICE_A(String CHOICE_A) {
        this.CHOICE_A = CHOICE_A;
    }

    public void setCHOICE_B(String CHOICE_B) {
        this.CHOICE_B = CHOICE_B;
    }

    public void setCHOICE_C(String CHOICE_C) {
        this.CHOICE_C = CHOICE_C;
    }

    public void setCHOICE_D(String CHOICE_D) {
        this.CHOICE_D = CHOICE_D;
    }

    public void setPICTURE(String PICTURE) {
        this.PICTURE = PICTURE;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public void setQUESTION(String QUESTION) {
        this.QUESTION = QUESTION;
    }
}
