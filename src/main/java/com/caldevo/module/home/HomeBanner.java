/*
 * Bean with private string fields for a banner's ImgUrl, Titles, zhaiyao, update time, content and
 * id, each with a plain getter and setter that store and return the value unchanged. toString
 * prints every field in declaration order.
 */
package com.caldevo.module.home;

import java.io.Serializable;

public class HomeBanner implements Serializable{

		private String ImgUrl;
		private String Titles;
		private String zhaiyao;
		private String updateTime;
	
	
		private String content;
		private String id;

	/**
	 * Each value is wrapped in single quotes as it is, so a field that was never set prints as
	 * ImgUrl='null', because string concatenation turns null into that word.
	 */
	@Override
	public String toString() {
		return "HomeBanner{" +
				"ImgUrl='" + ImgUrl + '\'' +
				", Titles='" + Titles + '\'' +
				", zhaiyao='" + zhaiyao + '\'' +
				", updateTime='" + updateTime + '\'' +
				", content='" + content + '\'' +
				", id='" + id + '\'' +
				'}';
	}

	public void setId(String id){ this.id=id;}
	public String getId(){ return id;}

	public void setContent(String content) { this.content=content;}
	public String getContent() { return content;}

	public void setImgUrl(String ImgUrl) { this.ImgUrl=ImgUrl;}
	public void setTitles(String Titles) { this.Titles=Titles;}
	public void setZhaiyao(String zhaiyao) { this.zhaiyao=zhaiyao;}
	public void setUpdateTime(String updateTime){ this.updateTime=updateTime;}

	public String getImgUrl() { return ImgUrl;}
	public String getTitles() { return Titles;}
	public String getZhaiyao() { return zhaiyao;}
	public String getUpdateTime() { return updateTime;}
}
