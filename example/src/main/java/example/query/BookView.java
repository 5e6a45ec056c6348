/*
 * Query bean for the bookView plan of BookController. It reads table Book as b, joined to Category
 * as c on c.id = b.category_id, so each row carries the book's fields plus its category name.
 */
package example.query;

import com.zentatro.xarch.core.entity.LongIDEntity;
import com.zentatro.xarch.core.persistence.Column;
import com.zentatro.xarch.core.persistence.JoinColumn;
import com.zentatro.xarch.core.persistence.JoinTable;
import com.zentatro.xarch.core.persistence.Table;

/**
 * 动态查询Bean：图书及其分类名称
 */
@Table(name = "Book", alias = "b")
@JoinTable(name = "Category", alias = "c", columns = @JoinColumn(name = "id", referencedColumnName = "category_id"))
public class BookView extends LongIDEntity {

	private static final long serialVersionUID = 1L;

	private String title;

	private Integer price;

	/**
	 * Read from the name column of the joined Category table, alias c.
	 */
	@Column(name = "name", table = "c")
	private String categoryName;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
