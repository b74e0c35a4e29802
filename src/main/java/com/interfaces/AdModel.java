/*
 * Plain data holder for one ad entry: name, image URL, link and description, all set by its
 * constructor.
 */
package com.interfaces;

public class AdModel {
	public String name, imageUrl, link;
	public String description;
	public AdModel(String name, String imageurl, String link, String desc) {
		this.name = name; 
		this.imageUrl = imageurl;
		this.link = link;
		this.description = desc;
	}
}
