/*
 * DAO for Category, whose String key is assigned, not generated.
 */
package example.dao;

import com.zentatro.xarch.core.persistence.jpa.AssignedIDDao;

import example.entity.Category;

public interface CategoryDao extends AssignedIDDao<Category, String> {
}
