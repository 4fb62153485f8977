/*
 * Holds the header fields inherited by MessageRootBean and the beans below it: packet type, device
 * type, header size, and whole packet size. All four have plain accessors with no validation.
 */
package com.school.communication.Bean;

/**
 * packed数据包
 * 
 */
public class PackageBean {
	/**
	 * A Java char is an unsigned 16-bit value, so an int code such as ePacketType.ePT_login's 100
	 * must be cast, as in (char) 100.
	 */
	private char _packet_type; // 数据包的类型
	private char _device_type; // 设备的类型
	private short _the_packet_header_size; // 包头的大小
	/**
	 * No check here ties the two sizes together, for example requiring the whole size to be at
	 * least the header size.
	 */
	private int _the_whole_packet_size; // 整个包的大小

	public char get_packet_type() {
		return _packet_type;
	}

	public void set_packet_type(char _packet_type) {
		this._packet_type = _packet_type;
	}

	public char get_device_type() {
		return _device_type;
	}

	public void set_device_type(char _device_type) {
		this._device_type = _device_type;
	}

	public short get_the_packet_header_size() {
		return _the_packet_header_size;
	}

	public void set_the_packet_header_size(short _the_packet_header_size) {
		this._the_packet_header_size = _the_packet_header_size;
	}

	public int get_the_whole_packet_size() {
		return _the_whole_packet_size;
	}

	public void set_the_whole_packet_size(int _the_whole_packet_size) {
		this._the_whole_packet_size = _the_whole_packet_size;
	}

}
