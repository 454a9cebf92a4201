/*
 * Serializable record of one question and its reply, with all six values kept as strings, a getter
 * and setter for each, and a toString that prints every field.
 */
package com.caldevo.module.myant;

import java.io.Serializable;

/**
 * 投顾提问的model (get_comment_list): a question on an adviser and the adviser's reply. Fields use
 * the column names, like News; reply_content and reply_time are empty until the adviser answers.
 */

public class TouGu implements Serializable {

	/**
	 * Every field starts null and is stored as given; nothing here checks or converts it.
	 */
	private String id;
	private String user_name;
	private String content;
	/**
	 * Times are plain strings; nothing here parses or compares them, so any ordering must be done
	 * by the caller.
	 */
	private String add_time;
	private String reply_content;
	private String reply_time;

	/**
	 * Prints every field, including user_name and both texts, so the output carries user-written
	 * content.
	 */
	@Override
	public String toString() {
		return "TouGu{" +
				"id='" + id + '\'' +
				", user_name='" + user_name + '\'' +
				", content='" + content + '\'' +
				", add_time='" + add_time + '\'' +
				", reply_content='" + reply_content + '\'' +
				", reply_time='" + reply_time + '\'' +
				'}';
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}

	public String getReply_content() {
		return reply_content;
	}

	public void setReply_time(String reply_time) {
		this.reply_time = reply_time;
	}

	public String getReply_time() {
		return reply_time;
	}
}
