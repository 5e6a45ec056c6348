package example.entity;

import com.zentatro.xarch.core.entity.LongIDEntity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

/**
 * 图书：以数据库生成的Long为主键
 */
@Entity
public class Book extends LongIDEntity {

	private static final long serialVersionUID = 1L;

	private String title;
	private Integer price;
	private Date published;
	private Category category;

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

	@ManyToOne
	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}
}
