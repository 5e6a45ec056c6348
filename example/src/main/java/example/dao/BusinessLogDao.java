/*
 * DAO for BusinessLogEntity rows, over the LongIDDao base.
 */
package example.dao;

import com.zentatro.xarch.core.entity.BusinessLogEntity;
import com.zentatro.xarch.core.persistence.jpa.LongIDDao;

public interface BusinessLogDao extends LongIDDao<BusinessLogEntity> {
}
