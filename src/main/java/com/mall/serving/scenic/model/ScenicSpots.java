package com.mall.serving.scenic.model;

/**
 * @Description: 景区实体类
 */
public class ScenicSpots {
}
