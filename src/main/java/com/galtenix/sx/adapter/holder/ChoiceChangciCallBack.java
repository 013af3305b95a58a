package com.galtenix.sx.adapter.holder;

/**
 * Single-method callback whose boolean result is defined by its implementers.
 */
public interface ChoiceChangciCallBack {
    boolean selectChangci();
}
