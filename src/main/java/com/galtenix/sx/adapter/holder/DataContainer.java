package com.galtenix.sx.adapter.holder;

/**
 * Supplies the data a holder binds through BaseHolder.updateHolder.
 */
public interface DataContainer {
    Object getData();
}
