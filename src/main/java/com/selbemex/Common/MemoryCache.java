package com.selbemex.Common;

/**
 * 图片内存缓存的占位：图片实际由Universal Image Loader在内存中缓存，调用方只创建它
 */
public class MemoryCache {
}
