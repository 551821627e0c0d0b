/*
 * Plain mutable holder with public fields for a command type string, a Device and a GPS flag, and
 * toString prints all three.
 */
package com.pelralia.sumeidamower.net.tcp.common;

import com.pelralia.sumeidamower.domain.Device;

public class ParserInfo {

	public String cmdType;         
	public Device device;          
	public boolean isGPS;          

	@Override
	public String toString() {
		return "ParserInfo{" +
				"cmdType='" + cmdType + '\'' +
				", device=" + device +
				", isGPS=" + isGPS +
				'}';
	}
}
