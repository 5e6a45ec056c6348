/*
 * DAO for Document records, whose content is stored as a Lob.
 */
package example.dao;

import com.zentatro.xarch.core.persistence.jpa.LongIDDao;

import example.entity.Document;

public interface DocumentDao extends LongIDDao<Document> {
}
