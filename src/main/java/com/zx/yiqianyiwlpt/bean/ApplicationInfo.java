/*
 * Keeps the signed-in user's account, driver, bank, identity, address and push state in one
 * process-wide instance returned by getInstance, with plain getters and setters for each field.
 * copy pours another instance's values into the shared one. That matters because an instance read
 * back from serialized form is a separate object. clearAll resets the login-related subset and
 * then calls cacheInfo, which writes the shared instance under the key "applicationInfo" in
 * BaseActivity.appDataManager; that manager must be set up before cacheInfo or clearAll run.
 * Several fields are touched by neither copy nor clearAll, so their values outlive a logout.
 */
package com.zx.yiqianyiwlpt.bean;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;

import java.io.Serializable;

public class ApplicationInfo implements Serializable {
    /**
     * Null until set; clearAll sets it to an empty string, not back to null.
     */
    private String credit;                   //午豆
    /**
     * Starts empty and is touched by neither copy nor clearAll, so only its setter changes it.
     */
    private String iconFlowId = "";
    /**
     * Read by both getIsLogin and isLogin, which return the same value; copy uses getIsLogin.
     */
    private boolean isLogin = false;
    /**
     * Starts as a fixed literal rather than empty, and clearAll writes a different fixed literal,
     * so getTokenId returns a non-empty value before login and after logout unless a caller sets
     * null.
     */
    private String tokenId = "0E7D290524A5943KDD4224167DBF45F4";
    private String userName;
    /**
     * Copied by copy but not reset by clearAll, so the last phone number stays after logout.
     */
    private String userPhone = "";
    /**
     * Emptied by clearAll; until then it is part of the state that cacheInfo stores.
     */
    private String passWord = "";
    private String userPicture = "";
    private String userFilePath = "";
    private String userType;
    private String userId;
    private String driveImgPicFullUrl;       //司机头像
    private String driverId;
    /**
     * clearAll restores this same "-1" value and pairs it with the uncertified label in
     * authStateName.
     */
    private String authState = "-1";         //认证状态
    /**
     * Null on a fresh instance even though authState is already "-1"; only clearAll or the setter
     * fills it, so there is no label to show before either runs.
     */
    private String authStateName;
    /**
     * Copied by copy but not reset by clearAll.
     */
    private String driveNum;
    private String currentVehicleId;         //车辆ID
    /**
     * The four push ids start empty and, like pushBindErrCode, are neither copied nor cleared, so
     * a push binding outlives login and logout.
     */
    private String pushRelatId = "";
    private String pushAppId = "";
    private String pushChannelId = "";
    private String pushUserId = "";
    private String pushBindErrCode;          //推送回调BindErrCode
    /**
     * Null at start; clearAll sets it to ServerConfig.noFlag, the same flag value that cityType
     * and isBank start with.
     */
    private String isSetWithdrawPassword;
    /**
     * Neither copied nor cleared; null until set.
     */
    private String isClickSendPerson;        //是否点击了发送短信给第三方
    /**
     * Copied by copy but left as is by clearAll.
     */
    private String isMessgae;
    /**
     * Starts empty; copied, and left as is by clearAll, as are cityType and bankCode below.
     */
    private String payType = "";
    private String cityType = ServerConfig.noFlag;
    private String bankCode = "";
    /**
     * Neither copied nor cleared; null until set.
     */
    private String jobNumber;

    /**
     * copy carries this bank and identity block across in full, and clearAll empties every field
     * in it except bill.
     */
    private String accountName;
    private String accountNum;
    private String backIdCard;
    private String backIdCardUrl;
    private String bankBillId;
    private String bankCard;
    private String bankHolder;
    private String bankName;
    /**
     * The one field of this block that clearAll leaves unchanged.
     */
    private String bill;
    private String city;
    private String cityName;
    private String frontIdCard;
    private String frontIdCardUrl;
    private String idCard;
    private String paymentType;
    private String province;
    private String provinceName;

    /**
     * All six address fields are copied by copy and all are reset to empty strings by clearAll.
     */
    private String addressProvince;
    private String addressProvinceName;
    private String addressCity;
    private String addressCityName;
    private String addressDistrict;
    private String addressDistrictName;

    /* 派单中标状态／是否派单状态 开启1、关闭0*/
    private String pullWork;

    //运单寄件方式（上一次选中状态）1 自己寄件 2 找人代寄,默认值为1
    private String sendAddressType = "1";
    //运单收件方式（上一次选中状态）1 自己取件 2 找人代取,默认值为2
    private String deliveryAddressType = "2";

