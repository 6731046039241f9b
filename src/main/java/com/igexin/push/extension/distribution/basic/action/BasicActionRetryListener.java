/*
 * Callback for one action run by BasicActionExecutor. On failure, while the action's try count is
 * below three, it hands the same action and arguments back to the owner's execute. A success or an
 * exhausted failure updates the task's count in CoreState, and feedback "1" is sent only when that
 * call returns zero.
 */
package com.igexin.push.extension.distribution.basic.action;

import com.igexin.push.core.CoreState;
import com.igexin.push.core.action.PushActionManager;
import com.igexin.push.core.bean.BaseAction;
import com.igexin.push.extension.distribution.basic.bean.ExtensionAction;
import com.igexin.push.extension.distribution.basic.callback.ActionResultListener;

class BasicActionRetryListener implements ActionResultListener {
   final BasicActionExecutor owner;
   final BaseAction action;
   final String type;
   final String taskId;
   final String messageId;
   final int retryCount;

   BasicActionRetryListener(BasicActionExecutor owner, BaseAction action, String type, String taskId, String messageId, int retryCount) {
      this.owner = owner;
      this.action = action;
      this.type = type;
      this.taskId = taskId;
      this.messageId = messageId;
      this.retryCount = retryCount;
   }

   // Retries the action while fewer than three attempts were made, then reports feedback.
   @Override
   public void onFailure(Exception e) {
      // Try counts 0 to 2 re-execute, while 3 or more update the task count instead. The cast
      // fails for any action that is not an ExtensionAction.
      if (((ExtensionAction)this.action).getTryTimes() < 3) {
         this.owner.execute(this.type, this.taskId, this.messageId, this.action, this.retryCount);
      } else if (CoreState.updateTaskCount(this.taskId, true) == 0) {
         PushActionManager.getInstance().sendFeedback(this.taskId, this.messageId, "1");
      }

   }

   @Override
   public void onSuccess(BaseAction result) {
      // Success and exhausted failure share this reporting, so the feedback code is the same
      // whatever the outcome.
      if (CoreState.updateTaskCount(this.taskId, true) == 0) {
         PushActionManager.getInstance().sendFeedback(this.taskId, this.messageId, "1");
      }

   }
}
