package com.zentatro.xarch.core.persistence.jpa;

import com.zentatro.xarch.core.entity.AssignedIDEntity;

import java.io.Serializable;

/**
 * 
 * **用户自行赋值类型id实体类对应的Dao**
 * 
 * ClassName: AssignedIDDao <br/>
 * 
 */
public interface AssignedIDDao<T extends AssignedIDEntity<ID>, ID extends Serializable> extends
    BaseDao<T, ID> {

}
