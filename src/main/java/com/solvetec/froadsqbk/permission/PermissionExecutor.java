package com.solvetec.froadsqbk.permission;

/**
 * Lets a rationale dialog resume (execute) or abandon (cancel) the pending request.
 */
public interface PermissionExecutor {
    void execute();

    void cancel();
}
