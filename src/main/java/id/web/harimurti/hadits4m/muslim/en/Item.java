/*
 * Holds one hadits list row: its text and the string ids needed to open it, with
 * HaditsListActivity reading the text for display and the row id for navigation.
 */
package id.web.harimurti.hadits4m.muslim.en;

class Item {

	private String SText;
	private String bookID;
	private String chapterID;
	private String haditsID;
	private String rowID;
	
	String getSText() {return SText;}
	void setSText(String sText) {SText = sText;}

	String getBookID() {return bookID;}
	void setBookID(String bookID) {this.bookID = bookID;}
	
	public String getChapterID() {return chapterID;}
	public void setChapterID(String chapterID) {this.chapterID = chapterID;}

	public String getHaditsID() {return haditsID;}
	public void setHaditsID(String haditsID) {this.haditsID = haditsID;}
	
	public String getRowID() {return rowID;}
	public void setRowID(String rowID) {this.rowID = rowID;}

}
