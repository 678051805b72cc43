/*
 * Keeps the saved login phone number and password in a lazily created shared instance, stored as
 * preference values and as an XML file. PreLoadData prefers the XML copy, falls back to the
 * preferences, then writes the result into the shared instance.
 */
package com.zenvavex.coffeelife.model;

import com.zenvavex.coffeelife.util.AppUtils;

import java.io.Serializable;

public class LoginModel implements Serializable {
	public String telephone;
	public String pwd;
	private static LoginModel _instance;

    final transient String FireBug_Login_User_Telephone = "FireBug_Login_User_Telephone";
    final transient String FireBug_Login_User_Password = "FireBug_Login_User_Password";

	private static String loginFile = "LoginInfo";

	private LoginModel() {
	}

	public static LoginModel getInstance() {
		if (_instance == null) {
			_instance = new LoginModel();
		}

		return _instance;
	}

	public void PreLoadData() {
		LoginModel _loginModel;
		try {
			// If the XML object loads, the preference values are not read at all.
			_loginModel = AppUtils
					.loadXmlObject(LoginModel.class, loginFile);
			if (_loginModel == null) {
				_loginModel = LoginModel.getInstance();
                _loginModel.telephone = AppUtils.getPrefString(FireBug_Login_User_Telephone);
                _loginModel.pwd = AppUtils.getPrefString(FireBug_Login_User_Password);
			}

		} catch (Exception ex) {
			// Same fallback as a null load, so a failed XML read still restores the preference
			// values.
			_loginModel = LoginModel.getInstance();
            _loginModel.telephone = AppUtils.getPrefString(FireBug_Login_User_Telephone);
            _loginModel.pwd = AppUtils.getPrefString(FireBug_Login_User_Password);
		}

		if (_loginModel == null) {
			return;
		}

        _loginModel.updateInstance();
    }

    public void SaveData() {
        // Preference values come from the shared instance, not from this object.
        AppUtils.putString(FireBug_Login_User_Telephone, LoginModel.getInstance().telephone);
        AppUtils.putString(FireBug_Login_User_Password, LoginModel.getInstance().pwd);

        try {
            AppUtils.saveXml((LoginModel)getInstance(), loginFile);
        } catch (Exception e) {
        }
    }

    public void logout() {
        this.telephone = "";
        this.pwd = "";
        // Must run before SaveData, which reads the shared instance; otherwise the old credentials
        // would be written back.
        updateInstance();
        SaveData();
    }

    public void updateInstance() {
		LoginModel.getInstance().telephone = telephone;
		LoginModel.getInstance().pwd = pwd;
	}
}
