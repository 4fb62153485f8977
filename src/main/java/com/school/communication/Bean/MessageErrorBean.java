/*
 * Adds one int error code to the inherited message header. No mapping to an enum happens here.
 */
package com.school.communication.Bean;

/**
 * 错误回应协议结构
 * 
 */
public class MessageErrorBean extends MessageRootBean {

	private int _error_code;

	public int get_error_code() {
		return _error_code;
	}

	public void set_error_code(int _error_code) {
		this._error_code = _error_code;
	}

}
