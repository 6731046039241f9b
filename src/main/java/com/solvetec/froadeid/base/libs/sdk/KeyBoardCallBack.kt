package com.solvetec.froadeid.base.libs.sdk

interface KeyBoardCallBack {
    /**
     * Implementations receive one integer code together with password and hash strings.
     */
    fun callback(code :Int,password:String,hash :String)
}
