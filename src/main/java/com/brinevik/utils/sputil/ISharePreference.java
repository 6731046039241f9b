package com.brinevik.utils.sputil;

/**
 * indicate how to use SharedPreference tweak data
 */
public interface ISharePreference {

	/**
	 * @return boolean : if success used return true,otherwise false
	 */

	boolean setInfoToShared(String key, boolean value);

	/**
	 * The type of def selects the overload, so it must match the type the key was written with.
	 */
	boolean getInfoFromShared(String key, boolean def);


	/**
	 * @return boolean : if success used return true,otherwise false
	 */

	boolean setInfoToShared(String key, int value);

	int getInfoFromShared(String key, int def);

	/**
	 * @return boolean : if success used return true,otherwise false
	 */

	boolean setInfoToShared(String key, String value);

	/**
	 * Has no caller-supplied default. Use the two-argument form to choose one.
	 */
	String getInfoFromShared(String key);

	String getInfoFromShared(String key, String defaultValue);

	/**
	 * should be invoked as clear all the data
	 */

	boolean removeAllData();

	boolean removeData(String key);

}
