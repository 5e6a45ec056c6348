/*
 * BaseDao narrowed to LongIDEntity types, with Long as the key type.
 */
package com.zentatro.xarch.core.persistence.jpa;

import com.zentatro.xarch.core.entity.LongIDEntity;

public interface LongIDDao<T extends LongIDEntity> extends BaseDao<T, Long> {

}
