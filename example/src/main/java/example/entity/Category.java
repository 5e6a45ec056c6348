/*
 * Entity for a book category. The inherited id is mapped through the @Id getter, so JPA reads this
 * entity by property access.
 */
package example.entity;

import com.zentatro.xarch.core.entity.AssignedIDEntity;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 图书分类：主键(分类代码)由用户给出
 */
@Entity
public class Category extends AssignedIDEntity<String> {

	private static final long serialVersionUID = 1L;

	private String name;

	@Id
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
