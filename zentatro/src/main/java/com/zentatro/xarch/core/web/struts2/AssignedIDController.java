package com.zentatro.xarch.core.web.struts2;

import com.zentatro.xarch.core.entity.AssignedIDEntity;
import com.zentatro.xarch.core.service.AssignedIDService;

import java.io.Serializable;

import javax.annotation.Resource;

/**
 * RESTFUL 风格控制器
 * <p>
 * Head --- head 获取http头部同等show功能
 * <br>
 * Get --- index搜索全部 show通过ID获取数据
 * <br>
 * Post --- create 基于用户输入创建新的数据资源 store 通过页面数据通过请求提交新资源
 * <br>
 * Put --- update 一体化更新 修改一个实体所有属性
 * <br>
 * Delete --- destroy 删除一个实体
 * <p>
 * POST PUT/PATCH 通常表示实体为不可变的 GET请求都是可缓存的
 */
public abstract class AssignedIDController<ID extends Serializable, T extends AssignedIDEntity<ID>> extends 
		AssignedIDDefineServiceController<ID, T, AssignedIDService<T, ID>> {
	
	private static final long serialVersionUID = 1752206350640162891L;
	
	/**
	 * Pins the service to the bean named "assignedIDService". A controller needing another service
	 * extends AssignedIDDefineServiceController instead.
	 */
	@Override
	@Resource(name="assignedIDService")
	protected void setService(AssignedIDService<T, ID> service) {
		super.setService(service);
	}
	
}
