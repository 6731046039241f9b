package com.solvetec.froadsqbk.permission;

import android.content.Context;

import java.util.List;

/**
 * Shown before asking again for permissions the user refused once.
 */
public interface RationaleListener {
    void showRationale(Context context, List<String> permissions, PermissionExecutor executor);
}
