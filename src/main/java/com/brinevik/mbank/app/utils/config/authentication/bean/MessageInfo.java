package com.brinevik.mbank.app.utils.config.authentication.bean;

import java.io.Serializable;

/** One line of a transaction's details shown in the security dialog (and signed): a label and its value. */
public class MessageInfo implements Serializable {

    public String key;
    public String value;
}
