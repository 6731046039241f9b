/*
 * Supplies the parameters of a request as string key-value pairs.
 */
package com.solvetec.eid.http.interf;

import java.util.Map;

public interface RequestParams {

    Map<String, String> getStringParams();
}
