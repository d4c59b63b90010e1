package com.iflytek.utility;

/**
 * 数据格式转换类
 * 
 *
 */
public class DataConvert {
	
	public static final int MAX_BYTE_VALUE=127;
	public static final int MIN_BYTE_VALUE=-128;
	public static final int MAX_SHORT_VALUE=32767;
	public static final int MIN_SHORT_VALUE=-32768;

	/**
	 * 数据格式转换，byte转换为short
	 * @param in byte类型的数组
	 * @param len 需要转换成short的长度，这个长度注意以下，这个数值不是short类型数组的长度，
	 * 而是byte数组需要转换的实际长度，例如需要转换128个字节，那么这个值最低也要是256，因为是
	 * 2个字节对应一个short 
	 * @return short数组，长度为len/2
	 */
	public static short[] byte2short(byte[] in, int len) {
		// Little-endian: in[2i] is the low byte and in[2i+1] the high byte, so {0x34, 0x12} gives
		// 0x1234 = 4660. An odd len ignores the last byte, and in must hold at least len bytes.
		int retLen = len / 2;
		short[] out = new short[retLen];

		for (int i = 0; i < retLen; i++) {
			byte v1 = in[i * 2];
			byte v2 = in[i * 2 + 1];
			short v = (short) (((v2 << 8) & 0XFF00) + (0XFF & v1));
			out[i] = v;
		}
		return out;
	}

	/**
	 * 数据格式转换，byte转换为short
	 * @param in byte类型的数组
	 * @param len 需要转换成short的长度，这个长度注意以下，这个数值不是short类型数组的长度，而是byte数组需要转换的
	 * 实际长度，例如需要转换128个字节，那么这个值最低也要是256，因为是2个字节对应一个short 
	 * @param out 传入的short类型数组
	 * @return short数组，long = len/2；传进来多大，传出去多大；全凭len大小而定
	 */
	public static short[] byte2short(byte[] in, int len, short[] out) {
		// out is not allocated here and must hold at least len/2 shorts.
		int retLen = len / 2;
		for (int i = 0; i < retLen; i++) {
			byte v1 = in[i * 2];
			byte v2 = in[i * 2 + 1];
			short v = (short) (((v2 << 8) & 0XFF00) + (0XFF & v1));
			out[i] = v;
		}
		return out;
	}

	/**
	 * 带有放大效果的格式转换，结果限制在short范围内
	 * @param in byte类型的数组
	 * @param len 需要转换成short的长度，这个长度注意以下，这个数值不是short类型数组的长度，而是byte数组需要转换的
	 * 实际长度，例如需要转换128个字节，那么这个值最低也要是256，因为是2个字节对应一个short 
	 * @param out 传入的short类型数组
	 * @param alpha 放大程度
	 * @return short数组，long = len/2；传进来多大，传出去多大；全凭len大小而定
	 */
	public static short[] byte2short(byte[] in, int len, short[] out,float alpha) {
		int retLen = len / 2;
		for (int i = 0; i < retLen; i++) {
			byte v1 = in[i * 2];
			byte v2 = in[i * 2 + 1];
			short v = (short) (((v2 << 8) & 0XFF00) + (0XFF & v1));
			// Widened to int so the scaled value can exceed short range before clamping. With
			// alpha 2.0, 20000 becomes 40000, which clamps to 32767. The float-to-int cast
			// truncates toward zero.
			int vv = v;
			vv = (int) (vv*alpha);
			if (vv > MAX_SHORT_VALUE)
				vv = MAX_SHORT_VALUE;
			if (vv < MIN_SHORT_VALUE)
				vv = MIN_SHORT_VALUE;
			out[i] = (short) vv;
		}
		
		IFlytekLog.e("devtag", "byte2short convert ok");
		return out;
	}
	
	/**
	 * 数据格式转换short转换成byte
	 * @param in short类型的数组
	 * @param len 需要转换数组的长度
	 * @param out byte类型数组
	 * @return byte数组,数组大小为传进来多大,传出去多大
	 */
	public static byte[] short2byte(short[] in,int len, byte[] out)
	{
		// Inverse of byte2short with len counted in shorts, so out needs 2*len bytes. For example,
		// -2 (0xFFFE) is written as 0xFE, 0xFF.
		for(int i=0;i<len;i++)
		{
			short v = in[i];
			out[i*2] = (byte)(v&0XFF);
			out[i*2+1] = (byte) ((v>>8)&0xFF);
		}
		
		return out;
	}

}
