/*
 * Lower-case region identifiers kept as shared string constants.
 */
package com.solvetec.froadsqbk.base.libs.configurations;

public class RegionNames { 
	
	/**
	 * Every value is lower-case, so an exact equals against mixed-case input will not match.
	 */
	public static final String REGION_FENGCHENG = "fengcheng";
	public static final String REGION_JINGU = "jingu";
	public static final String REGION_FROADLOAN = "froadloan";
	public static final String REGION_HUBEI = "hubei";
	public static final String REGION_TAIZHOU = "taizhou";
	public static final String REGION_LIAONING = "liaoning";
	public static final String REGION_HEBEI = "hebei";
	
}
