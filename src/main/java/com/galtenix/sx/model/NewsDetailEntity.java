package com.galtenix.sx.model;

/**
 * 资讯详情页 H5 回传的跳转数据：{"data": {"id": ...}}
 */
public class NewsDetailEntity extends BaseEntity<NewsContentEntity> {
}
