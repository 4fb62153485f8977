/*
 * Adds a two-level message type, a category and a protocol within that category, to the packet
 * header fields inherited from PackageBean.
 */
package com.school.communication.Bean;

/**
 * 消息的root协议
 * 
 */
public class MessageRootBean extends PackageBean {
	private short _message_type_category;
	/**
	 * The enum ids elsewhere in the document are ints, so storing one in these fields needs a cast
	 * to short. Nothing checks that a pair matches a defined value.
	 */
	private short _message_type_protocol;

	public short get_message_type_category() {
		return _message_type_category;
	}

	public void set_message_type_category(short _message_type_category) {
		this._message_type_category = _message_type_category;
	}

	public short get_message_type_protocol() {
		return _message_type_protocol;
	}

	public void set_message_type_protocol(short _message_type_protocol) {
		this._message_type_protocol = _message_type_protocol;
	}

	
}
