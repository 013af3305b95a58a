/*
 * Declares a package-private callback that receives a clicked row's holder.
 */
package com.galtenix.sx.adapter.holder;

interface OnHolderClick {
    void onHolderClick(BaseHolder holder);
}
