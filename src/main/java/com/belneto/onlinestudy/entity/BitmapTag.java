package com.belneto.onlinestudy.entity;

/*
 *首页图片的标记，ListViewHomeAdapter 只用到这个类型
 */
public class BitmapTag {
}
