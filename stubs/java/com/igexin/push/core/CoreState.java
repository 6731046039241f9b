// Stand-in for the Getui SDK's core state: the count of actions still pending per push task.
package com.igexin.push.core;

import java.util.HashMap;
import java.util.Map;

public class CoreState {

    private static final Map<String, Integer> taskCounts = new HashMap<>();

    public static synchronized void addTask(String taskId, int actions) {
        taskCounts.put(taskId, actions);
    }

    /** Counts one action of the task done (or adds one when done is false); returns what is left. */
    public static synchronized int updateTaskCount(String taskId, boolean done) {
        Integer n = taskCounts.get(taskId);
        int left = Math.max(0, (n == null ? 0 : n) + (done ? -1 : 1));
        if (left == 0) {
            taskCounts.remove(taskId);
        } else {
            taskCounts.put(taskId, left);
        }
        return left;
    }
}
