/*
 * Command codes as int constants; each fits in one byte, matching the 0xff mask createUUID applies
 * to opcode.
 */
package com.org.smartdoor.ble;

public class Opcode {

	//同步控制指令
	public static final int Opcode_UP = 0x01;
	public static final int Opcode_DOWN = 0x02;
	public static final int Opcode_STOP = 0x03;

	public static final int Opcode_LOCK = 0x04;

	public static final int Opcode_Code = 0x06;

	//重置
	public final static int Opcode_Reset = 0x0A;
	
}
