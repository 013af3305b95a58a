package com.galtenix.sx.model;

import java.util.ArrayList;

/**
 * 解析 JSON 数组得到的模型列表
 */
public class Group<T> extends ArrayList<T> implements LotteryType {
}