    /**
     * Copied by copy but not reset by clearAll, so the WeChat login flag stays true after a logout
     * unless a caller clears it.
     */
    private boolean isLoginWeChat = false;

    /**
     * Created eagerly when the class is initialised, so getInstance never returns null. As a
     * static field it is not part of the serialized form, so a deserialized object stays separate
     * from this instance until copy is used.
     */
    private static ApplicationInfo applicationInfo = new ApplicationInfo();
    /**
     * Starts as ServerConfig.noFlag and is changed only by setIsBank; clearAll leaves it as it is.
     */
    private String isBank = ServerConfig.noFlag;

    /**
     * Private, so the only instance is the static one; constructing it runs the field initialisers
     * above, including the reads of ServerConfig.noFlag.
     */
    private ApplicationInfo() {
    }

    /**
     * Returns the same object on every call, so a value set through one caller is seen by every
     * later read.
     */
    public static ApplicationInfo getInstance() {
        return applicationInfo;
    }

    /**
     * Saves getInstance() rather than this, so calling it on any other instance still stores the
     * shared one. The old entry under the key is removed first, then the new one is written with
     * the lifetime below.
     */
    public void cacheInfo() {
        BaseActivity.appDataManager.remove("applicationInfo");
        // cached for 30 days (in seconds)
        BaseActivity.appDataManager.put("applicationInfo", getInstance(),
                2592000);
    }

    /**
     * Overwrites this object's fields from the argument, sharing the same String references. A
     * null argument throws NullPointerException on the first getter. Fields not assigned here keep
     * their current values: iconFlowId, jobNumber, the push* ids, pushBindErrCode,
     * isClickSendPerson, isBank, sendAddressType and deliveryAddressType.
     */
    public void copy(ApplicationInfo applicationInfo) {
        // Each field is read through the argument's getter, so passing getInstance() itself
        // changes nothing.
        this.credit = applicationInfo.getCredit();
        this.isLogin = applicationInfo.getIsLogin();
        this.userId = applicationInfo.getUserId();
        this.userName = applicationInfo.getUserName();
        this.userPhone = applicationInfo.getUserPhone();
        this.passWord = applicationInfo.getPassWord();
        this.tokenId = applicationInfo.getTokenId();
        this.userFilePath = applicationInfo.getUserFilePath();
        this.userPicture = applicationInfo.getUserPicture();

        this.userType = applicationInfo.getUserType();

        this.driveImgPicFullUrl = applicationInfo.getDriveImgPicFullUrl();
        this.driverId = applicationInfo.getDriverId();
        this.authState = applicationInfo.getAuthState();
        this.authStateName = applicationInfo.getAuthStateName();
        this.driveNum = applicationInfo.getDriveNum();
        this.currentVehicleId = applicationInfo.getCurrentVehicleId();
        this.isSetWithdrawPassword = applicationInfo
                .getIsSetWithdrawPassword();
        this.payType = applicationInfo.getPayType();
        this.cityType = applicationInfo.getCityType();
        this.bankCode = applicationInfo.getBankCode();
        this.isLoginWeChat = applicationInfo.isLoginWeChat();

        this.accountName = applicationInfo.getAccountName();
        this.accountNum = applicationInfo.getAccountNum();
        this.backIdCard = applicationInfo.getBackIdCard();
        this.backIdCardUrl = applicationInfo.getBackIdCardUrl();
        this.bankBillId = applicationInfo.getBankBillId();
        this.bankCard = applicationInfo.getBankCard();
        this.bankHolder = applicationInfo.getBankHolder();
        this.bankName = applicationInfo.getBankName();
        this.bill = applicationInfo.getBill();
        this.city = applicationInfo.getCity();
        this.cityName = applicationInfo.getCityName();
        this.frontIdCard = applicationInfo.getFrontIdCard();
        this.frontIdCardUrl = applicationInfo.getFrontIdCardUrl();
        this.idCard = applicationInfo.getIdCard();
        this.paymentType = applicationInfo.getPaymentType();
        this.province = applicationInfo.getProvince();
        this.provinceName = applicationInfo.getProvinceName();


        this.addressCity = applicationInfo.getAddressCity();
        this.addressCityName = applicationInfo.getAddressCityName();
        this.addressDistrict = applicationInfo.getAddressDistrict();
        this.addressDistrictName = applicationInfo.getAddressDistrictName();
        this.addressProvince = applicationInfo.getAddressProvince();
        this.addressProvinceName = applicationInfo.getAddressProvinceName();

        // Both of these are copied here, but clearAll resets only pullWork.
        this.pullWork = applicationInfo.getPullWork();
        this.isMessgae = applicationInfo.getIsMessgae();
    }

