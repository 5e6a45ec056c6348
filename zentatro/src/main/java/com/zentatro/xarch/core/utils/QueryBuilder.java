/*
 * Builds native SQL for a query bean from its annotations and turns each result row into a new
 * instance of that bean. The constructor reads @Table, @JoinTable(s), @Column and @FieldType(s)
 * once, fixing the from clause and an ordered field-to-column map. setEntity and the condition
 * methods each add a positional value to the current values list and return a fragment ending in
 * "?". createQuery then assembles select, where and order by, binds the values in order and saves
 * body, so getCountQuery can reuse the same from and where with the same parameters. A builder
 * holds per-query state, so a count belongs to the createQuery call that came just before it.
 */
package com.zentatro.xarch.core.utils;

import com.zentatro.utils.BeanUtils;
import com.zentatro.xarch.core.persistence.Column;
import com.zentatro.xarch.core.persistence.FieldType;
import com.zentatro.xarch.core.persistence.FieldTypes;
import com.zentatro.xarch.core.persistence.JoinColumn;
import com.zentatro.xarch.core.persistence.JoinTable;
import com.zentatro.xarch.core.persistence.JoinTables;
import com.zentatro.xarch.core.persistence.QueryPlan;
import com.zentatro.xarch.core.persistence.QueryPlans;
import com.zentatro.xarch.core.persistence.Table;
import com.zentatro.xarch.core.web.listener.XarchListener;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;

import org.apache.commons.lang3.StringUtils;
import org.apache.struts2.ServletActionContext;
import org.hibernate.ejb.HibernateQuery;
import org.hibernate.transform.BasicTransformerAdapter;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.util.ReflectionUtils;

/**
 * 动态查询构造器：根据查询Bean上的@Table、@JoinTable、@Column、@FieldType注解生成原生SQL，
 * 查询结果的每一行转换为查询Bean的实例。条件中的值均作为查询参数传入
 */
public class QueryBuilder {

	/**
	 * Request parameter that names the plan when a controller declares more than one.
	 */
	private static final String QUERY_PLAN_PARAM = "E_query_plan";

	private final Class<?> beanClass;

	/** 字段名 -> 表别名.列名 */
	private final Map<String, String> columns = new LinkedHashMap<String, String>();

	/** 字段名 -> 转换类型 */
	private final Map<String, Class<?>> types = new LinkedHashMap<String, Class<?>>();

	/**
	 * Iterates in the same order as columns, which is also the select-list order; transformTuple
	 * pairs tuple[i] with the i-th field.
	 */
	private final Map<String, Field> fields = new LinkedHashMap<String, Field>();

	private final String from;

	/**
	 * Equality conditions from setEntity; each createQuery starts from a copy and adds its own.
	 */
	private final List<String> entityConditions = new ArrayList<String>();

	/**
	 * Parameters for entityConditions, in the same order as their "?" marks.
	 */
	private final List<Object> entityValues = new ArrayList<Object>();

	/** 正在构造的查询的参数 */
	private List<Object> values = entityValues;

	/** 最后构造的查询的from和where部分 */
	private String body;

