package org.lanlavel.lib;

/**
 * One saved account of the login dialog's list (CGameDialog.UserPwdList, shown by PopupAdapter).
 */
public class CUserPwd {
	public String user;
	public String pwd;
}
