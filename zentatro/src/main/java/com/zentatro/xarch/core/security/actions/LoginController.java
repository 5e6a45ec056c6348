/*
 * Controller on StringIDController for SysUser, marked Logger(globaldisable=true); its prepare
 * method is empty.
 */
package com.zentatro.xarch.core.security.actions;

import com.zentatro.xarch.core.logger.Logger;
import com.zentatro.xarch.core.security.entity.SysUser;
import com.zentatro.xarch.core.web.struts2.StringIDController;

@Logger(globaldisable=true)
public class LoginController extends StringIDController<SysUser> {

    private static final long serialVersionUID = -231856744415541025L;

	public void prepare() throws Exception {
    }

}
