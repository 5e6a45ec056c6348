/*
 * BaseDao narrowed to StringIDEntity types, with String as the key type.
 */
package com.zentatro.xarch.core.persistence.jpa;

import com.zentatro.xarch.core.entity.StringIDEntity;

public interface StringIDDao<T extends StringIDEntity> extends BaseDao<T, String> {

}
