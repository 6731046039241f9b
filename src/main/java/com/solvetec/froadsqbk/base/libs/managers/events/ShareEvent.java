/*
 * Aimed only at the share manager, it carries a title and a content string for it to read back.
 */
package com.solvetec.froadsqbk.base.libs.managers.events;

import com.solvetec.froadsqbk.base.libs.managers.ModuleClassNames;

import java.util.Arrays;

/**
 * 分享模块事件 
 */
public class ShareEvent extends ModuleEvent2 {
	private String title;
	private String content;
	
	public ShareEvent(String title, String content) {
		super(Arrays.asList(ModuleClassNames.SHARE_MANAGER));
		this.title = title;
		this.content = content;
	}

	public String getContent() {
		return content;
	}
	
	public String getTitle() {
		return title;
	}
}
