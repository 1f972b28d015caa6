/*
 * Holds one book entry for book_dapter: a name passed on when the book is opened, an id, a display
 * name shown in the list, and a star flag that highlights the row when it is 1.
 */
package com.solvovel.margergesassiut;

public class  book_data {
	String book_name;
	int bookid = 0;
	String Es7a7name = "";
	int star = 0;
	
	
	public book_data(String book_name, int bookid, String es7a7name, int star){
		this.book_name = book_name;
		this.bookid = bookid;
		Es7a7name = es7a7name;
		this.star = star;
		}

	public String get_book_name() {
		return book_name;
	}
	public void set_book_name(String book_name) {
		this.book_name = book_name;
	}
	public int get_bookid() {
		return bookid;
	}
	public void set_bookid(int bookid) {
		this.bookid = bookid;
	}
	public String get_Es7a7name() {
		return Es7a7name;
	}
	public void set_Es7a7name(String Es7a7name) {
		this.Es7a7name = Es7a7name;
	}
	public int get_star() {
		return star;
	}
	public void set_star(int star){
		this.star = star;
	}
	
}
