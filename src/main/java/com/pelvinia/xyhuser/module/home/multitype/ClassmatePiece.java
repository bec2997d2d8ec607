/*
 * Subtype of HomeDataVo.SpcBean that adds nothing, so ClassmatePieceViewBinder has its own item
 * type to bind.
 */
package com.pelvinia.xyhuser.module.home.multitype;

import com.pelvinia.xyhuser.entity.HomeDataVo;

public class ClassmatePiece extends HomeDataVo.SpcBean {
}
