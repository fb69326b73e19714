/*
 * Drives the game's modal UI from static state: a shared progress dialog, a text-input dialog, and
 * the login, registration, account-picker and terms dialogs. Init must run first, since every
 * method reads mHandler and mContext. Methods without a suffix post a Message to mHandler, which
 * delivers it on the handler's own thread; the _real, _Real and Create methods build the widgets
 * directly. Results leave through native calls, some wrapped to run on the GL thread, or through a
 * CALL_LUA_FUN message. The static saved* strings carry typed credentials between dialogs, so a
 * dialog closed by a validation error can be rebuilt with its earlier values.
 */
package org.lanlavel.lib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tmgp.kyaipai.AppActivity;
import com.tencent.tmgp.kyaipai.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class CGameDialog {

    /**
     * Receives every posted request; the message codes come from BaseFun.
     */
    public static Handler mHandler = null;
    public static Context mContext = null;    
    static public CustomProgressDialog cpd = null;
    /**
     * Lua function name sent back with the input dialog's text; it is read when OK is clicked, so
     * a second dialog opened before the first is confirmed replaces it.
     */
    public static String curInputCallBackFunName = "";
    public static EditText mInputEditText = null; 
    public static TextView mInputTextView = null; 
    /**
     * Limit in GetCharCount units, where a wide character costs 2; mTextWatcher reads it on every
     * edit.
     */
    public static int mInputCharLimit = 0;
    /**
     * Set when the dialog is built and cleared by its buttons just before they dismiss it.
     */
    public static boolean bShowLoginDlg = false;
    public static boolean bShowRegistDlg = false;
    /**
     * Credentials of the last prefill or login attempt; savedPassword may hold the stored value
     * passed in rather than typed text, which is what the MD5 login sends.
     */
    static public String savedUsername = "";
    static public String savedPassword = "";
    /**
     * Typed registration values, kept so the registration dialog can be rebuilt after an error
     * popup; cleared whenever the login dialog opens.
     */
    static public String savedRegistUsername = "";
    static public String savedRegistPassword = "";
    static public Dialog loginDlg = null;
    static public Dialog RegistDlg = null;
    static public Dialog TermsDlg = null;
    /**
     * True until either login field first gains focus; while true the fields still hold the
     * prefilled name and placeholder password.
     */
    static public boolean loginDlgStateInit = true;
    
    public static void Init(Handler handler, Context context)
    {
        mHandler = handler;
        mContext = context;
        cpd = new CustomProgressDialog(mContext, mHandler);
        // Not cancelable, so the back key cannot close the progress dialog; ShowProcessing_real
        // and DissmissProcessing_real reuse this one instance.
        cpd.setCancelable(false);
    }
    
    /**
     * Packs the title under "loadtitle" and posts BEGIN_LOADING, so the caller never touches the
     * dialog itself.
     */
    public static void ShowProcessing(String loadtitle)
    {
        Message msg = mHandler.obtainMessage();
        msg.what= BaseFun.BEGIN_LOADING;
        Bundle b = new Bundle();
        b.putString("loadtitle", loadtitle);
        msg.setData(b);
        msg.sendToTarget();
        return;
    }
    
    public static void DissmissProcessing()
    {
        Message msg = mHandler.obtainMessage();
        msg.what = BaseFun.END_LOADING;
        msg.sendToTarget();
        return;
    }
    
    /**
     * Requires Init to have run, since cpd is created there.
     */
    public static void ShowProcessing_real(String loadtitle)
    {
       cpd.show();
       cpd.SetText(loadtitle);
    }
    
    public static void DissmissProcessing_real()
    {
        cpd.dismiss();
    }
    
    /**
     * The char limit travels under the key "wordlimit", not under its parameter name.
     */
    public static void OpenInputDialog(
            int multiline,
            int inputcharlimit,
            String callbackfunname,
            String title
            )
    {
        Message msg = mHandler.obtainMessage();
        msg.what = BaseFun.OPEN_INPUT_DIALOG;
        Bundle b = new Bundle();
        b.putInt("multiline", multiline);
        b.putInt("wordlimit", inputcharlimit);
        b.putString("callbackfunname", callbackfunname);
        b.putString("title", title);
        msg.setData(b);
        msg.sendToTarget();
        return;
    }
    
    public static void CreateInputDialog(
            int multiline,
            int inputcharlimit,
            String callbackfunname,
            String title
            )
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.dialog));
        builder.setIcon(R.drawable.icon);
        builder.setTitle(title);
        builder.setCancelable(false);
        
        final View view = LayoutInflater.from(mContext).inflate(R.layout.commoninput, null);        
        mInputEditText = (EditText)view.findViewById(R.id.inputContent);
        mInputTextView = (TextView)view.findViewById(R.id.inputTV);
        mInputCharLimit = inputcharlimit;
        mInputEditText.addTextChangedListener(mTextWatcher);
        // A multiline value of 0 gives a single-line field; any other value allows several lines.
        if (multiline == 0)
        {
            mInputEditText.setSingleLine(true);
        }
        else
        {
            mInputEditText.setSingleLine(false);
        }       
        // Stored in the static field because the OK listener reads it later, not at build time.
        curInputCallBackFunName = callbackfunname;
        
        builder.setView(view);
        
        // The positive slot carries the cancel label and only closes the dialog; the OK label sits
        // on the negative button, which is the one that sends the text.
        builder.setPositiveButton(mContext.getString(R.string.soft_update_cancel), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	           dialog.dismiss();
	        }
        });
        
        builder.setNegativeButton(mContext.getString(R.string.soft_common_ok), new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton) {
        		EditText edit = (EditText)view.findViewById(R.id.inputContent);
        		// get the content
        		String content = edit.getText().toString();
        		if (content == null) content = "";
        		
        		// Hands the text to Lua as FunType 4 calling input_callback_function, with par1
        		// the stored callback name and par2 the typed text, e.g. par1 "onName", par2
        		// "abc".
        		Message msg = mHandler.obtainMessage();
                msg.what= BaseFun.CALL_LUA_FUN;
                Bundle b = new Bundle();
                b.putInt("FunType", 4);
                b.putString("FunName", "input_callback_function");
                b.putString("par1", curInputCallBackFunName);
                b.putString("par2", content);
                msg.setData(b);
                msg.sendToTarget();
                
                dialog.dismiss();
            };
         });
        
        AlertDialog dia = builder.create();
        dia.show();
    }
    
    /**
     * Shared by every input dialog: enforces mInputCharLimit on each edit and mirrors the live
     * text into mInputTextView.
     */
    static TextWatcher mTextWatcher = new TextWatcher() {

        private int editStart;
        private int editEnd;
        private CharSequence capturedText;
        Toast            mToast = null;  
        
        @Override
        public void afterTextChanged(Editable s) {
            // After an insert the cursor sits just past the new character, which is what the trim
            // below relies on.
            editStart = mInputEditText.getSelectionStart();
            editEnd = mInputEditText.getSelectionEnd();
            String input = capturedText.toString();
            int charscount = capturedText.length();
            // Measured on capturedText, the sequence captured in beforeTextChanged.
            if (GetCharCount(input) > mInputCharLimit) {
                String notice1 = mContext.getString(R.string.game_inputdlg_notice1);
                String notice2 = mContext.getString(R.string.game_inputdlg_notice2);
                String notice3 = mContext.getString(R.string.game_inputdlg_notice3);
                    
                // With a limit of 20 the message shows 10 and 20: the halved figure is the number
                // of wide characters, which cost 2 each.
                String lazyMsg = notice1 +     
                        mInputCharLimit / 2 + notice2 + mInputCharLimit + notice3;  
                mToast=Toast.makeText(mContext, lazyMsg, Toast.LENGTH_SHORT);  
                mToast.show();  
                // Deletes from the character before the cursor through the selection end, so the
                // character just typed past the limit is dropped; with the cursor at 11, position
                // 10 goes.
                s.delete(editStart - 1, editEnd);
                int oldStart = editStart;
                // setText runs this watcher again, which rechecks the shortened text; the cursor
                // is then put back at its old index.
                mInputEditText.setText(s);
                mInputEditText.setSelection(oldStart);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            capturedText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            mInputTextView.setText(s);           
        }
        
    };
    
    /**
     * In UTF-16LE the second byte of each UTF-16 unit is its high byte. A unit adds 2 when that
     * byte is nonzero (e.g. Chinese) and 1 otherwise (e.g. ASCII). A surrogate pair counts as two
     * units. Empty input gives 0, and so does an encoding failure.
     */
    public static int GetCharCount(String input) {
        int wordCount = 0;
        try {
            byte[] bytes = input.getBytes("UTF-16LE");
            // Walks the bytes in pairs; "a中" gives the pairs 61 00 and 2D 4E, so 1 + 2 = 3. An
            // accented Latin letter such as é has a zero high byte and counts 1.
            for (int i = 0; i < bytes.length; i += 2) {
                if (bytes[i + 1] != 0) {
                    wordCount = wordCount + 2;
                } else {
                    wordCount++;
                }
            }
        } catch (UnsupportedEncodingException e) {
        }
        return wordCount;
    }
    
    /**
     * Lets native or Lua code reopen the login dialog with the saved credentials; the dialog is
     * built on the UI thread.
     */
    public static void ShowLoginDialog_Lua()
    {
    	((AppActivity)mContext).runOnUiThread(new Runnable() {
    	    @Override
    	    public void run() {
    	    	ShowLoginDialog(savedUsername, savedPassword);
    	    }
    	});
    }
    
    public static void ShowLoginDialog(String user_name, String pwd)  
    {  
    	// Reset on every opening so the first-focus clearing works again in the new dialog.
    	loginDlgStateInit = true;
        loginDlg = new Dialog(mContext, R.style.dialog);  
        loginDlg.setContentView(R.layout.login);  
        bShowLoginDlg = true;
        Window window = loginDlg.getWindow();
       
        // Opening login discards any pending registration input.
        savedRegistUsername = "";
        savedRegistPassword = "";
        
        final EditText etUserName=(EditText) loginDlg.findViewById(R.id.etUserName);  
        final EditText etPassword=(EditText) loginDlg.findViewById(R.id.etPassWord);  
        
        // Prefill needs both values non-empty; otherwise the fields start blank and the saved
        // credentials are left as they were.
        if (user_name != null && pwd != null
        		&& user_name.length() > 0 && pwd.length() > 0)
        {
        	savedUsername = user_name;
        	savedPassword = pwd;
        	
	        etUserName.setText(user_name.toCharArray(), 0, user_name.length());
	        // The stored password is never displayed: a fixed six-character placeholder fills the
	        // field while the real value stays in savedPassword.
	        etPassword.setText("111111".toCharArray(), 0, "111111".length());
        }
        
        // register for edittext get focus event
        // if loginDlgStateInit is true we must clear the editext
        etUserName.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
        	@Override
        	public void onFocusChange(View v, boolean hasFocus)
        	{
        		// Only the first focus event clears a field and leaves the init state. Later focus
        		// changes keep the typed text. A new name also clears the password placeholder.
        		if (hasFocus && loginDlgStateInit)
        		{
        			etUserName.setText("");
        			etPassword.setText("");
        			loginDlgStateInit = false;
        		}
        	}
        });
        
        // Password focus clears only the password, keeping the prefilled name, and also ends the
        // init state.
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
        	@Override
        	public void onFocusChange(View v, boolean hasFocus)
        	{
        		if (hasFocus && loginDlgStateInit)
        		{
        			etPassword.setText("");
        			loginDlgStateInit = false;
        		}
        	}
        });
        
        Button selbtn = (Button) loginDlg.findViewById(R.id.SelectButton);  
        selbtn.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {
            	// The picker is requested only when the native store holds at least one account.
            	if (GetSavedUserPwdsCount() > 0)
            	{
            		OpenSelectUsernameDlg();
            	}
            }  
        });  
        
        Button okbtn = (Button) loginDlg.findViewById(R.id.LoginButton);  
        okbtn.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {
            	// Empty fields close this dialog and post an error popup whose OK rebuilds it from
            	// savedUsername and savedPassword.
            	if (etUserName.length() == 0)
            	{
            		// no username input
            		ShowLoginPopDialog(mContext.getString(R.string.game_reg_dlg_nousername));
            		bShowLoginDlg = false;
            		loginDlg.dismiss();
            	}
            	else if (etPassword.length() == 0)
            	{
            		// no password input
            		ShowLoginPopDialog(mContext.getString(R.string.game_reg_dlg_nopwd));
            		bShowLoginDlg = false;
            		loginDlg.dismiss();
            	}
            	else
            	{
            		savedUsername = etUserName.getText().toString();
            		
                    // Still in the init state means neither field was focused, so the placeholder
                    // is on screen; the saved password goes to the MD5 login instead of the field
                    // text.
                    if (loginDlgStateInit)
                    {
                    	// the user login with some saved user/passwords
                    	DMXJniHelper.LoginMD5_OnGL(savedUsername, savedPassword);
                    }
                    else
                    {
                    	savedPassword = etPassword.getText().toString();
                    	DMXJniHelper.Login_OnGL(savedUsername, savedPassword);
                    }
                    bShowLoginDlg = false;
                    loginDlg.dismiss();
            	}  
            }
        }); 
        
        Button regbtn = (Button) loginDlg.findViewById(R.id.RegButton);  
        regbtn.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {
            	((AppActivity)mContext).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                    	DMXJniHelper.GetAvailableUserName();                    	
                    }
            	});
            	
                bShowLoginDlg = false;
                loginDlg.dismiss();
            }  
        });
        
        Button forgetbtn = (Button) loginDlg.findViewById(R.id.forgetpsw);
        forgetbtn.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {
            	Log.d("dmx", "click forget password");

            	// Hands the forgotten-password flow to a Lua function instead of a Java dialog.
            	DMXJniHelper.CallLuaFunction_OnGL("modal_dialog_forget_password_dialog");

            	bShowLoginDlg = false;
            	loginDlg.dismiss();
            }
        });
        
        CheckBox cb = (CheckBox)loginDlg.findViewById(R.id.SavePswCB);
        // The checkbox starts from CGameConfig.isSavePassword, and each toggle updates both that
        // flag and the Lua side.
        cb.setChecked(CGameConfig.isSavePassword);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                CGameConfig.isSavePassword = isChecked;
                DMXJniHelper.CallLuaFunctionOneBPar_OnGL("SetLoginSavePasswordFlag", isChecked);
            }
        });
        
        loginDlg.show();  
    } 
    
    /**
     * Type 1 yields the user name and type 2 the password, as CreateSelectUsernameDlg reads them.
     */
    public static native String GetLastUserPwdByPos(int pos, int type);
    public static native void    DelUserPwd(String username);
    public static native void    AddLastUserPwds(String username, String pwd);
    public static native int    GetSavedUserPwdsCount();
    /**
     * Rebuilt from the native store on each CreateSelectUsernameDlg call.
     */
    static public List<CUserPwd> UserPwdList;
    static public Dialog SelectUserNameDlg;
    static public PopupAdapter adapter;
    static public PopupWindow pop;
    static public ListView listView;
    static public boolean isShowSelPop = false;
    
    /**
     * Posts OPEN_SEL_USER_PWD_DLG with no data attached.
     */
    public static void OpenSelectUsernameDlg()
    {
    	Message msg = mHandler.obtainMessage();
        msg.what = BaseFun.OPEN_SEL_USER_PWD_DLG;
        msg.sendToTarget();
    }
    
    public static void CreateSelectUsernameDlg()
    {
        SelectUserNameDlg = new Dialog(mContext, R.style.dialog);  
        SelectUserNameDlg.setContentView(R.layout.sel_username_dlg);  
        Window window = SelectUserNameDlg.getWindow();
        
        UserPwdList = new ArrayList<CUserPwd>();
        
        // Entries sit between a "top" and a "bottom" sentinel, so 3 saved accounts give a list of
        // 5 items, with the real ones at indices 1 to 3.
        int len = GetSavedUserPwdsCount();
        
        // first add a placeholder item at the top
        CUserPwd userpwdemptyitem = new CUserPwd();
        userpwdemptyitem.user = "top";
        userpwdemptyitem.pwd = "";
        UserPwdList.add(userpwdemptyitem);        
        
        for (int i = 0; i < len; i++)
        {
        	CUserPwd userpwd = new CUserPwd();
        	userpwd.user = GetLastUserPwdByPos(i, 1);
        	userpwd.pwd = GetLastUserPwdByPos(i, 2);
        	
        	UserPwdList.add(userpwd);
        }
        
        // add a placeholder item at the bottom
        userpwdemptyitem = new CUserPwd();
        userpwdemptyitem.user = "bottom";
        userpwdemptyitem.pwd = "";
        UserPwdList.add(userpwdemptyitem);
        
        adapter = new PopupAdapter(mContext);
        
    	listView = (ListView)SelectUserNameDlg.findViewById(R.id.username_list);
       	listView.setAdapter(adapter);
       	
       	// Not cancelable, so the back key does not close the picker.
       	SelectUserNameDlg.setCancelable(false);
       	
       	isShowSelPop = true;
       	SelectUserNameDlg.show();
    }
    
    public static void ShowRegistDialog()
    {
    	RegistDlg = new Dialog(mContext, R.style.dialog);  
        RegistDlg.setContentView(R.layout.regist);  
        bShowRegistDlg = true;
        Window window = RegistDlg.getWindow();
        
        // shift the dialog up a little
        WindowManager.LayoutParams lp = window.getAttributes(); 
        // LayoutParams.y is a pixel offset, so the dialog moves up by 50 pixels.
        lp.y -= 50;
        window.setAttributes(lp);
        
        final EditText etUserName=(EditText) RegistDlg.findViewById(R.id.etRegUserName);  
        final EditText etPassword=(EditText) RegistDlg.findViewById(R.id.etRegPassword);  
        
        // A saved password is restored only together with a saved name.
        if (savedRegistUsername != null && savedRegistUsername.length() > 0)
        {
	        etUserName.setText(savedRegistUsername.toCharArray(), 0, savedRegistUsername.length());
	        
	        if (savedRegistPassword != null && savedRegistPassword.length() > 0)
	        {
	        	etPassword.setText(savedRegistPassword.toCharArray(), 0, savedRegistPassword.length());
	        }
        }
        
        Button regbackbtn = (Button) RegistDlg.findViewById(R.id.RegistBack);  
        regbackbtn.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {
                // Back reopens login with the last login credentials; ShowLoginDialog also clears
                // the saved registration values.
                ShowLoginDialog(savedUsername, savedPassword);
                
                bShowRegistDlg = false;
                RegistDlg.dismiss();
            }  
        });
        
        Button regterms = (Button) RegistDlg.findViewById(R.id.serverClause);  
        regterms.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {
                // The terms dialog's OK rebuilds this dialog from the saved registration values.
                ShowTermsDialog();
                RegistDlg.dismiss();
            }  
        });
        
        Button okbtn = (Button) RegistDlg.findViewById(R.id.RegistOK);  
        okbtn.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {
            	String username = etUserName.getText().toString();
            	String password = etPassword.getText().toString();
            	
            	// Stored before validation, so the error popup's OK rebuilds the dialog with what
            	// was typed.
            	savedRegistUsername = username;
            	savedRegistPassword = password;
            	
            	bShowRegistDlg = false;
            	RegistDlg.dismiss();
            	
            	// Checks run in order: empty name, empty password, then a password under 6
            	// characters; "abc12" fails the last one.
            	if (username.length() == 0)
            	{
            		// no username input
            		ShowRegistPopDialog(mContext.getString(R.string.game_reg_dlg_nousername));
            	}
            	else if (password.length() == 0)
            	{
            		// no password input
            		ShowRegistPopDialog(mContext.getString(R.string.game_reg_dlg_nopwd));
            	}
            	else if (password.length() < 6)
            	{
            		// password too short
            		ShowRegistPopDialog(mContext.getString(R.string.game_reg_dlg_shortpwd));
            	}
            	else
            	{
                    savedRegistUsername = etUserName.getText().toString();
                    savedRegistPassword = etPassword.getText().toString();
                    DMXJniHelper.Resgist_OnGL(etUserName.getText().toString(),
                                              etPassword.getText().toString());
            	}  
            }
        });
        
        RegistDlg.show();
    }
    
    public static void ShowRegistDialog_lua()
    {
    	((AppActivity)mContext).runOnUiThread(new Runnable() {
    	    @Override
    	    public void run() {
    	    	ShowRegistDialog();
    	    }
    	});
    }
    
    /**
     * Values are stored before the UI runnable is posted, so ShowRegistDialog finds and prefills
     * them.
     */
    public static void ShowRegistDialogWithDefault(String username, String pwd)
    {
    	savedRegistUsername = username;
    	savedRegistPassword = pwd;
    	
    	((AppActivity)mContext).runOnUiThread(new Runnable() {
    	    @Override
    	    public void run() {
    	    	ShowRegistDialog();
    	    }
    	});
    }
    
    public static void ShowTermsDialog()
    {
    	TermsDlg = new Dialog(mContext, R.style.dialog);  
    	TermsDlg.setContentView(R.layout.terms);  
    	TextView TermsOfService = (TextView)TermsDlg.findViewById(R.id.terms_of_service);
        TermsOfService.setMovementMethod(ScrollingMovementMethod.getInstance());
        
        try {
			// On an IOException the dialog still opens, just without the file's text.
			TermsOfService.setText(readFileFromAssets("termsofservice.ini"));
		} catch (IOException e) {
			
		}
    	
        Button OkButton = (Button) TermsDlg.findViewById(R.id.termsOK);
        OkButton.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {
            	// Returning from the terms rebuilds the registration dialog with the saved values.
            	ShowRegistDialog();
            	TermsDlg.dismiss();
            }
        });
    	
    	TermsDlg.show();
    }
    
    /**
     * Posts OPEN_LOGIN_MSG_DIALOG with the message stored under "Text".
     */
    public static void ShowLoginPopDialog(String text)
    {
        Message msg = mHandler.obtainMessage();
        msg.what= BaseFun.OPEN_LOGIN_MSG_DIALOG;
        Bundle b = new Bundle();
        b.putString("Text", text);
        msg.setData(b);
        msg.sendToTarget();
        return;
    }
    
    public static void ShowLoginPopDialog_Real(String text)
    {
         //新建一个AlertDialog.Builder的对象  
         AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.dialog));  
           
         //给建立的AlertDialog添加消息内容  
         builder.setMessage(text);
         
         //给建立的AlertDialog添加窗体标题  
         builder.setTitle(mContext.getString(R.string.login_dlg_title));  
           
         //给建立的AlertDialog添加“确定”按钮  
         builder.setPositiveButton(R.string.soft_common_ok, new DialogInterface.OnClickListener()  {       
         @Override  
         public void onClick(DialogInterface dialog, int which)   {    
        	 // Confirming the error reopens the login dialog, since the one that failed validation
        	 // was already dismissed.
        	 ShowLoginDialog(savedUsername, savedPassword);
        	 dialog.dismiss();
        } });  
               
        //建立AlertDialog  
        AlertDialog dialog = builder.create();  
        //显示AlertDialog  
        dialog.show();  
    }
    
    /**
     * Posts OPEN_REG_MSG_DIALOG with the message stored under "Text".
     */
    public static void ShowRegistPopDialog(String text)
    {
        Message msg = mHandler.obtainMessage();
        msg.what= BaseFun.OPEN_REG_MSG_DIALOG;
        Bundle b = new Bundle();
        b.putString("Text", text);
        msg.setData(b);
        msg.sendToTarget();
        return;
    }
    
    public static void ShowRegistPopDialog_Real(String text)
    {
         //新建一个AlertDialog.Builder的对象  
         AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.dialog));  
           
         //给建立的AlertDialog添加消息内容  
         builder.setMessage(text);
         //给建立的AlertDialog添加窗体标题  
         builder.setTitle(mContext.getString(R.string.regist_dlg_title));  
           
         //给建立的AlertDialog添加“确定”按钮  
         builder.setPositiveButton(R.string.soft_common_ok, new DialogInterface.OnClickListener()  {       
         @Override  
         public void onClick(DialogInterface dialog, int which)   {    
        	 // Confirming the error rebuilds the registration dialog from savedRegistUsername and
        	 // savedRegistPassword.
        	 ShowRegistDialog();
        	 dialog.dismiss();
        } });  
               
        //建立AlertDialog  
        AlertDialog dialog = builder.create();  
        //显示AlertDialog  
        dialog.show();  
    }
    
    /**
     * Copies the whole asset into memory in 20 KB reads and decodes it with the platform default
     * charset; a null name returns null.
     */
    public static String readFileFromAssets( String file) throws IOException{
		if (file != null){
			InputStream is = mContext.getAssets().open(file);
	        ByteArrayOutputStream bsOut = new ByteArrayOutputStream();
	        byte[] buffer = new byte[20480];
	        int len = -1;
	        while((len = is.read(buffer)) != -1){ //读取输入流的数据并写入输出流
	            bsOut.write(buffer, 0, len);
	        }
		    bsOut.close();
		    is.close();
		    return bsOut.toString();
		}
		return null;
	}
    
    /**
     * Captures the arguments in finals so the native account store is updated on the GL thread.
     */
    public static void AddLastUserPwds_OnGL(final String username_f, final String password_f)
    {
    	((AppActivity)mContext).runOnGLThread(new Runnable() {
	            @Override
	            public void run() {
	                    AddLastUserPwds(username_f, password_f);
	            }
    	});
    }
    
    /**
     * Runs the native InputOk on the GL thread with the callback name and the text.
     */
    public static void InputOk_OnGL(final String funName_f, final String Content_f)
    {
        ((AppActivity)mContext).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                        InputOk(funName_f, Content_f);
                }
        });
    }

    /**
     * Removes a saved account through the native store, on the GL thread.
     */
    public static void DelUserPwd_OnGL(final String username_f)
    {
    	((AppActivity)mContext).runOnGLThread(new Runnable() {
	            @Override
	            public void run() {
	                    DelUserPwd(username_f);
	            }
    	});
    }
    
    public static native void InputOk(String funName, String str);
}