	private QueryBuilder(Class<?> beanClass) {
		this.beanClass = beanClass;
		Table table = beanClass.getAnnotation(Table.class);
		// With no alias the table name is used as the alias; @Table(name="t_order") gives " from
		// t_order t_order".
		String alias = StringUtils.defaultIfEmpty(table.alias(), table.name());
		StringBuilder sb = new StringBuilder(" from ").append(table.name()).append(' ').append(alias);
		List<JoinTable> joins = new ArrayList<JoinTable>();
		// Joins from @JoinTables come first, then a single @JoinTable. Each one is a left join, so
		// main rows with no match still appear.
		if (beanClass.getAnnotation(JoinTables.class) != null) {
			joins.addAll(Arrays.asList(beanClass.getAnnotation(JoinTables.class).value()));
		}
		if (beanClass.getAnnotation(JoinTable.class) != null) {
			joins.add(beanClass.getAnnotation(JoinTable.class));
		}
		for (JoinTable join : joins) {
			sb.append(" left join ").append(join.name()).append(' ').append(join.alias());
			String on = " on ";
			for (JoinColumn column : join.columns()) {
				// Each join column is compared with a main-table column, defaulting to pkColumn.
				// With join alias j, columns a (no reference) and b (reference code), main alias o
				// and pk id, this gives " on j.a = o.id and j.b = o.code".
				sb.append(on).append(join.alias()).append('.').append(column.name()).append(" = ").append(alias).append('.')
						.append(StringUtils.defaultIfEmpty(column.referencedColumnName(), table.pkColumn()));
				// Only the first join column is preceded by "on"; the rest by "and".
				on = " and ";
			}
		}
		from = sb.toString();
		Map<String, Class<?>> fieldTypes = new LinkedHashMap<String, Class<?>>();
		// @FieldType entries replace, by field name, the Java type used to convert that column's
		// value.
		if (beanClass.getAnnotation(FieldTypes.class) != null) {
			for (FieldType fieldType : beanClass.getAnnotation(FieldTypes.class).value()) {
				fieldTypes.put(fieldType.name(), fieldType.type());
			}
		}
		// Walks from the bean class up to Object. Subclass fields are met first, so a superclass
		// field with the same name is skipped by the containsKey check.
		for (Class<?> c = beanClass; c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Static and transient fields are not columns.
				if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || columns.containsKey(field.getName())) {
					continue;
				}
				Column column = field.getAnnotation(Column.class);
				String name = column == null ? "" : column.name();
				String tableAlias = column == null ? "" : column.table();
				// A field amount with @Column(name="amt", table="j") maps to "j.amt"; with no
				// @Column it maps to "<main alias>.amount".
				columns.put(field.getName(), StringUtils.defaultIfEmpty(tableAlias, alias) + "." + StringUtils.defaultIfEmpty(name, field.getName()));
				types.put(field.getName(), fieldTypes.containsKey(field.getName()) ? fieldTypes.get(field.getName()) : field.getType());
				// Made accessible once here, so transformTuple can set private fields.
				ReflectionUtils.makeAccessible(field);
				fields.put(field.getName(), field);
			}
		}
	}

	/**
	 * 取控制器的查询计划的返回类型：有多个计划时取请求参数E_query_plan指定的计划，否则取第一个；没有计划时返回null
	 */
	public static Class<?> getQueryPlan(Class<?> controllerClass) {
		List<QueryPlan> plans = new ArrayList<QueryPlan>();
		if (controllerClass.getAnnotation(QueryPlans.class) != null) {
			plans.addAll(Arrays.asList(controllerClass.getAnnotation(QueryPlans.class).value()));
		}
		if (controllerClass.getAnnotation(QueryPlan.class) != null) {
			plans.add(controllerClass.getAnnotation(QueryPlan.class));
		}
		if (plans.isEmpty()) {
			return null;
		}
		// With a single plan the request is not read. With several, an absent or unknown name
		// falls back to the first plan, and @QueryPlans entries come before a lone @QueryPlan.
		String name = plans.size() > 1 ? ServletActionContext.getRequest().getParameter(QUERY_PLAN_PARAM) : null;
		for (QueryPlan plan : plans) {
			if (plan.name().equals(name)) {
				return plan.returnType();
			}
		}
		return plans.get(0).returnType();
	}

	public static QueryBuilder getQueryBuilder(Class<?> beanClass) {
		// Each call builds a new builder and reads the annotations again.
		return new QueryBuilder(beanClass);
	}

	/**
	 * 实体中非空的对象类型属性，如果查询Bean也有该字段，作为相等条件加入查询；主键是请求路径中的id，不是查询条件
	 */
	public void setEntity(Object entity) {
		if (entity == null) {
			return;
		}
		// Points values at entityValues, so these equality parameters go where createQuery will
		// copy them from.
		values = entityValues;
		for (PropertyDescriptor pd : org.springframework.beans.BeanUtils.getPropertyDescriptors(entity.getClass())) {
			// Skips properties with no getter, primitive ones (they are never null and would
			// always filter), ones the query bean lacks, and id.
			if (pd.getReadMethod() == null || pd.getPropertyType().isPrimitive() || !columns.containsKey(pd.getName()) || "id".equals(pd.getName())) {
				continue;
			}
			Object value = ReflectionUtils.invokeMethod(pd.getReadMethod(), entity);
			// Null values and values whose toString is empty add nothing: status="" is ignored,
			// while status="A" adds "o.status = ?" bound to "A".
			if (value != null && !"".equals(value.toString())) {
				entityConditions.add(equal(pd.getName(), value));
			}
		}
	}

	public String equal(String fieldName, Object value) {
		return condition(fieldName, " = ", value);
	}

	public String notEqual(String fieldName, Object value) {
		return condition(fieldName, " <> ", value);
	}

	public String like(String fieldName, Object value) {
		// Bound as a string with no conversion and no wildcards added, so the pattern must hold
		// any %, as in "%ab%".
		values.add(String.valueOf(value));
		return column(fieldName) + " like ?";
	}

	public String greaterThan(String fieldName, Object value) {
		return condition(fieldName, " > ", value);
	}

	public String lessThan(String fieldName, Object value) {
		return condition(fieldName, " < ", value);
	}

	public String greaterThanOrEqualTo(String fieldName, Object value) {
		return condition(fieldName, " >= ", value);
	}

	public String lessThanOrEqualTo(String fieldName, Object value) {
		return condition(fieldName, " <= ", value);
	}

	public String isNull(String fieldName) {
		// Null tests bind no parameter.
		return column(fieldName) + " is null";
	}

	public String isNotNull(String fieldName) {
		return column(fieldName) + " is not null";
	}

	public Query createQuery(Specification<?> spec) {
		return createQuery(spec, (Sort) null);
	}

	public Query createQuery(Specification<?> spec, Pageable pageable) {
		// The page's offset and size become first-result and max-results; its Sort drives order
		// by.
		return createQuery(spec, pageable.getSort()).setFirstResult(pageable.getOffset()).setMaxResults(pageable.getPageSize());
	}

	/**
	 * 构造查询，每一行结果为查询Bean的实例
	 */
	public Query createQuery(Specification<?> spec, Sort sort) {
		// Each call starts a fresh parameter list seeded with setEntity's values, so a repeated
		// createQuery does not duplicate them. Specification values follow, matching the "?" order
		// in the SQL.
		values = new ArrayList<Object>(entityValues);
		List<String> conditions = new ArrayList<String>(entityConditions);
		if (spec instanceof SearchSpecification) {
			// toPredicate receives this builder; values it binds through the condition methods go
			// into the list just created.
			String condition = ((SearchSpecification<?>) spec).toPredicate(this);
			if (!condition.isEmpty()) {
				conditions.add(condition);
			}
		}
		// body is kept for getCountQuery, so a count must be requested after the createQuery it
		// belongs to.
		body = from + (conditions.isEmpty() ? "" : " where " + StringUtils.join(conditions, " and "));
		// The select list follows the insertion order of columns, which transformTuple relies on.
		StringBuilder sql = new StringBuilder("select ").append(StringUtils.join(columns.values(), ", ")).append(body);
		String separator = " order by ";
		for (Sort.Order order : sort == null ? new ArrayList<Sort.Order>() : sort) {
			// Sort properties go through column, so sorting on a name missing from the bean throws
			// IllegalArgumentException; the direction is written as ASC or DESC.
			sql.append(separator).append(column(order.getProperty())).append(' ').append(order.getDirection().name());
			separator = ", ";
		}
		// The cast to HibernateQuery requires Hibernate as the JPA provider; the transformer
		// replaces the default Object[] rows.
		Query query = createNativeQuery(sql.toString());
		((HibernateQuery) query).getHibernateQuery().setResultTransformer(new BasicTransformerAdapter() {
			private static final long serialVersionUID = 1L;

			@Override
			public Object transformTuple(Object[] tuple, String[] aliases) {
				// Makes one new bean per row with its no-arg constructor. A null cell leaves its
				// field at the default.
				Object bean = org.springframework.beans.BeanUtils.instantiate(beanClass);
				int i = 0;
				for (Field field : fields.values()) {
					if (tuple[i] != null) {
						// Converted to the field's Java type, or to its @FieldType override when
						// one exists.
						ReflectionUtils.setField(field, bean, BeanUtils.convertValue(types.get(field.getName()), tuple[i]));
					}
					i++;
				}
				return bean;
			}
		});
		return query;
	}

	/**
	 * 最后构造的查询的记录数查询
	 */
	public Query getCountQuery() {
		// Reuses body and the current values, so its parameters match the last createQuery; order
		// by is not part of body, so the count has none.
		return createNativeQuery("select count(*)" + body);
	}

	private Query createNativeQuery(String sql) {
		// The EntityManager comes from the xarchJdbcDao bean looked up through XarchListener;
		// values are bound from index 1 in the order they were added.
		Query query = ((XarchJdbcDao) XarchListener.getBean("xarchJdbcDao")).getEntityManager().createNativeQuery(sql);
		for (int i = 0; i < values.size(); i++) {
			query.setParameter(i + 1, values.get(i));
		}
		return query;
	}

	private String condition(String fieldName, String operator, Object value) {
		String column = column(fieldName);
		// column runs first, so an unknown field throws before a stray parameter is added. The
		// value is converted to the declared field type, not the @FieldType override.
		values.add(BeanUtils.convertValue(fields.get(fieldName).getType(), value));
		return column + operator + "?";
	}

	private String column(String fieldName) {
		String column = columns.get(fieldName);
		// Unknown field names fail here instead of producing invalid SQL.
		if (column == null) {
			throw new IllegalArgumentException("查询Bean中没有字段[" + fieldName + "]");
		}
		return column;
	}
}
