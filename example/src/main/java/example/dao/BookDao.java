/*
 * DAO for Book, which has a database-generated Long key.
 */
package example.dao;

import com.zentatro.xarch.core.persistence.jpa.LongIDDao;

import example.entity.Book;

public interface BookDao extends LongIDDao<Book> {
}
