/*
 * Wraps a serializable list of NewsContentEntity items, which stays null until setContent is
 * called.
 */
package com.galtenix.sx.model;

import java.io.Serializable;
import java.util.List;

public class NewsEntity implements Serializable {
	private List<NewsContentEntity> content;
	public void setContent(List<NewsContentEntity> content){
		this.content = content;
	}
	public List<NewsContentEntity> getContent(){
		return content;
	}

	@Override
	public String toString() {
		return "NewsEntity{" +
				", content=" + content +
				'}';
	}
}
