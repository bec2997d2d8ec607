/*
 * Callback that receives a clicked item together with its position in the list.
 */
package com.pelvinia.xyhuser.multitype;

public interface OnClickItemListener<T> {
    void onClickItem(int position,T t);
}
