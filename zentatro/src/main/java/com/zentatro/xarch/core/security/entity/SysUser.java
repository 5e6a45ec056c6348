/*
 * JPA entity for a login account that also serves as the Spring Security principal. It stores a
 * unique login name, a password string and an enabled flag, and answers the UserDetails questions.
 * Every user gets the single authority ROLE_USER and the expiry and lock checks always pass, so
 * only enabled can block a login. The UserDetails-only getters are @Transient, so no columns are
 * mapped for them, and @JsonIgnore keeps them out of JSON.
 */
package com.zentatro.xarch.core.security.entity;

import com.zentatro.xarch.core.entity.StringIDEntity;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Transient;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * 系统用户，即Spring Security的登录主体，密码以EncodeUtils.MD5保存
 */
@Entity
public class SysUser extends StringIDEntity implements UserDetails {

	private static final long serialVersionUID = 1475622304117282930L;

	private String loginName;
	private String password;
	/**
	 * New users start enabled unless setEnabled(false) is called.
	 */
	private boolean enabled = true;

	@Column(unique = true)
	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	/**
	 * WRITE_ONLY lets JSON input set the password but leaves it out of serialized output.
	 */
	@JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Transient
	@JsonIgnore
	public String getUsername() {
		// Spring Security's username is the login name, the same value SysUserDetailsService
		// queries on.
		return loginName;
	}

	@Transient
	@JsonIgnore
	public Collection<? extends GrantedAuthority> getAuthorities() {
		return AuthorityUtils.createAuthorityList("ROLE_USER");
	}

	@Transient
	@JsonIgnore
	public boolean isAccountNonExpired() {
		return true;
	}

	@Transient
	@JsonIgnore
	public boolean isAccountNonLocked() {
		return true;
	}

	@Transient
	@JsonIgnore
	public boolean isCredentialsNonExpired() {
		return true;
	}
}