    /**
     * Resets the shared instance through getInstance() rather than this and then persists it, so
     * calling it on any instance logs out the shared session. Left unchanged: userPhone, driveNum,
     * payType, cityType, bankCode, isLoginWeChat, bill, isMessgae, iconFlowId, jobNumber, the push
     * fields, isClickSendPerson, isBank and the two address-type choices.
     */
    public void clearAll() {
        getInstance().setCredit("");
        getInstance().setIsLogin(false);
        getInstance().setUserName("");
        // A fixed literal rather than empty, so getTokenId stays non-empty after logout.
        getInstance().setTokenId("0DD0D0EC0CEB49139EBD8A29EC52B07D");
        getInstance().setPassWord("");
        getInstance().setUserId("");
        getInstance().setUserPicture("");
        getInstance().setUserFilePath("");

        getInstance().setDriveImgPicFullUrl("");           //司机头像
        getInstance().setDriverId("");
        getInstance().setCurrentVehicleId("");         //车辆ID
        getInstance().setUserType("");

        // Set together with authStateName below so that the state code and its label stay in step.
        getInstance().setAuthState("-1");         //认证状态
        getInstance().setIsSetWithdrawPassword(ServerConfig.noFlag);
        // The label comes from a string resource through AppUtil.getString2, so it follows the
        // app's resources rather than fixed text.
        getInstance().setAuthStateName(AppUtil.getString2(R.string.un_certify));

        getInstance().setAccountName("");
        getInstance().setAccountNum("");
        getInstance().setBackIdCard("");
        getInstance().setBackIdCardUrl("");
        getInstance().setBankBillId("");
        getInstance().setBankCard("");
        getInstance().setBankHolder("");
        getInstance().setBankName("");
        getInstance().setCity("");
        getInstance().setCityName("");
        getInstance().setFrontIdCard("");
        getInstance().setFrontIdCardUrl("");
        getInstance().setIdCard("");
        getInstance().setPaymentType("");
        getInstance().setProvince("");
        getInstance().setProvinceName("");

        getInstance().setAddressCity("");
        getInstance().setAddressCityName("");
        getInstance().setAddressDistrict("");
        getInstance().setAddressDistrictName("");
        getInstance().setAddressProvince("");
        getInstance().setAddressProvinceName("");

        // Per the field's note "0" is the closed setting, so a logged-out session has dispatching
        // switched off.
        getInstance().setPullWork("0");

        // Persists the reset values; without this the cached entry would still hold the previous
        // user's data, and that data could be loaded back.
        this.cacheInfo();
    }

    public String getBankHolder() {
        return bankHolder;
    }

    public void setBankHolder(String bankHolder) {
        this.bankHolder = bankHolder;
    }

    public String getBill() {
        return bill;
    }

