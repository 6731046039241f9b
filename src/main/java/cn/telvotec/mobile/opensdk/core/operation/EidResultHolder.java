/*
 * Mutable out-parameter that carries a string result back from EidOperator calls.
 */
package cn.telvotec.mobile.opensdk.core.operation;

public class EidResultHolder {

    public String payload = "";
}
