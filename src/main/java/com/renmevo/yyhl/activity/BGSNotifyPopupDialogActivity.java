/*
 * Title-less dialog activity that shows a notify message carried as a serialized
 * BGSNotifyDialogData extra, with up to two buttons. onCreate fills the text and labels from that
 * data, and each click runs the button's action: open a page through MainActivity, go to login, or
 * just close. A static instance lets other screens find and finish it while it is alive.
 */
package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.model.bgs.BGSNotifyDialogBtnData;
import com.renmevo.yyhl.model.bgs.BGSNotifyDialogData;

public class BGSNotifyPopupDialogActivity extends Activity implements View.OnClickListener
{
	
	private static BGSNotifyPopupDialogActivity instance = null;
	
	
	/**
	 * Intent extra key under which the caller must put the BGSNotifyDialogData.
	 */
	public static final String INTENT_FAG_SERIALIZABLE_NOTIFY_DIALOG = "BGSNotifyDialog";
	
	TextView content = null;
	Button btnLeft = null;
	Button btnRight = null;
	
	private BGSNotifyDialogData notifyDialog = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_notify_dialog_activity);
        
        instance = this;
        
        content = (TextView) findViewById(R.id.content);
        btnLeft = (Button) findViewById(R.id.leftBtn);
        btnLeft.setOnClickListener(this);
        btnRight = (Button) findViewById(R.id.rightBtn);
        btnRight.setOnClickListener(this);
        
        Intent intent = this.getIntent();
        
        if(intent!=null)
        {
        	this.notifyDialog = (BGSNotifyDialogData)intent.getSerializableExtra(INTENT_FAG_SERIALIZABLE_NOTIFY_DIALOG);
        	if(notifyDialog!=null)
        	{
        		// Text and button labels keep their layout defaults when the data leaves them
        		// null. A button with no data at all is hidden.
        		if(notifyDialog.dialog.txt!=null)
        			content.setText(notifyDialog.dialog.txt);
        		
        		// A button whose data is present but whose note is null stays visible with its
        		// layout label.
        		if(notifyDialog.dialog.leftBtn!=null&&notifyDialog.dialog.leftBtn.note!=null)
        		{
        			btnLeft.setText(notifyDialog.dialog.leftBtn.note);
        		}
        		else if(notifyDialog.dialog.leftBtn==null)
        		{
        			btnLeft.setVisibility(View.GONE);
        		}
        		
        		if(notifyDialog.dialog.rightBtn!=null&&notifyDialog.dialog.rightBtn.note!=null)
        		{
        			btnRight.setText(notifyDialog.dialog.rightBtn.note);
        		}
        		else if(notifyDialog.dialog.rightBtn==null)
        		{
        			btnRight.setVisibility(View.GONE);
        		}
        	}
        }
    }

	@Override
	public void onClick(View v)
	{
		// notifyDialog must be non-null: a missing extra makes this click throw a
		// NullPointerException. A button without data is hidden in onCreate.
		if(v == btnLeft)
		{	
			doAction(notifyDialog.dialog.leftBtn);
		}
		// The two checks are separate, but a view matches at most one button.
		if(v == btnRight)
		{	
			doAction(notifyDialog.dialog.rightBtn);
		}
	}
	
	private void doAction(BGSNotifyDialogBtnData button)
	{
		// The action must be non-null; any value other than the three handled ones does nothing
		// and leaves the dialog open.
		String action = button.action;
		
		// 显示页面
		if(action.equals("showPage"))
		{
			// showPage brings MainActivity to the front, clearing activities above it, and passes
			// it the notify page class name, the button's url and a notifyBgIntent flag so it can
			// open that page.
			Intent intent = new Intent(BGSNotifyPopupDialogActivity.this, MainActivity.class);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.putExtra("classname", BGSNofifyDialogServiceActivity.class.getName());
			intent.putExtra("notifyUrl", button.url);
			intent.putExtra("notifyBgIntent", "yes");
			startActivity(intent);
			finish();	
			
		}
		// 跳转至登陆页面
		else if(action.equals("login"))
		{
			// login opens RenmeVoActivity in a new task and closes this dialog.
			Intent intent = new Intent(BGSNotifyPopupDialogActivity.this, RenmeVoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
		else if(action.equals("closeDialog"))
		{
			finish();
		}
	}

	/**
	 * Returns the live dialog, or null before onCreate and after onDestroy.
	 */
	public static BGSNotifyPopupDialogActivity getInstance()
	{
		return instance;
	}
	
	@Override
	protected void onDestroy()
	{
		instance = null;
		super.onDestroy();
	}
}
