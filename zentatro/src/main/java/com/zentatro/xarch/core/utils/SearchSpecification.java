/*
 * Turns a collection of SearchFilter entries into query conditions in two forms:
 * toPredicate(QueryBuilder) asks the builder for one text fragment per filter and joins them with
 * " and ", while the Specification method builds a JPA Criteria predicate that ANDs one predicate
 * per filter. Both map the operators the same way, but only the Criteria path resolves dotted
 * field names and converts values through modelClass.
 */
package com.zentatro.xarch.core.utils;

import com.zentatro.utils.BeanUtils;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.jpa.domain.Specification;

public class SearchSpecification<T> implements Specification<T> {

    /**
     * Held as passed in and may be null or empty, which both toPredicate methods treat as no
     * condition.
     */
    final Collection<SearchFilter> filters;
    /**
     * Read only by the Criteria path, to convert each filter's raw value to the type of the named
     * field before comparing.
     */
    final Class<T> modelClass;

    public SearchSpecification(Collection<SearchFilter> filters,Class<T> modelClass) {
        this.filters = filters;
        this.modelClass = modelClass;
    }


    /**
     * With no filters the list stays empty and the join yields an empty string; values reach the
     * builder unconverted and fieldName is passed whole, without splitting on dots.
     */
    public String toPredicate(QueryBuilder builder){
        List<String> paramsList = new ArrayList<>();
        if (filters != null && !filters.isEmpty()) {
            for (SearchFilter filter : filters) {
                switch (filter.operator) {
                    case EQ:
                        paramsList.add(builder.equal(filter.fieldName,filter.value));
                        break;
                    case LIKE:
                        // LIKE is a contains match: value ab becomes %ab%.
                        paramsList.add(builder.like(filter.fieldName, new StringBuilder("%").append(filter.value).append("%").toString()));
                        break;
                    case GT:
                        paramsList.add(builder.greaterThan(filter.fieldName,filter.value));
                        break;
                    case LT:
                        paramsList.add(builder.lessThan(filter.fieldName,filter.value));
                        break;
                    case GTE:
                        paramsList.add(builder.greaterThanOrEqualTo(filter.fieldName,filter.value));
                        break;
                    case LTE:
                        paramsList.add(builder.lessThanOrEqualTo(filter.fieldName,filter.value));
                        break;
                    case NULL:
                        paramsList.add(builder.isNull(filter.fieldName));
                        break;
                    case BLANK:
                        paramsList.add(builder.equal(filter.fieldName,""));
                        break;
                    case NNULL:
                        paramsList.add(builder.isNotNull(filter.fieldName));
                        break;
                    case NBLANK:
                        paramsList.add(builder.notEqual(filter.fieldName,""));
                        break;
                }
            }
        }
        return StringUtils.join(paramsList," and ");
    }

    @Override
    public Predicate toPredicate(Root<T> root, CriteriaQuery<?> query, CriteriaBuilder builder) {
        // conjunction is an always-true predicate, so no filters means no restriction rather than
        // no rows.
        if (filters == null || filters.isEmpty()){
            return builder.conjunction();
        }
        List<Predicate> predicates = Lists.newArrayList();
        for (SearchFilter filter : filters) {
            // nested path translate, 如Task的名为"user.name"的filedName, 转换为Task.user.name属性
            String[] names = StringUtils.split(filter.fieldName, ".");
            Path expression = root.get(names[0]);
            for (int i = 1; i < names.length; i++) {
                expression = expression.get(names[i]);
            }
            switch (filter.operator) {
                case EQ:
                    // The value goes through BeanUtils.convertValue with modelClass and the full
                    // dotted fieldName before comparing; LIKE below uses the raw value instead.
                    predicates.add(builder.equal(expression, BeanUtils.convertValue(modelClass,filter.fieldName,filter.value)));
                    break;
                case LIKE:
                    predicates.add(builder.like(expression, new StringBuilder("%").append(filter.value).append("%").toString()));
                    break;
                case GT:
                    // Range comparisons need a Comparable, so the converted value must implement
                    // it or this cast throws ClassCastException.
                    predicates.add(builder.greaterThan(expression, (Comparable) BeanUtils.convertValue(modelClass,filter.fieldName,filter.value)));
                    break;
                case LT:
                    predicates.add(builder.lessThan(expression, (Comparable) BeanUtils.convertValue(modelClass,filter.fieldName,filter.value)));
                    break;
                case GTE:
                    predicates.add(builder.greaterThanOrEqualTo(expression, (Comparable) BeanUtils.convertValue(modelClass,filter.fieldName,filter.value)));
                    break;
                case LTE:
                    predicates.add(builder.lessThanOrEqualTo(expression, (Comparable) BeanUtils.convertValue(modelClass,filter.fieldName,filter.value)));
                    break;
                case NULL:
                    predicates.add(builder.isNull(expression));
                    break;
                // In SQL a null column is neither equal nor unequal to the empty string, so BLANK
                // and NBLANK never match nulls; NULL and NNULL cover those.
                case BLANK:
                    predicates.add(builder.equal(expression,""));
                    break;
                case NNULL:
                    predicates.add(builder.isNotNull(expression));
                    break;
                case NBLANK:
                    predicates.add(builder.notEqual(expression,""));
                    break;
            }
        }

        // Falls back to the same always-true conjunction when no filter produced a predicate.
        if (predicates.size() > 0) {
            // Every predicate is ANDed together; filters cannot be combined with OR here.
            return builder.and(predicates.toArray(new Predicate[predicates.size()]));
        }
        return builder.conjunction();		
	}
	
	public Collection<SearchFilter> getFilters() {
		return filters;
	}
	
	public Class<T> getModelClass() {
		return modelClass;
	}
}
