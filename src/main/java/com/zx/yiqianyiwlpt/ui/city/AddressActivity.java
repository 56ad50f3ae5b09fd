/*
 * Lets the user pick a province, city and county through up to four tab fragments (common,
 * province, city, county) with a sliding underline cursor, then returns the choice through
 * setResult. initData reads the intent flags, loads the city and district maps and parses any
 * incoming address text into the CityAddressBean singleton. initViews then decides which tabs
 * show, and switchTab opens the first tab, so the three must run in that order. Fragments report
 * progress through the listener callbacks, which move tabs and refresh the shown path. In
 * multi-destination mode up to six picks fill text slots, with ids kept in a parallel list.
 */
package com.zx.yiqianyiwlpt.ui.city;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.db.CityAddressBean;
import com.zx.yiqianyiwlpt.bean.db.CityAddressCommonBean;
import com.zx.yiqianyiwlpt.bean.db.CityInfo;
import com.zx.yiqianyiwlpt.database.CityAddressDao;
import com.zx.yiqianyiwlpt.database.CityDataDao;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.city.CityCodeUtil;
import com.zx.yiqianyiwlpt.utils.map.AddressMatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressActivity extends BaseActivity implements View.OnClickListener, CityAddressFragment.CityAddressListener, CommonAddressFragment.CommonAddressListener,
        CountyAddressFragment.CountyAddressListener, ProvinceAddressFragment.ProvinceAddressListener {

    private static final String TAG = "AddressActivity";

    private CityDataDao sysDao;
    /**
     * Last confirmed multi-destination id string, e.g. "1-2;3-4-5"; it is static and public, so it
     * outlives this activity and other classes can read it, and in this class it is set only by
     * confirmSecondaryAddress.
     */
    public static String lastSecondaryAddressIds = "";
    /**
     * Province name to id, built from SYS_PROVINCE only in multi-destination mode, where
     * addCurrentSelection uses it to turn the picked province text into an id.
     */
    private HashMap<String, String> provinceIdMap;

    private FragmentManager fragmentManager;
    /**
     * Holds a CommonAddressFragment despite its name; each of the four fragment fields is set in
     * the switchTab case that creates it (0 to 3) and is kept only so hideFragments can hide it
     * later.
     */
    private CommonAddressFragment provinceFragment;
    private ProvinceAddressFragment cityFragment;
    private CityAddressFragment countyFragment;
    private CountyAddressFragment commonFragment;
    /**
     * Number of visible tabs (2, 3 or 4), the divisor for the cursor offset and every cursor
     * position.
     */
    private int tabCount;
    private ImageView cursorImage;
    private TextView guid1View, guid2View, guid3View, guid4View;
    private RelativeLayout guid1Layout, guid2Layout, guid3Layout, guid4Layout;
    private LinearLayout carSourceLayout;
    private int screenWidth;
    /**
     * Stores the visible index, taken before switchTab's bank and no-common shifts, so it matches
     * the cursor's slot and is the start point of the next animation.
     */
    private int lastPosition; // 上次选中的Tab ID

    /**
     * When set, confirmAddress refuses a result that lacks a real county (or, for cityNecessary, a
     * real city); the whole-nation choice is refused outright.
     */
    private boolean countyNecessary = false;
    private boolean cityNecessary = false;
    /**
     * When true, confirmed addresses are not inserted into the common-address table, and the flag
     * is forwarded to CommonAddressFragment.
     */
    private boolean netCommonAddress;
    private boolean noCommonAddress;  // 没有公共自定义地址
    private TextView rightView, moreConfirmView;
    private RelativeLayout moreLayout;
    private String lastAddressIdStr = "";
    private String addressText;
    /**
     * Step handed to the first switchTab; initViews raises it to 1 when a previous address is
     * restored outside multi-destination mode.
     */
    private int currentStep = 0;

    private boolean bankAddress; // 用于银行卡地址
    private boolean noCountyAddress; // 不需要县级的地址
    private String secondaryAddressText;
    private boolean secondaryDestination; // 用于多目的地

    //多目的地的用
    private TextView currentSelectView;//记录当前说选择的地址
    private TextView text1View, text2View, text3View, text4View, text5View, text6View;
    private LinearLayout deleteLayout1, deleteLayout2, deleteLayout3, deleteLayout4, deleteLayout5, deleteLayout6;
    /**
     * The six multi-destination slots in display order; addressDeleteLayouts holds each slot's
     * delete button at the same index, and an INVISIBLE button marks an empty slot for
     * deleteAddressAt.
     */
    private ArrayList<TextView> addressTextViews;
    private ArrayList<LinearLayout> addressDeleteLayouts;
    private List<String> tempTextList;
    /**
     * Id keys of the filled slots in slot order, "province-city" or "province-city-county"; used
     * for the duplicate check and joined with ";" on completion. Delete handlers remove the entry
     * at the deleted slot's index to keep list and slots in step.
     */
    private List<String> addressIdList;
    private HashMap<String, List<CityInfo>> districtMap = null; //所有县级信息   key:父级code   value:该父级下的县级信息
    private HashMap<String, List<CityInfo>> cityMap = null; //所有地级市信息   key:父级code   value:该父级下的地级市信息
    /**
     * Only makes addCurrentSelection warn; it does not stop the slot search.
     */
    private boolean canAddMoreAddress = true; // 第六个地址位置为空时为true
    private SharedPreferences.Editor prefsEditor;
    private Bundle fragmentArgs;

    /**
     * Sent to CommonAddressFragment as isCommonEmptyToProvince; it is cleared once the user taps
     * the common tab and never set back.
     */
    private boolean defaultToProvince2 = true; // 是否默认定位到省份级别

    private AddressMatcher addressMatcher; // 地址匹配工具类
    /**
     * Singleton from CityAddressBean.getInstance() holding the current province, city and county
     * ids and texts; callbacks and confirm paths read it, while in this class it is only written
     * through parseAddressText's setters and clearBean.
     */
    private CityAddressBean addressBean; // 地址实体类
    private CityAddressDao commonAddressDao;
    private CityCodeUtil addressHelper;
    /**
     * In multi-destination mode the complete button requires this; it is set once an address has
     * been picked, added or restored.
     */
    private boolean hasAddress;
    /**
     * Outcome of the last duplicate check in addCurrentSelection.
     */
    private boolean addressExists;
    /**
     * Set when the incoming address text yields no province; back and the left button then return
     * an empty result so the caller receives the cleared address.
     */
    private boolean addressCleared;

    // 根据三级地址名称匹配得到编号，并将匹配得到地址编号匹配出地址信息，设置给页面显示
    private void parseAddressText() {
        // Splits on single spaces, so "P C X" gives three parts; missing lower levels are filled
        // with the child named "whole" of the parent. Requires districtMap and cityMap, which
        // initData loads just before calling this. A part count other than 1 to 3 leaves
        // provinceId at "-1", which clears the bean at the end.
        String addressBlock[] = addressText.split(" ");
        // "-1" is the no-match marker that the final check tests.
        String provinceId = "-1", cityId = "-1", countyId = "-1";
        String provinceStr = "", cityStr = "", countyStr = "";
        if (addressBlock.length == 3) {
            provinceId = addressMatcher.matchProvinceId(addressBlock[0]);
            // Each level is matched within the id found one level up, so an unmatched province
            // also spoils the city and county matches.
            cityId = addressMatcher.matchCityId(addressBlock[1], String.valueOf(provinceId));
            countyId = addressMatcher.matchCountyId(addressBlock[2], String.valueOf(cityId));
            provinceStr = addressBlock[0];
            cityStr = addressBlock[1];
            countyStr = addressBlock[2];
        } else if (addressBlock.length == 2) {
            provinceId = addressMatcher.matchProvinceId(addressBlock[0]);
            provinceStr = addressBlock[0];
            cityStr = addressBlock[1];
            cityId = addressMatcher.matchCityId(addressBlock[1], String.valueOf(provinceId));
            // With only province and city, the county defaults to the entry named "whole" under
            // that city; if none exists countyId stays "-1" and countyStr empty.
            List<CityInfo> districtList = districtMap.get(String.valueOf(cityId));
            LogUtil.logDebug(TAG, "provinceId:" + provinceId + ",provinceStr:" + provinceStr);
            LogUtil.logDebug(TAG, "cityId:" + cityId + ",cityStr:" + cityStr);
            if (districtList != null && districtList.size() > 0) {
                for (CityInfo info : districtList) {
                    if (info.getName().equals(getString(R.string.whole))) {
                        countyId = info.getId();
                        countyStr = getString(R.string.whole);
                        break;
                    }
                }
            }
        } else if (addressBlock.length == 1) { // 仅省级
            provinceId = addressMatcher.matchProvinceId(addressBlock[0]);
            provinceStr = addressBlock[0];
            // Province only: take the city named "whole" under it, then the county named "whole"
            // under that city; if the first lookup finds nothing, cityId stays "-1" and the second
            // lookup uses "-1" as its key.
            List<CityInfo> cityList = cityMap.get(String.valueOf(provinceId));
            if (cityList != null && cityList.size() > 0) {
                for (CityInfo cityinfo : cityList) {
                    if (cityinfo.getName().equals(getString(R.string.whole))) {
                        cityId = cityinfo.getId();
                        cityStr = getString(R.string.whole);
                        break;
                    }
                }
            }

            List<CityInfo> districtList = districtMap.get(String.valueOf(cityId));
            if (districtList != null && districtList.size() > 0) {
                for (CityInfo info : districtList) {
                    if (info.getName().equals(getString(R.string.whole))) {
                        countyId = info.getId();
                        countyStr = getString(R.string.whole);
                        break;
                    }
                }
            }
        }
        addressBean.setProvinceId(provinceId);
        addressBean.setProvinceText(provinceStr);
        addressBean.setCityId(cityId);
        addressBean.setCityText(cityStr);
        addressBean.setCountyId(countyId);
        addressBean.setCountyText(countyStr);
        // Only the province decides failure; an unmatched city or county is stored in the bean as
        // "-1".
        if ("-1".equals(provinceId)) {
            addressBean.clearBean();
            AppUtil.showToastRes(R.string.no_address);
            addressCleared = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        setupTitleBar(0, this, "", AppUtil.getString2(R.string.confirm), this);
        // initData must come first because initViews reads the flags and bean it sets, and
        // initViews may change currentStep before switchTab reads it.
        initData();
        initViews();
        switchTab(currentStep);
    }

    private void initViews() {
        carSourceLayout = (LinearLayout) findViewById(R.id.carSouceLL);
        moreLayout = (RelativeLayout) findViewById(R.id.moreLL);
        // The list area stays hidden until a multi-destination address exists.
        carSourceLayout.setVisibility(View.GONE);
        moreConfirmView = (TextView) findViewById(R.id.moreConfirm);

        rightView = (TextView) findViewById(R.id.rightTV);
        // Multi-destination mode: collect the six slots and their delete buttons into
        // index-aligned lists and restore addresses passed in secondaryAddressText.
        if (secondaryDestination) {
            currentSelectView = (TextView) findViewById(R.id.currentSelectTV);
            text1View = (TextView) findViewById(R.id.text1TV);
            text2View = (TextView) findViewById(R.id.text2TV);
            text3View = (TextView) findViewById(R.id.text3TV);
            text4View = (TextView) findViewById(R.id.text4TV);
            text5View = (TextView) findViewById(R.id.text5TV);
            text6View = (TextView) findViewById(R.id.text6TV);
            deleteLayout1 = (LinearLayout) findViewById(R.id.deleteIV1);
            deleteLayout2 = (LinearLayout) findViewById(R.id.deleteIV2);
            deleteLayout3 = (LinearLayout) findViewById(R.id.deleteIV3);
            deleteLayout4 = (LinearLayout) findViewById(R.id.deleteIV4);
            deleteLayout5 = (LinearLayout) findViewById(R.id.deleteIV5);
            deleteLayout6 = (LinearLayout) findViewById(R.id.deleteIV6);

            addressTextViews = new ArrayList<TextView>();
            addressTextViews.add(text1View);
            addressTextViews.add(text2View);
            addressTextViews.add(text3View);
            addressTextViews.add(text4View);
            addressTextViews.add(text5View);
            addressTextViews.add(text6View);
            addressDeleteLayouts = new ArrayList<LinearLayout>();
            addressDeleteLayouts.add(deleteLayout1);
            addressDeleteLayouts.add(deleteLayout2);
            addressDeleteLayouts.add(deleteLayout3);
            addressDeleteLayouts.add(deleteLayout4);
            addressDeleteLayouts.add(deleteLayout5);
            addressDeleteLayouts.add(deleteLayout6);
            if (!StringUtil.isBlank(secondaryAddressText)) {
                String[] address = secondaryAddressText.split("；"); // "；" 是中文的分号
                LogUtil.logDebug(TAG, "address.length:" + address.length);
                // confirmSecondaryAddress joins entries with "； ", so after this split each later
                // part keeps a leading space; every read of slot text trims it. Part i fills slot
                // i and shows its delete button.
                for (int i = 0; i < address.length; i++) {
                    addressTextViews.get(i).setText(address[i]);
                    addressDeleteLayouts.get(i).setVisibility(View.VISIBLE);
                }
                // The list area is shown only when the first part is not blank.
                if (!StringUtil.isBlank(address[0])) {
                    carSourceLayout.setVisibility(View.VISIBLE);
                    hasAddress = true;
                }
                // A local that shadows the field: it reads the id string saved by the last
                // confirmSecondaryAddress and refills addressIdList, so duplicate checks and
                // deletes line up with the restored slots.
                String lastAddressIdStr = carOrGoodsPreferences.getString("lastAddressIdStr", "");
                if (!StringUtil.isBlank(lastAddressIdStr)) {
                    addMoreAddressIds(lastAddressIdStr);
                }
            }

            deleteLayout1.setOnClickListener(this);
            deleteLayout2.setOnClickListener(this);
            deleteLayout3.setOnClickListener(this);
            deleteLayout4.setOnClickListener(this);
            deleteLayout5.setOnClickListener(this);
            deleteLayout6.setOnClickListener(this);
        } else {
            moreLayout.setVisibility(View.GONE);
        }

        // Outside multi-destination mode, a bean that already holds an address (from
        // parseAddressText) opens on step 1 instead of the common tab.
        if(!secondaryDestination){
            // 恢复原来选中的地址
            if (addressBean.isBeanEmpty()) {
                hasAddress = false;
            } else {
                hasAddress = true;
                currentStep = 1;
            }
        }

        cursorImage = (ImageView) findViewById(R.id.cursor);
        guid1Layout = (RelativeLayout) findViewById(R.id.rl_guid1);
        guid2Layout = (RelativeLayout) findViewById(R.id.rl_guid2);
        guid3Layout = (RelativeLayout) findViewById(R.id.rl_guid3);
        guid4Layout = (RelativeLayout) findViewById(R.id.rl_guid4);
        guid1View = (TextView) findViewById(R.id.tv_guid1);
        guid2View = (TextView) findViewById(R.id.tv_guid2);
        guid3View = (TextView) findViewById(R.id.tv_guid3);
        guid4View = (TextView) findViewById(R.id.tv_guid4);
        guid1View.setText(AppUtil.getString2(R.string.common_use));
        guid2View.setText(AppUtil.getString2(R.string.province));
        guid3View.setText(AppUtil.getString2(R.string.city));
        guid4View.setText(AppUtil.getString2(R.string.country));

        // Only the first matching flag applies: bank addresses hide the common and county tabs,
        // else no-county hides the county tab, else no-common hides the common tab.
        tabCount = 4;
        if (bankAddress) {
            guid1Layout.setVisibility(View.GONE);

            guid4Layout.setVisibility(View.GONE);
            tabCount = 2;
        } else if (noCountyAddress) {
            guid4Layout.setVisibility(View.GONE);
            tabCount = 3;
        } else if (noCommonAddress) {
            guid1Layout.setVisibility(View.GONE);
            tabCount = 3;
        }

        if (secondaryDestination) {
            rightView.setText(AppUtil.getString2(R.string.complete));
            rightView.setVisibility(View.VISIBLE);
            rightView.setOnClickListener(this);
        }

        moreConfirmView.setOnClickListener(this);
        guid1Layout.setOnClickListener(this);
        guid2Layout.setOnClickListener(this);
        guid3Layout.setOnClickListener(this);
        guid4Layout.setOnClickListener(this);

        // Centers the underline in the first visible tab: with a 1080-pixel screen, 4 tabs and a
        // 90-pixel bitmap the offset is (270 - 90) / 2 = 90.
        Bitmap cursorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_tab_underline);
        int cursorWidth = cursorBitmap.getWidth();
        int offset = (screenWidth / tabCount - cursorWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.setTranslate(offset, 0);
        cursorImage.setImageMatrix(matrix);
    }

    private void initData() {
        // The bean is a singleton, so an address left in it stays until the clearBean or
        // parseAddressText call below.
        if (addressBean == null) {
            addressBean = CityAddressBean.getInstance();
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        fragmentManager = getFragmentManager();
        addressMatcher = new AddressMatcher(this);
        addressHelper = CityCodeUtil.getInstance();
        sysDao = CityDataDao.getInstance(this);
        // Both maps are keyed by parent code; parseAddressText and addCurrentSelection use them to
        // find the children of a province or city.
        districtMap = sysDao.groupByParent("SYS_DISTRICT");
        cityMap = sysDao.groupByParent("SYS_CITY");
        commonAddressDao = CityAddressDao.getInstance(this);

        // Without extras every flag keeps its field default and addressText stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            addressText = bundle.getString("addressText", "");
            countyNecessary = bundle.getBoolean("countyNecessary", false);
            cityNecessary = bundle.getBoolean("cityNecessary", false);
            netCommonAddress = bundle.getBoolean("netCommonAddress", false);
            noCommonAddress = bundle.getBoolean("noCommonAddress", false);
            bankAddress = bundle.getBoolean("isBankAddress", false);
            noCountyAddress = bundle.getBoolean("isNoCountyAddress", false);
            secondaryDestination = bundle.getBoolean("isSecondaryDestination", false);
            if (secondaryDestination) {
                secondaryAddressText = bundle.getString("secondaryAddressText", "");
            }
        }
        // A blank address starts the picker empty; otherwise the text is matched into the bean.
        if (StringUtil.isBlank(addressText)) {
            addressBean.clearBean();
        } else {
            parseAddressText();
        }
        // Shared arguments for the province, city and county fragments; the common fragment gets
        // its own bundle in switchTab.
        fragmentArgs = new Bundle();
        fragmentArgs.putBoolean("isBankAddress", bankAddress);
        fragmentArgs.putBoolean("isSecondaryDestination", secondaryDestination);
        // Lists, the preferences editor and the province map used by multi-destination mode are
        // created only in that mode.
        if (secondaryDestination) {
            tempTextList = new ArrayList<String>();
            addressIdList = new ArrayList<String>();
            prefsEditor = carOrGoodsPreferences.edit();
            provinceIdMap = sysDao.getNameIdMap("SYS_PROVINCE");
        }
    }

    private void hideFragments(FragmentTransaction transaction) {
        // Null checks cover tabs that have not been opened yet.
        if (provinceFragment != null) {
            transaction.hide(provinceFragment);
        }
        if (cityFragment != null) {
            transaction.hide(cityFragment);
        }
        if (countyFragment != null) {
            transaction.hide(countyFragment);
        }
        if (commonFragment != null) {
            transaction.hide(commonFragment);
        }
    }

    /**
     * 切换地址标签页
     *
     * @param step 当前要切换到第几步
     */
    private void switchTab(int step) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        // The cursor moves from the old visible index to the new one in tab-width steps: with a
        // 1080-pixel screen and 4 tabs, going from 0 to 2 animates x from 0 to 540. Positions use
        // the visible index, before the shifts below.
        Animation animation = new TranslateAnimation(lastPosition * screenWidth / tabCount, screenWidth * step / tabCount, 0, 0);
        lastPosition = step;
        LogUtil.logDebug(TAG, "lastPostion----" + lastPosition);
        // fillAfter keeps the cursor at its end point once the 30 ms animation ends.
        animation.setDuration(30);
        animation.setFillAfter(true);
        cursorImage.startAnimation(animation);
        guid1View.setTextColor(AppUtil.getColorRes(R.color.black));
        guid2View.setTextColor(AppUtil.getColorRes(R.color.black));
        guid3View.setTextColor(AppUtil.getColorRes(R.color.black));
        guid4View.setTextColor(AppUtil.getColorRes(R.color.black));
        // With bankAddress the common and county tabs are hidden. Visible index 0 therefore opens
        // case 1 (ProvinceAddressFragment), and visible index 1 opens case 2 (CityAddressFragment).
        if (step <= 1) {
            if (bankAddress) {
                step++;
            }
        }

        // With the common tab hidden each visible index maps one case higher: 0 opens
        // ProvinceAddressFragment, 1 CityAddressFragment and 2 CountyAddressFragment. When both
        // flags are set the two shifts add.
        if (noCommonAddress) {
            step++;
        }
        // Each call builds a fresh fragment and replaces the container's content; a step above 3
        // matches no case, so only the hides are committed.
        switch (step) {
            case 0:
                provinceFragment = new CommonAddressFragment();
                Bundle bundle = new Bundle();
                // The common tab gets its own bundle so it can carry netCommonAddress and the
                // default-to-province flag.
                bundle.putBoolean("netCommonAddress", netCommonAddress);
                bundle.putBoolean("isCommonEmptyToProvince",defaultToProvince2);
                bundle.putBoolean("isSecondaryDestination",secondaryDestination);
                provinceFragment.setArguments(bundle);
                transaction.replace(R.id.fragmentContent, provinceFragment);
                break;
            case 1:
                cityFragment = new ProvinceAddressFragment();
                cityFragment.setArguments(fragmentArgs);
                transaction.replace(R.id.fragmentContent, cityFragment);
                break;
            case 2:
                countyFragment = new CityAddressFragment();
                countyFragment.setArguments(fragmentArgs);
                transaction.replace(R.id.fragmentContent, countyFragment);
                break;
            case 3:
                commonFragment = new CountyAddressFragment();
                commonFragment.setArguments(fragmentArgs);
                transaction.replace(R.id.fragmentContent, commonFragment);
                break;
        }
        transaction.commit();
    }

    private void refreshAddressText(boolean addAddressView) {
        // Only multi-destination mode shows the current selection; levels containing "whole" are
        // blanked, so province P with city "whole" shows just "P" after trim.
        if (secondaryDestination) {
            if (addAddressView) {
                // The add-more row appears once a callback asks for it.
                moreLayout.setVisibility(View.VISIBLE);
            }
            String provinceText = addressBean.getProvinceText();
            String cityText = addressBean.getCityText();
            String countyText = addressBean.getCountyText();
            if (cityText.contains(AppUtil.getString2(R.string.whole))) {
                cityText = "";
            }
            if (countyText.contains(AppUtil.getString2(R.string.whole))) {
                countyText = "";
            }
            String str = provinceText + " " + cityText + " " + countyText;
            currentSelectView.setText(str.trim());
        }
    }

    private void addCurrentSelection() {
        // Local text for the slot, shadowing the addressText field.
        String addressText = "";
        // Only warns; when all six slots are filled the loop below finds no empty slot and adds
        // nothing.
        if (!canAddMoreAddress) {
            AppUtil.showToastRes(R.string.no_more_six);
        }
        // Fills the first empty slot and then breaks, so one call adds at most one address.
        for (int i = 0; i < addressTextViews.size(); i++) {
            TextView currentTV = addressTextViews.get(i);
            if (!TextUtils.isEmpty(currentTV.getText().toString().trim())) {
                continue;
            }
            String provinceText = addressBean.getProvinceText();
            String cityText = addressBean.getCityText();
            String countyText = addressBean.getCountyText();
            String provinceId = "";
            String cityId = "";
            String countyId = "";
            // A real city (not "whole") is required; otherwise the method returns without touching
            // slots, list or hasAddress.
            if (StringUtil.isBlank(provinceText) || StringUtil.isBlank(cityText) || cityText.contains(AppUtil.getString2(R.string.whole))) { // 还未选择到市级
                AppUtil.showToastRes(R.string.select_province_and_city);
                return;
            }
            if (!countyText.contains(AppUtil.getString2(R.string.whole)) && !StringUtil.isBlank(countyText)) { // 选择到县级
                // Ids are looked up by name: provinceIdMap gives the province id, loadCities fills
                // the helper's city map for that province, and loadCounties its county map for the
                // city. The helper is a singleton, so these maps are replaced on each call.
                provinceId = provinceIdMap.get(provinceText);
                addressHelper.loadCities(cityMap, provinceId);
                cityId = (String) addressHelper.getCityCodeMap().get(cityText);
                addressHelper.loadCounties(districtMap, cityId);
                countyId = addressHelper.countyCodeMap.get(countyText);
                LogUtil.logDebug(TAG, i + "---provinceId:" + provinceId + ",cityId:" + cityId + ",countyId:" + countyId);
                // The key, e.g. "1-2-3", is appended only when new, so a duplicate pick leaves
                // both the list and the slot unchanged.
                if (!addressIdList.contains(provinceId + "-" + cityId + "-" + countyId)) {
                    addressIdList.add(provinceId + "-" + cityId + "-" + countyId);
                    addressExists = false;
                } else {
                    addressExists = true;
                }
                // The slot shows only the name of the deepest chosen level.
                addressText = countyText;
            } else { // 只选择到市级
                provinceId = provinceIdMap.get(provinceText);
                addressHelper.loadCities(cityMap, provinceId);
                cityId = (String) addressHelper.getCityCodeMap().get(cityText);
                LogUtil.logDebug(TAG, i + "---provinceId:" + provinceId + ",cityId:" + cityId);
                if (!addressIdList.contains(provinceId + "-" + cityId)) {
                    addressIdList.add(provinceId + "-" + cityId);
                    addressExists = false;
                } else {
                    addressExists = true;
                }
                addressText = cityText;
            }

            if (!addressExists) {
                addressDeleteLayouts.get(i).setVisibility(View.VISIBLE);
                currentTV.setText(addressText);
            } else {
                AppUtil.showToastRes(R.string.address_exist);
            }

            break;
        }
        // Recomputed from the last slot after every call.
        if (StringUtil.isBlank(text6View.getText().toString().trim())) {
            canAddMoreAddress = true;
        } else {
            canAddMoreAddress = false;
        }
        // Runs for every call that did not return early, including a duplicate pick.
        carSourceLayout.setVisibility(View.VISIBLE);
        hasAddress = true;
    }

    /**
     * 选中县级地址之后的布局刷新方式
     */
    @Override
    public void onCountySelected() {
        // In multi-destination mode hasAddress is left to other paths such as addCurrentSelection.
        if(!secondaryDestination){
            hasAddress = true;
        }
        refreshAddressText(true);
    }

    /**
     * 地址标签切换
     *
     * @param position 要切换的地址标签位置
     */
    @Override
    public void onStepChanged(int position) {
        // Converts the fragment's case index to a visible index; switchTab adds the one back. With
        // the common tab hidden, a report of 2 moves the cursor to visible slot 1 and opens
        // CityAddressFragment.
        if (noCommonAddress) {
            position--;
        }
        LogUtil.logDebug(TAG, "step:" + position);
        LogUtil.logDebug(TAG, "isBankAddress:" + bankAddress);
        // Every position ends here for these two modes, so this callback never changes their tab.
        if (bankAddress || noCountyAddress) { // 银行卡地址及无县级地址不切换到县级
            hasAddress = true;
            refreshAddressText(true); // 刷新地址路径
            return;
        }
        switchTab(position);
        if(!secondaryDestination){
            hasAddress = true;
        }
        refreshAddressText(true);
    }

    /**
     * 地址标签切换
     *
     * @param position 要切换的地址标签位置
     * @param shouldAddAddress 是否需要添加地址
     */
    @Override
    public void onStepChanged2(int position, boolean shouldAddAddress) {
        // Unlike onStepChanged, the position goes to switchTab unchanged and the bank and
        // no-county checks are skipped.
        if(shouldAddAddress){
            hasAddress = true;
        }
        // The path is refreshed before the tab switch; in multi-destination mode a pick that
        // should be added is appended right after it.
        refreshAddressText(shouldAddAddress);
        switchTab(position);
        if(secondaryDestination && shouldAddAddress){
            addCurrentSelection();
        }else if(secondaryDestination){
        }
    }

    /**
     * 地址标签切换
     *
     * @param position 要切换的地址标签位置
     * @param shouldAddAddress 是否切换标签
     */
    @Override
    public void onStepChanged(int position, boolean shouldAddAddress) {
        // Same case-to-visible conversion as in onStepChanged(int).
        if (noCommonAddress) {
            position--;
        }
        // A false flag keeps the current tab but still marks an address as chosen, in every mode.
        if(shouldAddAddress){
            switchTab(position);
            if(!secondaryDestination){
                hasAddress = true;
            }
            refreshAddressText(true);
        }else{
            hasAddress = true;
        }
    }

    @Override
    public void onBackPressed() {
        // When the incoming address could not be matched, the cleared bean and an empty text go
        // back as RESULT_OK; otherwise back sets no result here.
        if (addressCleared) {
            Intent intent = new Intent();
            intent.putExtra("resultAddressText", "");
            CityAddressCommonBean cityAddressCommon = new CityAddressCommonBean();
            cityAddressCommon.copyCityAddressBean(addressBean);
            intent.putExtra("resultAddressBean", cityAddressCommon);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftLL:
                // Same cleared-address result as onBackPressed.
                if (addressCleared) {
                    Intent intent = new Intent();
                    intent.putExtra("resultAddressText", "");
                    CityAddressCommonBean cityAddressCommon = new CityAddressCommonBean();
                    cityAddressCommon.copyCityAddressBean(addressBean);
                    intent.putExtra("resultAddressBean", cityAddressCommon);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.rightTV:
                // Multi-destination completion needs hasAddress; confirmAddress is not reached in
                // that mode.
                if (secondaryDestination) {
                    // 检查多目的地是否有选择地址（选择完成不等于选择多目的地）
                    if (hasAddress) {
                        confirmSecondaryAddress();
                    } else {
                        AppUtil.showToastRes(R.string.not_select_or_cancel_address_action);
                    }
                    return;
                }
                // Single-address mode validates the bean, returns it and finishes.
                confirmAddress(true);
                break;
            case R.id.rl_guid1:
                // Tapping the common tab turns off isCommonEmptyToProvince for this and every
                // later common fragment of this activity.
                defaultToProvince2 = false;
                switchTab(0);
                break;
            case R.id.rl_guid2:
                // With the common tab hidden the province tab is visible index 0; switchTab shifts
                // it back to the province case.
                switchTab(bankAddress || noCommonAddress ? 0 : 1);
                break;
            case R.id.rl_guid3:
                switchTab(bankAddress || noCommonAddress ? 1 : 2);
                break;
            case R.id.rl_guid4:
                // Bank addresses hide this tab, so only noCommonAddress shifts it.
                switchTab(noCommonAddress ? 2 : 3);
                break;
            case R.id.deleteIV1:
                // deleteAddressAt shifts later slots up; the id at the same index is then removed
                // so addressIdList keeps matching the slots. The size check skips removal when the
                // list is shorter than the slot index.
                if (!TextUtils.isEmpty(text1View.getText().toString().trim())) {
                    deleteAddressAt(0);
                }
                if (addressIdList.size() > 0) {
                    addressIdList.remove(0);
                    LogUtil.logDebug(TAG, "---remove:" + 0);
                }
                break;
            case R.id.deleteIV2:
                if (!TextUtils.isEmpty(text2View.getText().toString().trim())) {
                    deleteAddressAt(1);
                }
                if (addressIdList.size() > 1) {
                    addressIdList.remove(1);
                    LogUtil.logDebug(TAG, "---remove:" + 1);
                }
                break;
            case R.id.deleteIV3:
                if (!TextUtils.isEmpty(text3View.getText().toString().trim())) {
                    deleteAddressAt(2);
                }
                if (addressIdList.size() > 2) {
                    addressIdList.remove(2);
                    LogUtil.logDebug(TAG, "---remove:" + 2);
                }
                break;
            case R.id.deleteIV4:
                if (!TextUtils.isEmpty(text4View.getText().toString().trim())) {
                    deleteAddressAt(3);
                }
                if (addressIdList.size() > 3) {
                    addressIdList.remove(3);
                    LogUtil.logDebug(TAG, "---remove:" + 3);
                }
                break;
            case R.id.deleteIV5:
                if (!TextUtils.isEmpty(text5View.getText().toString().trim())) {
                    deleteAddressAt(4);
                }
                if (addressIdList.size() > 4) {
                    addressIdList.remove(4);
                    LogUtil.logDebug(TAG, "---remove:" + 4);
                }
                break;
            case R.id.deleteIV6:
                if (!TextUtils.isEmpty(text6View.getText().toString().trim())) {
                    // The last slot has nothing after it to shift, so it is cleared directly,
                    // which frees room for another pick.
                    text6View.setText("");
                    canAddMoreAddress = true;
                    deleteLayout6.setVisibility(View.INVISIBLE);
                }
                if (addressIdList.size() > 5) {
                    addressIdList.remove(5);
                    LogUtil.logDebug(TAG, "---remove:" + 5);
                }
                break;
            case R.id.moreConfirm:
                // Adds the current selection to the next free slot.
                addCurrentSelection();
                break;
        }
    }

    private void confirmAddress(boolean showToast) {
        // Validates the bean against the required levels, returns its copy and the joined text,
        // and stores it as a common address unless netCommonAddress is set. A failed check shows a
        // toast only when showToast is true and keeps the activity open.
        String provinceText = addressBean.getProvinceText();
        Intent intent;
        CityAddressCommonBean cityAddressCommon;
        // 全国的情况比较特殊，不需要事先检查省市县的选择情况
        if (provinceText.equals(getString(R.string.whole_nation))) {
            // Whole nation has no city or county, so any required level blocks it.
            if (cityNecessary) {
                if (showToast) {
                    AppUtil.showToast(getString(R.string.select_province_and_city));
                }
                return;
            }
            if (countyNecessary) {
                if (showToast) {
                    AppUtil.showToast(getString(R.string.select_province_city_and_county));
                }
                return;
            }
            intent = new Intent();
            // Whole nation returns an empty text but still the bean copy.
            intent.putExtra("resultAddressText", "");
            cityAddressCommon = new CityAddressCommonBean();
            cityAddressCommon.copyCityAddressBean(addressBean);
            if (!netCommonAddress) {
                commonAddressDao.insertCity(cityAddressCommon);
            }
        } else {
            String cityText = addressBean.getCityText();
            String countyText = addressBean.getCountyText();
            boolean isEmpty = addressBean.isBeanEmpty();
            if (bankAddress || noCountyAddress) { // 银行卡地址及无县级地址可以不填到县级
                isEmpty = addressBean.isBeanEmptyExceptCounty();
            }
            if (isEmpty) {
                if (showToast) {
                    AppUtil.showToast(getString(R.string.select_address));
                }
                return;
            }
            // "whole" levels count as not chosen for the checks and are left out of the text: P,
            // "whole", "whole" gives "P" after trim.
            if (cityText.equals(getString(R.string.whole))) {
                cityText = "";
            }
            if (countyText.equals(getString(R.string.whole))) {
                countyText = "";
            }
            if (cityNecessary && StringUtil.isBlank(cityText)) {
                if (showToast) {
                    AppUtil.showToast(getString(R.string.select_province_and_city));
                }
                return;
            }
            // The county requirement also needs a real city.
            if (countyNecessary && (StringUtil.isBlank(cityText) || StringUtil.isBlank(countyText))) {
                if (showToast) {
                    AppUtil.showToast(getString(R.string.select_province_city_and_county));
                }
                return;
            }
            LogUtil.logDebug(TAG, "---provinceId:" + addressBean.getProvinceId() + ",cityId:" + addressBean.getCityId() + ",countyId:" + addressBean.getCountyId());
            intent = new Intent();
            intent.putExtra("resultAddressText", (provinceText + " " + cityText + " " + countyText).trim());
            cityAddressCommon = new CityAddressCommonBean();
            cityAddressCommon.copyCityAddressBean(addressBean);
            if (!netCommonAddress) {
                commonAddressDao.insertCity(cityAddressCommon);
            }
        }
        // Both branches that pass their checks set intent and the copy before reaching here.
        intent.putExtra("resultAddressBean", cityAddressCommon);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void confirmSecondaryAddress() {

        // Rebuilt from scratch on each confirmation.
        lastAddressIdStr="";
        String addressStr = "";
        String addressText1 = text1View.getText().toString().trim();
        String addressText2 = text2View.getText().toString().trim();
        String addressText3 = text3View.getText().toString().trim();
        String addressText4 = text4View.getText().toString().trim();
        String addressText5 = text5View.getText().toString().trim();
        String addressText6 = text6View.getText().toString().trim();
        String addresses = addressText1 + addressText2 + addressText3 + addressText4 + addressText5 + addressText6;
        // Joins slots from the first up to the first empty one with "； " (full-width semicolon and
        // a space): A, B, empty gives "A； B". deleteAddressAt keeps filled slots contiguous, so
        // this covers all of them. An empty first slot returns an empty string.
        if (TextUtils.isEmpty(addresses) || TextUtils.isEmpty(addressText1)) {
            addressStr = "";
        } else if (!TextUtils.isEmpty(addressText1) && TextUtils.isEmpty(addressText2)) {
            addressStr = addressText1;
        } else if (!TextUtils.isEmpty(addressText1) && !TextUtils.isEmpty(addressText2) && TextUtils.isEmpty(addressText3)) {
            addressStr = addressText1 + "； " + addressText2;
        } else if (!TextUtils.isEmpty(addressText1) && !TextUtils.isEmpty(addressText2) && !TextUtils.isEmpty(addressText3) && TextUtils.isEmpty(addressText4)) {
            addressStr = addressText1 + "； " + addressText2 + "； " + addressText3;
        } else if (!TextUtils.isEmpty(addressText1) && !TextUtils.isEmpty(addressText2) && !TextUtils.isEmpty(addressText3) && !TextUtils.isEmpty(addressText4) && TextUtils.isEmpty(addressText5)) {
            addressStr = addressText1 + "； " + addressText2 + "； " + addressText3 + "； " + addressText4;
        } else if (!TextUtils.isEmpty(addressText1) && !TextUtils.isEmpty(addressText2) && !TextUtils.isEmpty(addressText3) && !TextUtils.isEmpty(addressText4) && !TextUtils.isEmpty(addressText5) && TextUtils.isEmpty(addressText6)) {
            addressStr = addressText1 + "； " + addressText2 + "； " + addressText3 + "； " + addressText4 + "； " + addressText5;
        } else if (!TextUtils.isEmpty(addressText1) && !TextUtils.isEmpty(addressText2) && !TextUtils.isEmpty(addressText3) && !TextUtils.isEmpty(addressText4) && !TextUtils.isEmpty(addressText5) && !TextUtils.isEmpty(addressText6)) {
            addressStr = addressText1 + "； " + addressText2 + "； " + addressText3 + "； " + addressText4 + "； " + addressText5 + "； " + addressText6;
        } else {
            addressStr = addresses;
        }
        // Ids are joined with ";" with no trailing separator: ["1-2", "3-4-5"] gives "1-2;3-4-5";
        // an empty list gives "".
        StringBuffer addressIds = new StringBuffer();
        if (addressIdList.size() > 0) {
            for (int i = 0; i < addressIdList.size(); i++) {
                if (i < addressIdList.size() - 1) {
                    addressIds.append(addressIdList.get(i)).append(";");
                } else if (i == addressIdList.size() - 1) {
                    addressIds.append(addressIdList.get(i));
                }
            }
            lastAddressIdStr = addressIds.toString();
        } else if (addressIdList.size() == 0) {
            lastAddressIdStr = "";
        }
        // Saved both to the static field and to preferences, where initViews reads it back on the
        // next multi-destination open; commit writes synchronously before finish.
        lastSecondaryAddressIds = lastAddressIdStr;
        prefsEditor.putString("lastAddressIdStr", lastAddressIdStr);
        prefsEditor.commit();
        LogUtil.logError(TAG, "lastAddressIdStr:" + lastAddressIdStr);
        Intent intent = new Intent();
        // Only the text goes back in the intent; the ids travel through the static field and
        // preferences.
        intent.putExtra("resultSecondaryAddressText", addressStr);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void deleteAddressAt(int position) {
        // j is the next slot to refill, starting at the deleted one.
        int j = position;
        String addressText;
        // Collects the non-blank texts after the deleted slot, in order.
        tempTextList.clear();
        for (int x = position + 1; x <= 5; x++) {
            addressText = addressTextViews.get(x).getText().toString().trim();
            LogUtil.logDebug(TAG, "x:" + x + addressText);
            if (!StringUtil.isBlank(addressText)) {
                tempTextList.add(addressText);
            }
        }
        // Scans down from the last slot to the highest one whose delete button is visible, i.e.
        // the last filled slot, hides and clears it, writes the collected texts back from the
        // deleted slot on, and stops. With A, B, C filled, deleting index 1 collects [C], clears
        // slot 2 and writes C into slot 1, leaving A, C. This relies on each empty slot's delete
        // button being INVISIBLE.
        for (int k = 5; k >= j; k--) {
            LogUtil.logDebug(TAG, "setTextInvisible" + k);
            LinearLayout currentLayout = addressDeleteLayouts.get(k);
            if (currentLayout.getVisibility() == View.INVISIBLE) {
                continue;
            }
            currentLayout.setVisibility(View.INVISIBLE);
            addressTextViews.get(k).setText("");
            carSourceLayout.postInvalidate();
            LogUtil.logDebug(TAG, "tempTextList.size:" + tempTextList.size());
            for (int m = 0; m < tempTextList.size(); m++, j++) {
                if (addressTextViews.get(j) != null) {
                    LogUtil.logDebug(TAG, "m:" + m + tempTextList.get(m));
                    addressTextViews.get(j).setText(tempTextList.get(m));
                }
            }
            break;
        }
        // An INVISIBLE first delete button means no address is left, so the list area is hidden.
        if (deleteLayout1.getVisibility() == View.INVISIBLE) {
            carSourceLayout.setVisibility(View.GONE);
        }
        if (deleteLayout6.getVisibility() == View.INVISIBLE) {
            canAddMoreAddress = true;
        }
    }

    /**
     * 将以分号分隔的地址编号串拆开，加入地址编号列表
     * @param addressIds 以分号分隔的地址编号串
     */
    private void addMoreAddressIds(String addressIds) {
        // Splitting on ";" matches the join in confirmSecondaryAddress: "1-2;3-4-5" adds two
        // entries, appended after any already in the list.
        String[] moreAddressStrList = addressIds.split(";");
        for (int i = 0; i < moreAddressStrList.length; i++) {
            addressIdList.add(moreAddressStrList[i]);
        }
        LogUtil.logDebug(TAG, "initAddressIDs moreAddressStrList:" + addressIdList.toString());
    }
}
