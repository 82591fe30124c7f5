/*
 * Cordova bridge that sends user feedback through the Umeng feedback agent. The "feedback" action
 * takes [phone, content] and stores the phone under the "phone" key of the user's contact map. It
 * then pushes that user info and adds the content as a user reply to the default conversation
 * before starting a sync. Success is sent right after sync is called, and the listener ignores
 * both results.
 */
package com.lorvidex.yyxc.umeng;

import android.util.Log;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class UmengPlugin extends CordovaPlugin
{
	private static UmengPlugin instance;
	
	/**
	 * A new agent is built on each feedback call and replaces the previous one here.
	 */
	private FeedbackAgent agent;
	private Conversation defaultConversation;
	
	public UmengPlugin()
	{
		super();
		instance = this;
	}
	
	@Override  
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext)   
	{ 
		boolean handled = true;
		
		if (action.equals("feedback")) 
		{
			try 
			{
				final String phone 		= data.getString(0);
				final String content 	= data.getString(1);
				
				Log.v("UmengPlugin","phone:"+phone+" content:"+content);
				
				agent = new FeedbackAgent(cordova.getActivity().getApplicationContext());
				UserInfo info = agent.getUserInfo();
				
				// User info and the contact map are created only when absent, so existing contact
				// entries under other keys are kept and only "phone" is overwritten.
				if (info == null) 
				{
					info = new UserInfo();
				}

				Map<String, String> contact = info.getContact();
				
				if (contact == null) 
				{
					contact = new HashMap<String, String>();
				}

				contact.put("phone", phone);
				info.setContact(contact);
				agent.setUserInfo(info);
				agent.updateUserInfo();
				
				defaultConversation = agent.getDefaultConversation();
				defaultConversation.addUserReply(content);
				defaultConversation.sync(new SyncListener() {
					@Override
					public void onSendUserReply(List<Reply> replies) 
					{
					}

					@Override
					public void onReceiveDevReply(List<Reply> replies) {
					}
					});
				callbackContext.success();  
				
			}catch (Exception e)
			{
				e.printStackTrace();
				// Any exception in the block, not just a JSON read failure, gets this same
				// message.
				callbackContext.error("Error reading phone JSON");  
			}
		}
        else
        {
            handled = false;
        }
		
		return handled;  
    }
}
