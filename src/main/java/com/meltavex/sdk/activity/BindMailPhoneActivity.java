/*
 * Runs a two-step verification screen for binding or unbinding a user's phone or e-mail: one
 * button asks for a code and the other submits that code for verification. The mode comes from an
 * int extra under CONTACT_INFO_TYPE. Unbind modes also need a User extra, whose current e-mail or
 * phone is shown. Both buttons go through requestCode, which tags the request with its phase, so
 * onResult toasts after a code is sent and closes the screen after a successful verification.
 */
package com.meltavex.sdk.activity;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.view.View;

import com.meltavex.sdk.R;
import com.meltavex.sdk.base.BaseActivity;
import com.meltavex.sdk.model.User;
import com.meltavex.sdk.net.RequestListener;
import com.meltavex.sdk.net.RequestUtil;
import com.meltavex.sdk.net.UrlKeys;

import org.json.JSONObject;

public class BindMailPhoneActivity extends BaseActivity implements RequestListener{
	
	public final static String CONTACT_INFO_TYPE = "com_meltavex_contact_info_type";
	public final static int    CONTACT_INFO_TYPE_BIND_PHONE = 1;
	public final static int    CONTACT_INFO_TYPE_UNBIND_PHONE = 2;
	public final static int    CONTACT_INFO_TYPE_BIND_MAIL = 3;
	public final static int    CONTACT_INFO_TYPE_UNBIND_MAIL = 4;
	public final static String CONTACT_INFO_USER = "com_meltavex_contact_info_user";
	
	/**
	 * -1 means the mode extra was absent; initData overwrites it before initView reads it.
	 */
	private int contactInfoType = -1;
	private User user;
	
	private AppCompatEditText etContactInfoView; // 联系信息输入框
	private AppCompatEditText etCodeView; //验证码输入框
	
	@Override
	public int getViewID() {
		return R.layout.activity_bind_mail_phone;
	}
	
	@Override
	protected void initData() {
		super.initData();
		contactInfoType = getIntent().getIntExtra(CONTACT_INFO_TYPE, -1);
		user = (User) getIntent().getSerializableExtra(CONTACT_INFO_USER);
	}
	
	@Override
	public void initView() {
		super.initView();
		AppCompatButton btnBind = getView(R.id.btn_bindMailPhone_codeVerify);
		etContactInfoView = getView(R.id.et_bindMailPhone_contactInfo);
		
		// Any value other than bind phone, bind mail or unbind mail, including unbind phone, gets
		// the unbind-phone layout, which reads the user's phone number.
		if (contactInfoType == CONTACT_INFO_TYPE_BIND_PHONE) {
			btnBind.setText(R.string.com_meltavex_bind);
			etContactInfoView.setHint(R.string.com_meltavex_hint_input_phone);
			etContactInfoView.setInputType(InputType.TYPE_CLASS_PHONE);
		} else if (contactInfoType == CONTACT_INFO_TYPE_BIND_MAIL) {
			btnBind.setText(R.string.com_meltavex_bind);
			etContactInfoView.setHint(R.string.com_meltavex_hint_input_mail);
			etContactInfoView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
		} else if (contactInfoType == CONTACT_INFO_TYPE_UNBIND_MAIL) {
			btnBind.setText(R.string.com_meltavex_unbind);
			// In unbind modes the field is disabled and only shows the bound value as a hint, so
			// no other address can be typed.
			etContactInfoView.setHint(user.getEmail());
			etContactInfoView.setEnabled(false);
		} else {
			btnBind.setText(R.string.com_meltavex_unbind);
			etContactInfoView.setHint(user.getPhoneNum());
			etContactInfoView.setEnabled(false);
		}
		
		registClickListener(R.id.btn_bindMailPhone_code,                //获取验证码
							R.id.btn_bindMailPhone_codeVerify);         //提交验证
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		
		int id = view.getId();
		if (id == R.id.btn_bindMailPhone_code) {
			requestCode(1);
		} else if (id == R.id.btn_bindMailPhone_codeVerify) {
			requestCode(2);
		}
	}
	
	@SuppressWarnings("ResourceType")
	public void requestCode(int phase){
		int contactInfoType  = getIntent().getIntExtra(CONTACT_INFO_TYPE, -1);
		
		if(contactInfoType == -1){
			toast(R.string.format_error); // 传入的参数错误
			return;
		}
		
		// Stays null if the mode matches none of the four constants.
		UrlKeys urlKey = null;
		String contactType = "";
		String contactInfo = "";
		String codeType    = "";
		
		if(contactInfoType == CONTACT_INFO_TYPE_BIND_PHONE){
			urlKey = phase == 1 ? UrlKeys.RSDK_PHONE_CODE : UrlKeys.RSDK_PHONE_VERIFY; 
			contactType = "phone";
			contactInfo = getViewString(R.id.et_bindMailPhone_contactInfo);
			codeType = "bind";
		} else if (contactInfoType == CONTACT_INFO_TYPE_BIND_MAIL) {
			urlKey = phase == 1 ? UrlKeys.RSDK_EMAIL_CODE : UrlKeys.RSDK_EMAIL_VERIFY;
			contactType = "email";
			contactInfo = getViewString(R.id.et_bindMailPhone_contactInfo);
			codeType = "bind";
		} else if (contactInfoType == CONTACT_INFO_TYPE_UNBIND_PHONE) {
			urlKey = phase == 1 ? UrlKeys.RSDK_PHONE_CODE : UrlKeys.RSDK_PHONE_VERIFY;
			contactType = "phone";
			codeType = "unbind";
		} else if (contactInfoType == CONTACT_INFO_TYPE_UNBIND_MAIL) {
			urlKey = phase == 1 ? UrlKeys.RSDK_EMAIL_CODE : UrlKeys.RSDK_EMAIL_VERIFY;
			contactType = "email";
			codeType = "unbind";
		}
		
		// Both phases send the same parameter set, including whatever is in the code field, so in
		// phase 1 that field may still be empty.
		new RequestUtil(this)
				.method(POST)
				.urlKey(urlKey)    
				.tag(phase)
				.add(contactType, contactInfo) // 待绑定邮箱/手机
				.add("code_type", codeType)          // 验证码类型: bind（绑定）、unbind（解绑）
				.add("code", getViewString(R.id.et_bindMailPhone_code)) // 验证码
				.go(this);
	}
	
	@Override
	public void onResult(int tag, JSONObject response) {
		// After a successful phase-2 verify (tag 2) the activity finishes and control returns to
		// the screen that started it.
		if(tag == 1){
			toast(R.string.com_meltavex_code_success);
		} else if (tag == 2) {
			finish();
		}
	}

	@Override
	public void onFail(int tag, int errorCode, String failResult) {
		toastOnFail(errorCode, failResult);
	}
}
