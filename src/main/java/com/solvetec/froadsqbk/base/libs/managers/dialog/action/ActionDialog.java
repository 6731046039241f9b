/*
 * Two-button dialog set up through a fluent Builder2 and shown as a PermissionRequestDialog.
 * Setters store title, message, button texts, icon and click listeners, and resolve resource ids
 * through the builder's Context at the moment they are called. build turns any unset text into an
 * empty string and passes everything to the private constructor. Each call to show creates and
 * shows a new PermissionRequestDialog from the stored values.
 */
package com.solvetec.froadsqbk.base.libs.managers.dialog.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;

import com.solvetec.froadsqbk.base.libs.widgets.PermissionRequestDialog;

/****************************************
 * 功能说明: 双按钮对话框及其构建器.
 *****************************************/
public class ActionDialog {
	
	/************ 内部类 ***********/
	public static class Builder2 {
		
		/**
		 * Used to resolve string and drawable resource ids, so it must be non-null before any int
		 * overload is called; it is also passed on to the dialog.
		 */
		private final Context context;
		private String title;
		private String message;
		private String firstButtonText;
		private String secondButtonText;
		private Drawable icon;
		private View.OnClickListener firstListener;
		private View.OnClickListener secondListener;
		
		/**
		 * Private, so a builder is obtained only through create.
		 */
		private Builder2(Context context) {
			this.context = context;
		}
		
		public static Builder2 create(Context context) {
			return new Builder2(context);
		}
		
		
		/**
		 * Resource overloads resolve the text at once. For each field, whichever setter runs last
		 * wins, whether it took an id or a String.
		 */
		public Builder2 setFirstButtonText(final @StringRes int firstButtonText) {
			this.firstButtonText = context.getString(firstButtonText);
			return this;
		}
		
		public Builder2 setIcon(final Drawable icon) {
			this.icon = icon;
			return this;
		}
		
		public Builder2 setFirstListener(final View.OnClickListener firstListener) {
			this.firstListener = firstListener;
			return this;
		}
		
		public Builder2 setFirstButtonText(final String firstButtonText) {
			this.firstButtonText = firstButtonText;
			return this;
		}
		
		/**
		 * Null texts are replaced with "" in the builder's own fields, so a later build reuses
		 * those empty strings. The icon and listeners may stay null.
		 */
		public ActionDialog build() {
			if (title == null) {
				title = "";
			}
			
			if (message == null) {
				message = "";
			}
			
			if (firstButtonText == null) {
				firstButtonText = "";
			}
			
			if (secondButtonText == null) {
				secondButtonText = "";
			}
			
			return new ActionDialog(context, title, message, firstButtonText, secondButtonText, icon, firstListener, secondListener);
		}

		public Builder2 setSecondButtonText(final @StringRes int secondButtonText) {
			this.secondButtonText = context.getString(secondButtonText);
			return this;
		}

		public Builder2 setSecondListener(final View.OnClickListener secondListener) {
			this.secondListener = secondListener;
			return this;
		}
		
		public Builder2 setSecondButtonText(final String secondButtonText) {
			this.secondButtonText = secondButtonText;
			return this;
		}
		
		public Builder2 setIcon(final @DrawableRes int icon) {
			// The drawable is loaded from the context's resources when this setter runs, not when
			// the dialog is shown.
			this.icon = context.getResources().getDrawable(icon);
			return this;
		}
		
		public Builder2 setMessage(String message) {
			this.message = message;
			return this;
		}
		
		public Builder2 setMessage(final @StringRes int message) {
			this.message = context.getString(message);
			return this;
		}
		
	
		public Builder2 setTitle(final String title) {
			this.title = title;
			return this;
		}
		
		public Builder2 setTitle(final @StringRes int title) {
			this.title = context.getString(title);
			return this;
		}
	}

	/*************** private fields *****************/
	private final Context context;
	private final  String title;
	private final String message;
	private final String firstButtonText;
	private final String secondButtonText;
	private final Drawable icon;
	private View.OnClickListener firstListener;
	private View.OnClickListener secondListener;
	
	/**
	 * Only build calls this, so every text argument has already been defaulted to a non-null
	 * value.
	 */
	private ActionDialog(final Context context,
						 final String title,
			   			 final String message,
					   	 final String firstButtonText,
			   			 final String secondButtonText,
			   			 final Drawable icon,
						 View.OnClickListener firstListener,
						 View.OnClickListener secondListener){
		this.context = context; 
		this.title = title; 
		this.message = message; 
		this.firstButtonText = firstButtonText; 
		this.secondButtonText = secondButtonText;
		this.icon = icon;
		this.firstListener = firstListener;
		this.secondListener = secondListener;
	}
	
	
	public void show() {
		// The constructor receives secondButtonText ahead of firstButtonText. firstListener goes
		// to the left button and secondListener to the right.
		PermissionRequestDialog dialog = new PermissionRequestDialog(context,title, message, secondButtonText, firstButtonText, true); 
		dialog.setLeftClickListener(firstListener);
		dialog.setRightClickListener(secondListener);
		dialog.show();
	}
}
