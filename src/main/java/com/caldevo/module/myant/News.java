/*
 * Bean for one news item with thirteen private string fields covering the title, SEO fields, tags,
 * zhaiyao, content, three time fields, source and image URL. Each field has its own getter and
 * setter. No setter checks or changes its argument, so any value, null included, is stored as
 * given. toString prints all thirteen fields in declaration order.
 */
package com.caldevo.module.myant;

import java.io.Serializable;

/**
 * 资讯的model
 */

public class News implements Serializable {

	/**
	 * Every field is a String, the three time fields included, so no date parsing or ordering
	 * happens here; a field stays null until its setter is called.
	 */
	private String id;
	private String title;
	private String seo_title;
	private String seo_keywords;
	private String seo_description;
	private String tags;// 标签
	private String zhaiyao;// 摘要
	private String content;
	private String update_time;
	private String post_time;// 发布日期
	private String source;
	private String img_url;
	private String add_time;


	/**
	 * Each value is wrapped in single quotes as it is, with no escaping or shortening, so long
	 * content appears in full and a null field prints as 'null'.
	 */
	@Override
	public String toString() {
		return "News{" +
				"id='" + id + '\'' +
				", title='" + title + '\'' +
				", seo_title='" + seo_title + '\'' +
				", seo_keywords='" + seo_keywords + '\'' +
				", seo_description='" + seo_description + '\'' +
				", tags='" + tags + '\'' +
				", zhaiyao='" + zhaiyao + '\'' +
				", content='" + content + '\'' +
				", update_time='" + update_time + '\'' +
				", post_time='" + post_time + '\'' +
				", source='" + source + '\'' +
				", img_url='" + img_url + '\'' +
				", add_time='" + add_time + '\'' +
				'}';
	}

	/**
	 * Setters and getters come in pairs, one pair per field, but in a different order from the
	 * field declarations; a new field needs both methods plus its own line in toString.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}

	public String getPost_time() {
		return post_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSeo_title(String seo_title) {
		this.seo_title = seo_title;
	}

	public void setSeo_keywords(String seo_keywords) {
		this.seo_keywords = seo_keywords;
	}

	public void setSeo_description(String seo_description) {
		this.seo_description = seo_description;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setZhaiyao(String zhaiyao) {
		this.zhaiyao = zhaiyao;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getTitle() {
		return title;
	}

	public String getSeo_title() {
		return seo_title;
	}

	public String getSeo_keywords() {
		return seo_keywords;
	}

	public String getSeo_description() {
		return seo_description;
	}

	public String getTags() {
		return tags;
	}

	public String getZhaiyao() {
		return zhaiyao;
	}

	public String getContent() {
		return content;
	}

	public String getUpdate_time() {
		return update_time;
	}

}
