/*
 * Base Struts REST action for one entity type. Because it implements Preparable, prepare runs
 * before the action method: initModel or the model class supplies the entity, and bindingDao wires
 * persistence. Request parameters drive paging, sorting, search specifications and JSON filters.
 * getModel decides what Struts returns, preferring returnData, then the list data model, then the
 * entity. Parameter names and the default page size can be overridden by optional Spring beans.
 */
package com.zentatro.xarch.core.web.struts2;

import com.zentatro.utils.ClassUtils;
import com.zentatro.xarch.core.entity.BaseEntity;
import com.zentatro.xarch.core.exception.FatalException;
import com.zentatro.xarch.core.utils.FilterHelper;
import com.zentatro.xarch.core.utils.SearchFilter;
import com.zentatro.xarch.core.utils.SearchHelper;
import com.zentatro.xarch.core.utils.ServletUtils;
import com.zentatro.xarch.core.web.frame.FrameDataModel;
import com.zentatro.xarch.core.web.frame.utils.FrameDataModuleHandling;
import com.zentatro.xarch.core.web.jackson.BeanFilter;
import com.opensymphony.xwork2.ModelDriven;
import com.opensymphony.xwork2.Preparable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.rest.RestActionSupport;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;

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
public abstract class AbstractController<ID extends Serializable, T extends BaseEntity<ID>> extends RestActionSupport implements
		ModelDriven<Object>, Preparable {
	
	private static final long serialVersionUID = 5906219985360179051L;
	
	protected ID id;
	
	/**
	 * 列表 直接转换为json数据返回 而不需要在参数中获取对像来处理
	 */
	protected FrameDataModel<T, ID> list;

	protected T model;

	/**
	 * Used when the request gives no numeric page size; the optional defaultPagesize bean can
	 * override it.
	 */
	protected int DEFAULT_PAGESIZE = 20;

	protected String ORDER_PARAM = "P_orders";

	protected String PAGENUMBER_PARAM = "P_pageNumber";

	protected String PAGESIZE_PARAM = "P_pagesize";

	protected Object returnData;
	
	/**
	 * Stays null until setLogger or appendLogger is called, which is why getLogger can return
	 * null.
	 */
	private StringBuffer logger;

	
	@Autowired(required=false)
	@Qualifier("defaultPagesize") 
	private void setDefaultPageSize(String param){
		// A null or empty bean value keeps the current default of 20. A non-numeric value makes
		// parseInt throw during injection.
		DEFAULT_PAGESIZE = Integer.parseInt(StringUtils.defaultIfEmpty(param, String.valueOf(DEFAULT_PAGESIZE)));
	}
	
	@Autowired(required=false)
	@Qualifier("defaultOrderParam") 
	private void setOrderParam(String param){
		ORDER_PARAM = StringUtils.defaultIfEmpty(param, ORDER_PARAM);
	}
	
	@Autowired(required=false)
	@Qualifier("defaultPageNumberParam") 
	private void setPagenumberParam(String param){
		PAGENUMBER_PARAM = StringUtils.defaultIfEmpty(param, PAGENUMBER_PARAM);
	}
	
	@Autowired(required=false)
	@Qualifier("defaultPageSizeParam") 
	private void setPageSizeParam(String param){
		PAGESIZE_PARAM = StringUtils.defaultIfEmpty(param, PAGESIZE_PARAM);
	}
	
	protected void setLogger(String logger){
		this.logger = new StringBuffer(logger);
	}
	
	protected void appendLogger(String logger){
		if(this.logger == null){
			this.logger = new StringBuffer();
		}
		this.logger.append(logger);
	}
	
	public String getLogger(){
		if(logger != null){
			return logger.toString();
		}else{
			return null;
		}
	}

	/**
	 * Returns null unless a page size, page number or order parameter is present, so callers can
	 * tell that a query is unpaged. For example, P_pagesize=10 alone gives page 1 of size 10 with
	 * no ordering.
	 */
	public PageRequest buildPageRequest() {
		HttpServletRequest request = ServletActionContext.getRequest();
		String[] orderStrs = null;
		boolean pageQuery = false;
		int pagesize = this.DEFAULT_PAGESIZE, pageNumber = 1;
		// isNumeric rejects null, empty and signed text, so "-1" or "abc" keeps the default. An
		// overlong digit string still passes, and parseInt then throws.
		if(StringUtils.isNumeric(request.getParameter(PAGESIZE_PARAM))){
			pagesize = Integer.parseInt(request.getParameter(PAGESIZE_PARAM), 10);
			pageQuery = true;
		}
		if(StringUtils.isNumeric(request.getParameter(PAGENUMBER_PARAM))){
			pageNumber = Integer.parseInt(request.getParameter(PAGENUMBER_PARAM), 10);
			pageQuery = true;
		}
		if(StringUtils.isNotEmpty(request.getParameter(ORDER_PARAM))){
			// The frame handler may translate the order string for this template. Only when it
			// returns null is the raw value split on commas, so "name,id" becomes two order
			// entries.
			orderStrs = FrameDataModuleHandling.getOrderParam(
					request.getParameter(ORDER_PARAM),
					this.getModelTemplate());
			if(orderStrs == null){
				orderStrs = request.getParameter(ORDER_PARAM).split(",");
			}
			pageQuery = true;
		}
		if(!pageQuery){
			return null;
		}
		return SearchHelper.buildPageRequest(pageNumber, pagesize, orderStrs);
	}
	
	/**
	 * True when neither paging parameter is numeric, so a request carrying only an order parameter
	 * counts as sort-only.
	 */
	public boolean isSortOnly(){
		HttpServletRequest request = ServletActionContext.getRequest();
		return (
				!StringUtils.isNumeric(request.getParameter(PAGESIZE_PARAM))
				&& !StringUtils.isNumeric(request.getParameter(PAGENUMBER_PARAM))
				);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <S> Specification<S> buildSpecification() throws FatalException {
		// The raw cast lets callers choose S without a check, so S must match the type returned by
		// getModelClass.
		return (Specification) buildSpecification(getModelClass());
	}
	
	public <OID extends Serializable, OT extends BaseEntity<OID>> Specification<OT> buildSpecification(Class<OT> clazz) throws FatalException {
		HttpServletRequest request = ServletActionContext.getRequest();
		// Only parameters with the SearchFilter prefix become filters, and the parsed filters are
		// combined into one specification for clazz.
		Map<String, Object> map = ServletUtils.getParametersStartingWith(request,
				SearchFilter.searchPre);
		Collection<SearchFilter> searchFilters = SearchFilter.parse(map)
				.values();
		return SearchHelper.buildSpecification(searchFilters, clazz);
	}

	public abstract Object create() throws FatalException;
	
	public abstract Object destroy() throws FatalException;

	public abstract Object edit() throws FatalException;

	public abstract Object editNew() throws FatalException;

	public abstract FrameDataModel<T, ID> getDataModel(String viewname);
	
	public abstract <OID extends Serializable, OT extends BaseEntity<OID>> FrameDataModel<OT, OID> getDataModel(Class<OT> clazz, OID id, String viewname);

	/**
	 * Falls back to the model's own id when none was bound from the request.
	 */
	public ID getId() {
		if (id == null && model != null) {
			return model.getId();
		}
		return id;
	}
	
	protected abstract String getModelTemplate();

	@Override
	public Object getModel() {
		if (returnData != null) {
			return returnData;
		} else if (list != null) {
			return list;
		} else {
			return model;
		}
	}
	
	public abstract Object index() throws FatalException;

	/**
	 * 准备要使用的实体和对应的Dao工具
	 */
	public void prepare() throws Exception {
		// initModel runs first so a subclass can load an existing entity. Only if model is still
		// null is a blank instance created, which requires an accessible no-arg constructor or
		// newInstance throws.
		initModel();
		if (model == null) {
			Class<T> clazz = getModelClass();
			if (clazz != null) {
				model = clazz.newInstance();
			}
		}
		// bindingDao runs on every prepare, after the model is settled.
		bindingDao();
	}

	public abstract Object search() throws FatalException;
	
	public abstract Object dsearch() throws FatalException;
	
	protected abstract Class<T> getModelClass() throws FatalException;
	
	protected abstract void initModel();

	public void setId(ID id) {
        this.id = id;
    }

	public void setModel(T model) {
		this.model = model;
	}

	public abstract Object show() throws FatalException;
	
	public void processFilter(BeanFilter bean) throws FatalException{
		processFilter(bean, getModelClass(), getId());
	}
	
	@SuppressWarnings("unchecked")
	public <OID extends Serializable, OT extends BaseEntity<OID>> void processFilter(BeanFilter bean, Class<OT> clazz, OID id) throws FatalException{
		// Builds filters from the F_-prefixed request parameters. It then registers the ID type
		// under "ID", the name a serializer using getTypes() can bind when a property's generic ID
		// type does not resolve.
		FilterHelper.buildFilter(bean, clazz,
				ServletUtils.getParametersStartingWith(ServletActionContext.getRequest(),
						BeanFilter.filterPre));
		bean.addType("ID", ClassUtils.getIdType(clazz, id));
	}

	public abstract Object update() throws FatalException;

	protected abstract void bindingDao();
	
	protected void setReturnData(Object data){
		this.returnData = data;
	}

}
