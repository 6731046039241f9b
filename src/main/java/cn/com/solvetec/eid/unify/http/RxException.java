/*
 * Checked exception with only a message, without ApiException's server code.
 */
package cn.com.solvetec.eid.unify.http;

public class RxException extends Exception  {

    public RxException(String message){
        super(message);
    }
}
