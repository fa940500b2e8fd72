package com.mall.serving.community.view.smilies;

/** One smiley: its drawable and the name that stands for it in text. */
public class SmiliesInfo {

	private int imgId;
	private String imgName;

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public String getImgName() {
		return imgName;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}
}
