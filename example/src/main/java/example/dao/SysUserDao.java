/*
 * DAO for SysUser, with String keys, over the StringIDDao base.
 */
package example.dao;

import com.zentatro.xarch.core.persistence.jpa.StringIDDao;
import com.zentatro.xarch.core.security.entity.SysUser;

public interface SysUserDao extends StringIDDao<SysUser> {
}
