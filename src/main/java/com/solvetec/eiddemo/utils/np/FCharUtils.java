package com.solvetec.eiddemo.utils.np;

/**
 * The eID SDK's hex helpers, under the package the demo-derived classes import.
 */
public class FCharUtils extends com.solvetec.eid.utils.np.FCharUtils {
}
