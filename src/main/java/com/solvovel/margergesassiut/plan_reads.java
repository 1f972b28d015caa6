/*
 * Holds one reading of a plan: the book's id, name and abbreviation, a chapter range, and two
 * optional links, meditation and explanation. plansReadAdapter shows an icon for a link only when
 * it is non-null. The constructor sets every value, and the getters read them back.
 */
package com.solvovel.margergesassiut;

public class plan_reads {
    int pb_id ;
    int book_id;
    String book_name;
    String abbreviation;
    int from_chapter;
    int to_chapter;
    String meditation;
    String explanation;
    public plan_reads(int id,int book_id,String book_name,String abbreviation,int from_chapter,int to_chapter,String meditation,String explanation) {
        // The id argument is stored as pb_id.
        this.pb_id = id;
        this.book_id = book_id;
        this.book_name = book_name;
        this.abbreviation = abbreviation;
        this.from_chapter = from_chapter;
        this.to_chapter = to_chapter;
        this.meditation = meditation;
        this.explanation = explanation;
    }

    public  int getPb_id() {return pb_id;}
    public  int getbook_id() {return book_id;}
    public  String getbook_name() {return book_name;}
    public  String getabbreviation() {return abbreviation;}
    public  int getfrom_chapter() {return from_chapter;}
    public  int getto_chapter() {return to_chapter;}
    public  String getmeditation() {return meditation;}
    public  String getexplanation() {return explanation;}
}
