package com.belneto.onlinestudy.adapter;

/**
 * 视频标签的Adapter；MoveDetailsActivity 只把它用作字段类型
 */
public class VideoTagAdapter {
}
