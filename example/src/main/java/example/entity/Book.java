/*
 * JPA entity for a book with a title, price, publication date and a many-to-one category. Through
 * LongIDCoflowEntity it carries BookData as its workflow business data. The data property is
 * @Transient, so Book has no column for it. The workflow requests send it as "data", holding an
 * amount.
 */
package example.entity;

import com.zentatro.xarch.plugins.coflow.entity.LongIDCoflowEntity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/**
 * 图书：以数据库生成的Long为主键，可以走审核流程(业务数据BookData)
 */
@Entity
public class Book extends LongIDCoflowEntity<BookData> {

	private static final long serialVersionUID = 1L;

	private String title;
	private Integer price;
	private Date published;
	private Category category;
	private BookData data;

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

	public Date getPublished() {
		return published;
	}

	public void setPublished(Date published) {
		this.published = published;
	}

	/**
	 * The mapping sits on the getter; the default join column name, category_id, is the one that
	 * BookView joins on.
	 */
	@ManyToOne
	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	@Transient
	public BookData getData() {
		return data;
	}

	public void setData(BookData data) {
		this.data = data;
	}
}
