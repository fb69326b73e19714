package org.lanlavel.lib;

/**
 * One key of CGameConfig's extra settings; a key can hold a string and a float value.
 */
public class CKeyValue {
	public String m_key;
	public String m_StringValue;
	public float m_floatValue;
}
