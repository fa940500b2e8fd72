package com.mall.serving.community.model;

import java.io.Serializable;

/** A photo album, or one photo of the photo wall (mode 0 all, 1 friends, 2 only me). */
public class AlbumsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String albumsName;
	private String createTime;
	private String picture;
	private String mode;

	public String getId() {
		return id;
	}

	public String getAlbumsName() {
		return albumsName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getPicture() {
		return picture;
	}

	public String getMode() {
		return mode;
	}
}
