/*
 * Fills the rows of a popup list from the shared CGameDialog.UserPwdList of user/password entries,
 * choosing one of three layouts per entry. An ordinary row shows the user name. Touching it closes
 * CGameDialog.SelectUserNameDlg and copies the name and password into the fields of
 * CGameDialog.loginDlg, and its delete button drops the entry and refreshes the list through
 * CGameDialog.adapter. The bottom row's button only closes the popup. Rows read static CGameDialog
 * state, so the list and those dialogs must exist before rows are built.
 */
package org.lanlavel.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.tmgp.kyaipai.R;

public class PopupAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private Context context;

	public PopupAdapter() {
		
	}

	/**
	 * getView inflates every row from this context, so it must be set before the list is shown.
	 */
	public PopupAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		
		// Placeholder entries are counted like real ones, so three users plus top and bottom give
		// five rows.
		return CGameDialog.UserPwdList.size();
	}


 
	@Override
	public Object getItem(int position) {
		 
		return null;
	}


 
	@Override
	public long getItemId(int position) {
		 
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		
		layoutInflater = LayoutInflater.from(context);

		final Holder holder = new Holder();
		View rowView = null;
		CUserPwd up = CGameDialog.UserPwdList.get(position);
		final String name = up.user;
		final String strpwd = up.pwd;

		// "top" 和 "bottom" 是列表首尾的占位项
		if (name.equals("top")){
			rowView = layoutInflater.inflate(R.layout.selectpopup_top, null);
		}else if(name.equals("bottom")){
			rowView = layoutInflater.inflate(R.layout.selectpopup_bottom,null);
			holder.ibtn = (ImageButton)rowView.findViewById(R.id.list_cancelbtn);
			rowView.setTag(holder);
		}else{
			rowView = layoutInflater.inflate(R.layout.selectpopup, null);
			holder.tv = (TextView) rowView.findViewById(R.id.saved_username);
			holder.ibtn = (ImageButton) rowView.findViewById(R.id.username_delete);
			rowView.setTag(holder);
		}


		if (holder != null) {
			
			rowView.setId(position);
			holder.setId(position);
			
			if (name.equals("top")){
			}else{
				if(name.equals("bottom")){
					holder.ibtn.setOnClickListener(new View.OnClickListener(){
	
						@Override
						public void onClick(View v) {
							CGameDialog.SelectUserNameDlg.dismiss();
						}
						
					});
				}else{
					// 设置文字
					holder.tv.setText(name);
					holder.tv.setTextColor(Color.BLACK);
					
					// The listener answers any touch event, not only a tap, and returns true so
					// the touch is consumed. An empty password clears both the field and
					// CGameDialog.savedPassword.
					holder.tv.setOnTouchListener(new View.OnTouchListener(){

		                 
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							CGameDialog.SelectUserNameDlg.dismiss();
							
					        final EditText etuserName = (EditText)CGameDialog.loginDlg.findViewById(R.id.etUserName);
							etuserName.setText(name);
							final EditText etpassword = (EditText)CGameDialog.loginDlg.findViewById(R.id.etPassWord);
							if (strpwd.length() > 0){
								etpassword.setText(strpwd);
								CGameDialog.savedPassword = strpwd;
							}else{
								etpassword.setText("");
								CGameDialog.savedPassword = "";
							}
							
							return true;
						}
					});
	
					// DelUserPwd_OnGL is called before the entry leaves the list. After
					// notifyDataSetChanged every row is rebuilt, so removing position 1 of 5
					// leaves 4 rows, and the entry that was at position 2 is now at 1.
					holder.ibtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CGameDialog.DelUserPwd_OnGL(name);
							CGameDialog.UserPwdList.remove(position);
							CGameDialog.adapter.notifyDataSetChanged();
							
						}
	
					});
				}
			}
		}

	 	return rowView;
	}
}
