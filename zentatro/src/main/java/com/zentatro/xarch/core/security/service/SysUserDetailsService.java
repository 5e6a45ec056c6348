/*
 * Spring Security user lookup that finds a SysUser by exact login name with a JPQL query and
 * returns it as the UserDetails.
 */
package com.zentatro.xarch.core.security.service;

import com.zentatro.xarch.core.security.entity.SysUser;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

/**
 * 按登录名加载系统用户，供Spring Security登录使用
 */
@Service("sysUserDetailsService")
public class SysUserDetailsService implements UserDetailsService {

	@PersistenceContext
	private EntityManager em;

	public UserDetails loadUserByUsername(String loginName) throws UsernameNotFoundException {
		// getResultList avoids the NoResultException that getSingleResult throws; an empty list is
		// turned into the framework's UsernameNotFoundException, which carries the name.
		List<SysUser> users = em.createQuery("select u from SysUser u where u.loginName = :loginName", SysUser.class)
				.setParameter("loginName", loginName).getResultList();
		if (users.isEmpty()) {
			throw new UsernameNotFoundException("用户不存在[" + loginName + "]");
		}
		// loginName is a unique column, so at most one row is expected; the first is returned.
		return users.get(0);
	}
}
