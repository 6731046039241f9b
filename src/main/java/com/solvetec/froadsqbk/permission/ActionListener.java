package com.solvetec.froadsqbk.permission;

import java.util.List;

/**
 * Called with the permissions a request ended with (granted or denied).
 */
public interface ActionListener {
    void onAction(List<String> permissions);
}
