/*
 * Adds no members to ResponseResult; it is the type BipTransResultParser builds and
 * GetEIDStateBean extends.
 */
package com.solvetec.eid.http.bean;

public class AuthResponseResult extends ResponseResult {
}
