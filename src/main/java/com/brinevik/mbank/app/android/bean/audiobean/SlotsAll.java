/*
 * Holds a flat set of named slot values: platform, intent, emotion, last response text, time
 * fields, person names and money, all strings except the parsing_failed boolean. Under Gson's
 * default naming, each field other than personName is read under its exact Java name, so renaming
 * a field changes the key it is filled from.
 */
package com.brinevik.mbank.app.android.bean.audiobean;

import com.google.gson.annotations.SerializedName;

public class SlotsAll {

	private String Cur_Platform;
	private String Cur_Intent;
	private String Last_Response_Text;
	private String Cur_Emotion;
	/**
	 * Two getters, getParsing_failed and isParsing_failed, both return this field; it stays false
	 * unless set.
	 */
	private boolean parsing_failed;
	private String Intent;
	/**
	 * Time values are held as raw strings; no format is checked here.
	 */
	private String single_time;
	private String from_time;
	private String to_time;
	private String PERSON_NAME;
	/**
	 * Gson reads this from the key "person-name", which is not a legal Java name; PERSON_NAME is a
	 * separate field, and each keeps its own value.
	 */
	@SerializedName("person-name")
	private String personName;
	private String money;

	public void setCur_Platform(String Cur_Platform) {
		this.Cur_Platform = Cur_Platform;
	}

	public String getCur_Platform() {
		return Cur_Platform;
	}

	public void setCur_Intent(String Cur_Intent) {
		this.Cur_Intent = Cur_Intent;
	}

	public String getCur_Intent() {
		return Cur_Intent;
	}

	public void setLast_Response_Text(String Last_Response_Text) {
		this.Last_Response_Text = Last_Response_Text;
	}

	public String getLast_Response_Text() {
		return Last_Response_Text;
	}

	public void setCur_Emotion(String Cur_Emotion) {
		this.Cur_Emotion = Cur_Emotion;
	}

	public String getCur_Emotion() {
		return Cur_Emotion;
	}

	public void setParsing_failed(boolean parsing_failed) {
		this.parsing_failed = parsing_failed;
	}

	public boolean getParsing_failed() {
		return parsing_failed;
	}

	public void setIntent(String Intent) {
		this.Intent = Intent;
	}

	public String getIntent() {
		return Intent;
	}

	public boolean isParsing_failed() {
		return parsing_failed;
	}

	public String getSingle_time() {
		return single_time;
	}

	public void setSingle_time(String single_time) {
		this.single_time = single_time;
	}

	public String getFrom_time() {
		return from_time;
	}

	public void setFrom_time(String from_time) {
		this.from_time = from_time;
	}

	public String getTo_time() {
		return to_time;
	}

	public void setTo_time(String to_time) {
		this.to_time = to_time;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPERSON_NAME() {
		return PERSON_NAME;
	}

	public void setPERSON_NAME(String PERSON_NAME) {
		this.PERSON_NAME = PERSON_NAME;
	}
}
