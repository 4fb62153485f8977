/*
 * Groups the login-protocol enums. Only ePacketType carries explicit ids. The other enums have no
 * id field, so any number for them can only come from ordinal(), and reordering their constants
 * changes those numbers.
 */
package com.school.communication.Bean;

public class NewEnmuUtils {


	public enum eLoginCategory
	{
		eLC_none,
		eLC_register,
		eLC_login,
	};

	public enum ePacketType {
		ePT_none(0),
		ePT_middle(1),
		ePT_child(2),
		/**
		 * ePT_login's id is 100, while its ordinal is 3, so get_id() and ordinal() disagree from
		 * this constant onward.
		 */
		ePT_login(100),
		ePT_max(101);

		int _id;

		ePacketType(int id) {
			_id = id;
		}

		public int get_id() {
			return _id;
		}
	}


	public enum ePLotocolLogin
	{
		ePL_none,
		ePL_login_req,
		ePL_login_res,
		ePL_login_ree,
	};
	/**
	 * 登陆错误协议
	 *
	 */

	public enum ePLe
	{
		ePLE_none,
		ePLE_not_found_user,
		ePLE_pwd_error,
		ePLE_account_disenable,
		ePLE_unkonwn_error,
	};

	/*
	 * 设备的类型
	 */
	public enum eDeviceType
	{
		eDT_unknown,
		eDT_pc,
		eDT_android,
		eDT_ios,
		eDT_max,
	};

}
