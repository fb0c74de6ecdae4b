/*
 * Holds a search word and its ID, both Strings, filled either through the two-argument constructor
 * or through the setters.
 */
package com.bravazo.wjhApp2.bean;

public class SearchWord {
    private String ID;
    private String Word;

    public SearchWord(){}
    public SearchWord(String id,String word){
        this.ID = id;
        this.Word=word;
    }
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getWord() {
        return Word;
    }

    public void setWord(String Word) {
        this.Word = Word;
    }
}
