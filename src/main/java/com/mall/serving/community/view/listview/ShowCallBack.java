/*
 * Declares five integer tags and one callback that receives a tag to query by.
 */
package com.mall.serving.community.view.listview;

public interface ShowCallBack {
    int TAG_TEXT=3;
    int TAG_ZAN=1;
    int TAG_PINGLUN=2;
    int TAG_ZHUANFA=0;
    int TAG_HUIFU=4;

    void queryByTag(int TAG);
}
