/*
 * Holds one title string, used as favorite key and asset file name.
 */
package com.example.db;

public class List_Item {

	String title;


	public List_Item(String title) {

		this.title = title;

	}
	public List_Item() {

	}
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}



}