    public void setBill(String bill) {
        this.bill = bill;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getIconFlowId() {
        return this.iconFlowId;
    }

    public void setIconFlowId(String iconFlowId) {
        this.iconFlowId = iconFlowId;
    }

    /**
     * Same value as isLogin(); copy reads through this one.
     */
    public boolean getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean isLogin() {
        return this.isLogin;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserPicture() {
        return userPicture;
    }

    public void setUserPicture(String userPicture) {
        this.userPicture = userPicture;
    }

    public String getUserFilePath() {
        return userFilePath;
    }

    public void setUserFilePath(String userFilePath) {
        this.userFilePath = userFilePath;
    }

    public String getDriveImgPicFullUrl() {
        return driveImgPicFullUrl;
    }

    public void setDriveImgPicFullUrl(String driveImgPicFullUrl) {
        this.driveImgPicFullUrl = driveImgPicFullUrl;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    /**
     * Returns "-1" on a fresh instance and after clearAll.
     */
    public String getAuthState() {
        return authState;
    }

    public void setAuthState(String authState) {
        this.authState = authState;
    }

    public String getAuthStateName() {
        return authStateName;
    }

    public void setAuthStateName(String authStateName) {
        this.authStateName = authStateName;
    }

    public String getDriveNum() {
        return driveNum;
    }

    public void setDriveNum(String driveNum) {
        this.driveNum = driveNum;
    }

    public String getCurrentVehicleId() {
        return currentVehicleId;
    }

    public void setCurrentVehicleId(String currentVehicleId) {
        this.currentVehicleId = currentVehicleId;
    }

    public String getPushRelatId() {
        return pushRelatId;
    }

    public void setPushRelatId(String pushRelatId) {
        this.pushRelatId = pushRelatId;
    }

    public String getPushAppId() {
        return pushAppId;
    }

    public void setPushAppId(String pushAppId) {
        this.pushAppId = pushAppId;
    }

    public String getPushChannelId() {
        return pushChannelId;
    }

    public void setPushChannelId(String pushChannelId) {
        this.pushChannelId = pushChannelId;
    }

    public String getPushUserId() {
        return pushUserId;
    }

    public void setPushUserId(String pushUserId) {
        this.pushUserId = pushUserId;
    }

    public String getPushBindErrCode() {
        return pushBindErrCode;
    }

    public void setPushBindErrCode(String pushBindErrCode) {
        this.pushBindErrCode = pushBindErrCode;
    }

    public String getIsSetWithdrawPassword() {
        return isSetWithdrawPassword;
    }

    public void setIsSetWithdrawPassword(String isSetWithdrawPassword) {
        this.isSetWithdrawPassword = isSetWithdrawPassword;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getIsClickSendPerson() {
        return isClickSendPerson;
    }

    public void setIsClickSendPerson(String isClickSendPerson) {
        this.isClickSendPerson = isClickSendPerson;
    }

    public String getIsMessgae() {
        return isMessgae;
    }

    public void setIsMessgae(String isMessgae) {
        this.isMessgae = isMessgae;
    }

    public String getCityType() {
        return cityType;
    }

    public void setCityType(String cityType) {
        this.cityType = cityType;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    /**
     * Getter for isLoginWeChat; the matching setter is named setIsLoginWeChat.
     */
    public boolean isLoginWeChat() {
        return isLoginWeChat;
    }

    public void setIsLoginWeChat(boolean isLoginWeChat) {
        this.isLoginWeChat = isLoginWeChat;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountNum() {
        return accountNum;
    }

    public void setAccountNum(String accountNum) {
        this.accountNum = accountNum;
    }

    public String getBackIdCard() {
        return backIdCard;
    }

    public void setBackIdCard(String backIdCard) {
        this.backIdCard = backIdCard;
    }

    public String getBackIdCardUrl() {
        return backIdCardUrl;
    }

    public void setBackIdCardUrl(String backIdCardUrl) {
        this.backIdCardUrl = backIdCardUrl;
    }

    public String getBankBillId() {
        return bankBillId;
    }

    public void setBankBillId(String bankBillId) {
        this.bankBillId = bankBillId;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getFrontIdCard() {
        return frontIdCard;
    }

    public void setFrontIdCard(String frontIdCard) {
        this.frontIdCard = frontIdCard;
    }

    public String getFrontIdCardUrl() {
        return frontIdCardUrl;
    }

    public void setFrontIdCardUrl(String frontIdCardUrl) {
        this.frontIdCardUrl = frontIdCardUrl;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getAddressProvince() {
        return addressProvince;
    }

    public void setAddressProvince(String addressProvince) {
        this.addressProvince = addressProvince;
    }

    public String getAddressProvinceName() {
        return addressProvinceName;
    }

    public void setAddressProvinceName(String addressProvinceName) {
        this.addressProvinceName = addressProvinceName;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public String getAddressCityName() {
        return addressCityName;
    }

    public void setAddressCityName(String addressCityName) {
        this.addressCityName = addressCityName;
    }

    public String getAddressDistrict() {
        return addressDistrict;
    }

    public void setAddressDistrict(String addressDistrict) {
        this.addressDistrict = addressDistrict;
    }

    public String getAddressDistrictName() {
        return addressDistrictName;
    }

    public void setAddressDistrictName(String addressDistrictName) {
        this.addressDistrictName = addressDistrictName;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    /**
     * Null until it is set, copied or reset; clearAll writes "0".
     */
    public String getPullWork() {
        return pullWork;
    }

    public void setPullWork(String pullWork) {
        this.pullWork = pullWork;
    }

    /**
     * Defaults to "1" and is neither copied nor cleared, so the last choice survives copy and
     * logout. The same holds for deliveryAddressType, whose default is "2".
     */
    public String getSendAddressType() {
        return sendAddressType;
    }

    public void setSendAddressType(String sendAddressType) {
        this.sendAddressType = sendAddressType;
    }

    public String getDeliveryAddressType() {
        return deliveryAddressType;
    }

    public void setDeliveryAddressType(String deliveryAddressType) {
        this.deliveryAddressType = deliveryAddressType;
    }

    /**
     * Returns ServerConfig.noFlag until setIsBank changes it.
     */
    public String getIsBank() {
        return isBank;
    }

    public void setIsBank(String isBank) {
        this.isBank = isBank;
    }
}
