/*
 * Holds the signed-in user's nickname, phone, id and login flag in one shared instance.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class UserInfoModel implements Serializable {
	public String NickName;
	public String Telephone;
	public String ID;

	public boolean IsLogined = false;
	
	private static UserInfoModel _instance;

	private UserInfoModel() {

	}

	public static UserInfoModel getInstance() {
		if (_instance == null) {
			_instance = new UserInfoModel();
		}

		return _instance;
	}

	/**
	 * Clears this object and copies the cleared values into the shared instance; nothing is
	 * written to storage here.
	 */
	public void logout(){
		this.NickName = "";
		this.Telephone = "";
		this.IsLogined = false;
		this.ID = "";
		updateInstance();
	}
	
	public void updateInstance() {
		UserInfoModel.getInstance().NickName = NickName;
		UserInfoModel.getInstance().Telephone = Telephone;
		UserInfoModel.getInstance().IsLogined = IsLogined;
		UserInfoModel.getInstance().ID = ID;
	}
}
