/*
 * Carries a list reply: an outer bean whose LIST holds entries, each entry an inner
 * QryUserPyeRespBean made of string fields with plain accessors. The only logic is the entry's
 * toString. It turns the entry into JSON text holding only the fields that StringUtil.isNotEmpty
 * accepts, each keyed by its field name. Entries are Serializable with a fixed serialVersionUID,
 * and getLIST returns the stored list itself, null until setLIST is called.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;
import com.brinevik.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QryUserPyeListgRespBean extends YTBaseVo {
	private String finFlg;
	private String recTotQty;
	private String curtRecQty;
	/**
	 * Named LIST in capitals, matching getLIST and setLIST. The setter stores the given list
	 * reference, so later changes made by the caller show through.
	 */
	private ArrayList<QryUserPyeRespBean> LIST;
	
	public ArrayList<QryUserPyeRespBean> getLIST() {
		return LIST;
	}

	public void setLIST(ArrayList<QryUserPyeRespBean> LIST) {
		this.LIST = LIST;
	}

	/**
	 * A non-static inner class, so creating one needs an enclosing QryUserPyeListgRespBean, and
	 * each entry holds a hidden reference to it. Serializing an entry therefore also tries to
	 * serialize that enclosing object.
	 */
	public class QryUserPyeRespBean implements Serializable {
		/**
		 * Fixed so that the stream version does not change when fields are added or removed.
		 * Changing this number makes entries serialized earlier fail to deserialize.
		 */
		private static final long serialVersionUID = -2579386368620865598L;
		private String usrId;
		private String asscOEcd;
		private String chnlCd;
		private String tfrAcctTypCd;
		private String pyeType;
		private String pyeNo;
		private String pyeNm;
		private String openbnkBnknbr;
		private String openbnkNm;
		private String cur;
		private String prvc;
		private String cty;
		private String brch;
		private String clrgbndBnknbr;
		private String clrgbndNm;
		private String insdbnkTfracctFlg;
		private String smsInfomPhoneNo;
		private String finlUpdTm;
		private String pyeNknm;
		public String getUsrId() {
			return usrId;
		}

		public void setUsrId(String usrId) {
			this.usrId = usrId;
		}
		
		public String getAsscOEcd() {
			return asscOEcd;
		}

		public void setAsscOEcd(String asscOEcd) {
			this.asscOEcd = asscOEcd;
		}

		public String getChnlCd() {
			return chnlCd;
		}

		public void setChnlCd(String chnlCd) {
			this.chnlCd = chnlCd;
		}

		public String getTfrAcctTypCd() {
			return tfrAcctTypCd;
		}

		public void setTfrAcctTypCd(String tfrAcctTypCd) {
			this.tfrAcctTypCd = tfrAcctTypCd;
		}

		public String getPyeType() {
			return pyeType;
		}

		public void setPyeType(String pyeType) {
			this.pyeType = pyeType;
		}

		public String getPyeNo() {
			return pyeNo;
		}

		public void setPyeNo(String pyeNo) {
			this.pyeNo = pyeNo;
		}

		public String getPyeNm() {
			return pyeNm;
		}

		public void setPyeNm(String pyeNm) {
			this.pyeNm = pyeNm;
		}

		public String getOpenbnkBnknbr() {
			return openbnkBnknbr;
		}

		public void setOpenbnkBnknbr(String openbnkBnknbr) {
			this.openbnkBnknbr = openbnkBnknbr;
		}

		public String getOpenbnkNm() {
			return openbnkNm;
		}

		public void setOpenbnkNm(String openbnkNm) {
			this.openbnkNm = openbnkNm;
		}

		public String getCur() {
			return cur;
		}

		public void setCur(String cur) {
			this.cur = cur;
		}

		public String getPrvc() {
			return prvc;
		}

		public void setPrvc(String prvc) {
			this.prvc = prvc;
		}

		public String getCty() {
			return cty;
		}

		public void setCty(String cty) {
			this.cty = cty;
		}

		public String getBrch() {
			return brch;
		}

		public void setBrch(String brch) {
			this.brch = brch;
		}

		public String getClrgbndBnknbr() {
			return clrgbndBnknbr;
		}

		public void setClrgbndBnknbr(String clrgbndBnknbr) {
			this.clrgbndBnknbr = clrgbndBnknbr;
		}

		public String getClrgbndNm() {
			return clrgbndNm;
		}

		public void setClrgbndNm(String clrgbndNm) {
			this.clrgbndNm = clrgbndNm;
		}

		public String getInsdbnkTfracctFlg() {
			return insdbnkTfracctFlg;
		}

		public void setInsdbnkTfracctFlg(String insdbnkTfracctFlg) {
			this.insdbnkTfracctFlg = insdbnkTfracctFlg;
		}

		public String getSmsInfomPhoneNo() {
			return smsInfomPhoneNo;
		}

		public void setSmsInfomPhoneNo(String smsInfomPhoneNo) {
			this.smsInfomPhoneNo = smsInfomPhoneNo;
		}

		public String getFinlUpdTm() {
			return finlUpdTm;
		}

		public void setFinlUpdTm(String finlUpdTm) {
			this.finlUpdTm = finlUpdTm;
		}

		public String getPyeNknm() {
			return pyeNknm;
		}

		public void setPyeNknm(String pyeNknm) {
			this.pyeNknm = pyeNknm;
		}

		@Override
		public String toString(){
			JSONObject jsonObject = new JSONObject();
			// Every put sits in one try block. If any put throws JSONException, the remaining puts
			// are skipped and the returned text holds only the keys added before the failure.
			try {
				// Each check uses the field's own name as the JSON key, so renaming a key here
				// changes what readers of this text see.
				if(StringUtil.isNotEmpty(usrId)){
					jsonObject.put("usrId", usrId);
				}
				if(StringUtil.isNotEmpty(asscOEcd)){
					jsonObject.put("asscOEcd", asscOEcd);
				}
				if(StringUtil.isNotEmpty(chnlCd)){
					jsonObject.put("chnlCd", chnlCd);
				}
				if(StringUtil.isNotEmpty(tfrAcctTypCd)){
					jsonObject.put("tfrAcctTypCd", tfrAcctTypCd);
				}
				if(StringUtil.isNotEmpty(tfrAcctTypCd)){
					jsonObject.put("tfrAcctTypCd", tfrAcctTypCd);
				}
				if(StringUtil.isNotEmpty(pyeType)){
					jsonObject.put("pyeType", pyeType);
				}
				if(StringUtil.isNotEmpty(pyeNo)){
					jsonObject.put("pyeNo", pyeNo);
				}
				if(StringUtil.isNotEmpty(pyeNm)){
					jsonObject.put("pyeNm", pyeNm);
				}
				if(StringUtil.isNotEmpty(openbnkBnknbr)){
					jsonObject.put("openbnkBnknbr", openbnkBnknbr);
				}
				if(StringUtil.isNotEmpty(openbnkNm)){
					jsonObject.put("openbnkNm", openbnkNm);
				}
				if(StringUtil.isNotEmpty(cur)){
					jsonObject.put("cur", cur);
				}
				if(StringUtil.isNotEmpty(prvc)){
					jsonObject.put("prvc", prvc);
				}
				if(StringUtil.isNotEmpty(cty)){
					jsonObject.put("cty", cty);
				}
				if(StringUtil.isNotEmpty(brch)){
					jsonObject.put("brch", brch);
				}
				if(StringUtil.isNotEmpty(clrgbndBnknbr)){
					jsonObject.put("clrgbndBnknbr", clrgbndBnknbr);
				}
				if(StringUtil.isNotEmpty(clrgbndNm)){
					jsonObject.put("clrgbndNm", clrgbndNm);
				}
				if(StringUtil.isNotEmpty(insdbnkTfracctFlg)){
					jsonObject.put("insdbnkTfracctFlg", insdbnkTfracctFlg);
				}
				if(StringUtil.isNotEmpty(smsInfomPhoneNo)){
					jsonObject.put("smsInfomPhoneNo", smsInfomPhoneNo);
				}
				if(StringUtil.isNotEmpty(finlUpdTm)){
					jsonObject.put("finlUpdTm", finlUpdTm);
				}
				if(StringUtil.isNotEmpty(pyeNknm)){
					jsonObject.put("pyeNknm", pyeNknm);
				}
				
			} catch (JSONException e) {
				// The exception is only printed; toString still returns normally with the partial
				// object.
				e.printStackTrace();
			}
			
			// JSONObject.toString with no arguments gives compact text without indentation; an
			// entry with no accepted fields yields {}.
			return jsonObject.toString();			
		}
	}
}
