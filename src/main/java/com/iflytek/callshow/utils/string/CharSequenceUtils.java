package com.iflytek.callshow.utils.string;

public class CharSequenceUtils {
    /**
	 * 截取;
	 * 
	 * @param cs
	 * @param start
	 * @return 截取字串;
	 */
	public static CharSequence subSequence(CharSequence cs, int start)
	{
		// A null sequence gives null. start must lie between 0 and length, or subSequence throws.
		return cs == null ? null : cs.subSequence(start, cs.length());
	}

	/**
	 * 在文本中查找特征字符
	 * 
	 * @param cs
	 * @param searchChar
	 * @param start
	 * @return 查找特征字符；
	 */
	static int indexOf(CharSequence cs, int searchChar, int start)
	{
		// Strings use their own indexOf. cs must not be null, since both branches dereference it.
		if (cs instanceof String)
			return ((String) cs).indexOf(searchChar, start);
		else
		{
			int sz = cs.length();
			// A negative start counts as 0, as in String.indexOf. A start at or past the length
			// skips the loop and gives -1.
			if (start < 0)
				start = 0;
			for (int i = start; i < sz; i++)
			{
				if (cs.charAt(i) == searchChar)
					return i;
			}
			return -1;
		}
	}

	/**
	 * 
	 * @param cs
	 * @param searchChar
	 * @param start
	 * @return 在文本中查找chars；
	 */
	static int indexOf(CharSequence cs, CharSequence searchChar, int start)
	{
		return cs.toString().indexOf(searchChar.toString(), start);
	}

	/**
	 * 
	 * @param cs
	 * @param searchChar
	 * @param start
	 * @return 逆向查找；
	 */
	static int lastIndexOf(CharSequence cs, int searchChar, int start)
	{
		if (cs instanceof String)
			return ((String) cs).lastIndexOf(searchChar, start);
		else
		{
			int sz = cs.length();
			// A negative start finds nothing. A start past the end is moved to the last index. For
			// example, length 5 and start 9 begin the search at 4.
			if (start < 0)
				return -1;
			if (start >= sz)
			{
				start = sz - 1;
			}
			for (int i = start; i >= 0; --i)
			{
				if (cs.charAt(i) == searchChar)
					return i;
			}
			return -1;
		}
	}
	/**
	 * 
	 * @param cs
	 * @param searchChar
	 * @param start
	 * @return 逆向查找；
	 */
	static int lastIndexOf(CharSequence cs, CharSequence searchChar, int start)
	{
		return cs.toString().lastIndexOf(searchChar.toString(), start);
	}
	/**
	 * 将字符转换为CharArray;
	 * @param cs
	 * @return 字符转换为CharArray;
	 */
	static char[] toCharArray(CharSequence cs)
	{
		if (cs instanceof String)
		{
			return ((String) cs).toCharArray();
		}
		else
		{
			// Copies one char at a time. An empty sequence gives an empty array.
			int sz = cs.length();
			char[] array = new char[cs.length()];
			for (int i = 0; i < sz; i++)
			{
				array[i] = cs.charAt(i);
			}
			return array;
		}
	}

	/**
	 * 
	 * @param cs
	 * @param ignoreCase
	 * @param thisStart
	 * @param substring
	 * @param start
	 * @param length
	 * @return 局部字符串处理;
	 */
	static boolean regionMatches(CharSequence cs, boolean ignoreCase, int thisStart, CharSequence substring, int start, int length)
	{
		if (cs instanceof String && substring instanceof String)
		{
			return ((String) cs).regionMatches(ignoreCase, thisStart, (String) substring, start, length);
		}
		else
		{
			// Anything that is not a String on both sides is first turned into a String, then
			// compared with the same arguments.
			return cs.toString().regionMatches(ignoreCase, thisStart, substring.toString(), start, length);
		}
	}
}
