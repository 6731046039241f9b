/*
 * Counts the user as logged in only when the stored UserAccount has both a non-blank account id
 * and a non-blank session; either one blank means logged out.
 */
package com.solvetec.froadsqbk.base.libs.service.net.util;

import android.content.Context;

import com.solvetec.froadsqbk.base.libs.database.PreferenceStore;
import com.solvetec.froadsqbk.base.libs.models.UserAccount;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

public class SessionChecker {
	
	public static boolean isLoggedIn(Context context){
		 UserAccount account = PreferenceStore.getUserAccount(context);
		 
		 return !(StringUtils.isBlank(account.getAccountId()) || StringUtils.isBlank(account.getAccountSession()));
	}

}
