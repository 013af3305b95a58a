/*
 * Generic envelope; Gson fills data by field name, with T given by the declared response type.
 */
package com.galtenix.sx.model;

/**
 * 数据包装：{"data": T}
 */
public class BaseEntity<T> {
    private T data;

    public T getData() {
        return data;
    }
}
