package id.web.harimurti.hadits4m.muslim.en;

/**
 * Holder for one bookmark row: its row id, the start of the hadits text it links to, and its notes.
 */
class Bookmark {

	private String id;
	private String haditsLink;
	private String notes;

	public void setId(String id) {this.id = id;}

	public String getHaditsLink() {return haditsLink;}
	public void setHaditsLink(String haditsLink) {this.haditsLink = haditsLink;}

	public String getNotes() {return notes;}
	public void setNotes(String notes) {this.notes = notes;}

}
