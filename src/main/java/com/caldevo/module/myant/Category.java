/*
 * Serializable id and title of one category, with a getter and setter per field and a toString
 * that prints both.
 */
package com.caldevo.module.myant;

import java.io.Serializable;

/**
 * 栏目的model (get_category_list). Fields use the column names, like News.
 */

public class Category implements Serializable {

	private String id;
	private String title;

	@Override
	public String toString() {
		return "Category{" +
				"id='" + id + '\'' +
				", title='" + title + '\'' +
				'}';
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
