/*
 * Adds the login reply payload to the inherited message header fields: a child-server IP string, a
 * port, and a long user index.
 */
package com.school.communication.Bean;

/**
 * 登录回应的结构体
 * 
 */
public class LoginResBean extends MessageRootBean {

	private String _child_server_ip;
	/**
	 * A Java short holds only -32768 to 32767, so a port above 32767 shows up negative unless it
	 * is read unsigned, as in (_port & 0xFFFF).
	 */
	private short _port;
	private long _user_idx;

	public String get_child_server_ip() {
		return _child_server_ip;
	}

	public void set_child_server_ip(String _child_server_ip) {
		this._child_server_ip = _child_server_ip;
	}

	public short get_port() {
		return _port;
	}

	public void set_port(short _port) {
		this._port = _port;
	}

	public long get_user_idx() {
		return _user_idx;
	}

	public void set_user_idx(long _user_idx) {
		this._user_idx = _user_idx;
	}

}
