/*
 * Clickable span for a user name in text. It is drawn in the given color, or a fixed default when
 * color is 0, with no underline. A click opens that user's profile.
 */
package com.kk.trip.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.kk.trip.base.Action;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.modle.bean.UserInfo;

public class MySpan extends ClickableSpan {

	BaseActivity context;
	String username;
	int color;

	UserInfo userInfo;
	
	public MySpan(BaseActivity context, String username,int color,UserInfo userInfo) {
		this.context = context;
		this.username = username;
		this.color = color;
		this.userInfo = userInfo;
	}

	@Override
	public void updateDrawState(TextPaint ds) {

		if (color == 0) {
			ds.setColor(0xff70b7ba);
		} else {
			ds.setColor(color);
		}
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {

		// Strips one leading @ from the stored name, then opens the profile only when the name
		// differs from the signed-in account's petname.
		if(username.startsWith("@")){
			username = username.substring(1);
		}
		if(!username.equals(context.getAccount().getPetname())){
			Action .toUserInfo(context, userInfo);
		}
		
	}

}
