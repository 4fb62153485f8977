/*
 * Keeps login credentials and flags in the private "login" SharedPreferences file. Both
 * constructors load the account, password and the remember and auto-login flags into fields.
 * onLogin checks the input through the LoginImpl callbacks and either reports a LoginMsg error or
 * passes the pair to LoginImpl.onLogin. After a successful login the caller invokes onSuccess to
 * write the cached values back. Several getters read the preference file on every call rather than
 * the cached fields.
 */
package com.mc.utils.Login;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginUtils {
	
	private Context context;
	/**
	 * Null when the one-argument constructor is used, so setLoginImpl must be called before
	 * setAccount, setPassword or onLogin, which all dereference it.
	 */
	private LoginImpl sImpl;
	private String sAccount;
	private String sPassword;
	private boolean sIsRemb;
	private boolean sIsAuto;

	public LoginUtils(Context context, LoginImpl loginImpl) {  
		this.context = context;
		sImpl = loginImpl;
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		sAccount = sp.getString("account", "");
		sPassword = sp.getString("password", "");
		sIsRemb = sp.getBoolean("isRemb", false);
		sIsAuto = sp.getBoolean("isAuto", false);
	}
	
	public LoginUtils(Context context) {
		this.context = context;
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		sAccount = sp.getString("account", "");
		sPassword = sp.getString("password", "");
		sIsRemb = sp.getBoolean("isRemb", false);
		sIsAuto = sp.getBoolean("isAuto", false);
	}

	public void setLoginImpl(LoginImpl loginImpl) {
		sImpl = loginImpl;
	}

	/**
	 * Returns false when LoginImpl accepts and caches the account and true when it is rejected, so
	 * true means failure; onLogin relies on this.
	 */
	public boolean setAccount(String account) {
		if (sImpl.onCheckAccount(account)) {
			sAccount = account;
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Rereads the stored account and overwrites the cached field, so an account set by setAccount
	 * but not yet saved by onSuccess is replaced.
	 */
	public String getAccount() {
		SharedPreferences sp = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		sAccount = sp.getString("account", "");
		return sAccount;
	}

	public boolean getAuto() {
		SharedPreferences sp = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		return sp.getBoolean("isAuto", false);
	}

    public int getId() {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE).getInt("_Id", 0);
    }

    public int getType() {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE).getInt("_Type", 0);
    }

    public String getName() {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("_Name",
                "");
    }

    public String getIcon() {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("_Icon",
                "");
    }

    public int getPort() {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE).getInt("_Port", 8003);
    }

    public String getIP() {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("_IP",
                "192.168.1.175");
    }

	public boolean setPassword(String password) {
		if (sImpl.onCheckPassword(password)) {
			sPassword = password;
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns the cached field, unlike getAccount, so it reflects setPassword before onSuccess
	 * saves it.
	 */
	public String getPassword() {
		return sPassword;
	}

	public boolean isRemb() {
		return sIsRemb;
	}

	public boolean isAuto() {
		return sIsAuto;
	}

    public void onLogin(String account, String password) {
        // The account is checked first, so a bad account reports error_1 without the password ever
        // being checked.
        if (setAccount(account)) {
            sImpl.onLoginError(LoginMsg.error_1);
        } else if (setPassword(password)) {
            sImpl.onLoginError(LoginMsg.error_2);
        } else {
            sImpl.onLogin(account, password);
        }
    }
	
	/**
	 * The account is always stored. Auto-login implies remember, so isAuto true stores the
	 * password with both flags true whatever isRemb is. Remember without auto keeps the password,
	 * and with neither flag the stored password is cleared to an empty string.
	 */
	public void onSuccess(boolean isRemb,boolean isAuto) {
		SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("account", sAccount);
		if(isAuto){
			editor.putString("password", sPassword);
			editor.putBoolean("isRemb", true);
			editor.putBoolean("isAuto", true);
		}else{
			if(isRemb){
				editor.putString("password", sPassword);
				editor.putBoolean("isRemb", isRemb);
				editor.putBoolean("isAuto", isAuto);
			}else{
				editor.putString("password", "");
				editor.putBoolean("isRemb", isRemb);
				editor.putBoolean("isAuto", isAuto);
			}
		}
		// commit writes synchronously, so the values are persisted before a later getAccount call
		// or a new instance reads them.
		editor.commit();
	}
}
